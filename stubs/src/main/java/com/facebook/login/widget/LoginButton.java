// Stand-in for the Facebook SDK's LoginButton (the Facebook service is not here): only the members this app calls.
// A click logs in through the LoginManager stand-in with the read permissions set on the button.
package com.facebook.login.widget;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.ArrayList;
import java.util.List;

public class LoginButton extends Button {

    private Fragment fragment;
    private List<String> readPermissions = new ArrayList<>();

    public LoginButton(Context context) {
        super(context);
        init();
    }

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LoginButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        super.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click starts a new login here; the SDK's button, while a user is logged in,
                // offers to log out instead.
                if (fragment != null) {
                    LoginManager.getInstance().logInWithReadPermissions(fragment, readPermissions);
                } else if (getContext() instanceof Activity) {
                    LoginManager.getInstance().logInWithReadPermissions((Activity) getContext(), readPermissions);
                }
            }
        });
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    public void setReadPermissions(List<String> permissions) {
        readPermissions = new ArrayList<>(permissions);
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        // The callback manager is ignored here.
        LoginManager.getInstance().registerCallback(callbackManager, callback);
    }
}
