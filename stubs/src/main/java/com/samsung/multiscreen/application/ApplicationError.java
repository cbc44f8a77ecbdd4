// Stand-in for Samsung MultiScreen's ApplicationError (no SDK is served and no TV is here): only the members this app calls.
package com.samsung.multiscreen.application;

public class ApplicationError {

    private final long code;
    private final String message;

    public ApplicationError(long code, String message) {
        this.code = code;
        this.message = message;
    }

    public long getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
