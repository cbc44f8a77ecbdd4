// Stand-in for the Facebook SDK's LoginManager (the Facebook service is not here): only the members this app calls.
// A login signs in this host's one fixed Facebook user at once (as the Google stand-in signs in one fixed account) and
// hands the registered callback a LoginResult with a fresh access token on the main thread. Like the Google token, the
// token names its user ("EAA.<user id>.<random>"), so the app's server knows the same person at each login.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.security.SecureRandom;
import java.util.Collection;

public class LoginManager {

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final LoginManager INSTANCE = new LoginManager();

    /** This host's Facebook user. */
    private static final String USER_ID = "100004815162342";
    private volatile FacebookCallback<LoginResult> callback;

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        // The callback manager is ignored: one callback serves every login and a later
        // registration replaces it, unlike the SDK, which keeps it in the given manager.
        this.callback = callback;
    }

    public void logInWithReadPermissions(Fragment fragment, Collection<String> permissions) {
        logIn(permissions);
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        logIn(permissions);
    }

    public void logOut() {
        // No token is kept between logins: each login hands a fresh one.
    }

    private void logIn(Collection<String> permissions) {
        StringBuilder token = new StringBuilder("EAA.").append(USER_ID).append('.');
        String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        for (int i = 0; i < 120; i++) {
            token.append(alphabet.charAt(RANDOM.nextInt(alphabet.length())));
        }
        final AccessToken accessToken = new AccessToken(token.toString());
        final FacebookCallback<LoginResult> target = callback;
        if (target != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    target.onSuccess(new LoginResult(accessToken));
                }
            });
        }
    }
}
