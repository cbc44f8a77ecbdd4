// Stand-in for Google Play services' GoogleAuthUtil (the Google sign-in service is not here): only the members this app calls.
// The token names the account and is bound to the scope and the calling app, like an OAuth2 access token would be.
package com.google.android.gms.auth;

import android.content.Context;
import android.util.Base64;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class GoogleAuthUtil {

    private GoogleAuthUtil() {
    }

    public static String getToken(Context context, String accountName, String scope)
            throws IOException, UserRecoverableAuthException, GoogleAuthException {
        // Works on any thread; Play services throws IllegalStateException when this is called on
        // the main thread.
        if (accountName == null || accountName.isEmpty()) {
            throw new GoogleAuthException("BadUsername");
        }
        if (scope == null || scope.isEmpty()) {
            throw new GoogleAuthException("BadScope");
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(
                    (accountName + "\n" + scope + "\n" + context.getPackageName()).getBytes(StandardCharsets.UTF_8));
            int flags = Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP;
            return "ya29." + Base64.encodeToString(accountName.getBytes(StandardCharsets.UTF_8), flags)
                    + "." + Base64.encodeToString(digest, flags);
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }
}
