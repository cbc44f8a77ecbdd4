// Stand-in for Samsung MultiScreen's ApplicationAsyncResult (no SDK is served and no TV is here): only the members this app calls.
package com.samsung.multiscreen.application;

public interface ApplicationAsyncResult<T> {
    void onResult(T result);

    void onError(ApplicationError error);
}
