// Stand-in for Google Play services' GoogleAuthException (the Google sign-in service is not here).
package com.google.android.gms.auth;

public class GoogleAuthException extends Exception {

    public GoogleAuthException(String message) {
        super(message);
    }
}
