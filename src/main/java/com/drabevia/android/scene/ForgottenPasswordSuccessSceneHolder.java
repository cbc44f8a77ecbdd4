/*
 * Shows the confirmation screen after a password-reset request succeeds. Both tvBackToLogin and
 * the inherited furtherLoginClickField send the parent fragment back to the login scene. The
 * remaining hooks are empty, and only tvBackToLogin responds to the base class's enable and
 * disable calls.
 */
package com.drabevia.android.scene;

import android.content.Intent;
import com.transitionseverywhere.Scene;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabevia.android.R;
import com.drabevia.android.fragment.LoginFragment;

public class ForgottenPasswordSuccessSceneHolder extends BaseSceneHolder {

    private TextView tvBackToLogin;

    public String email;

    public ForgottenPasswordSuccessSceneHolder(ViewGroup sceneRoot, LoginFragment fragmentParent) {
        super(R.layout.scene_forgotten_password_success, fragmentParent,
                Scene.getSceneForLayout(sceneRoot, R.layout.scene_forgotten_password_success, fragmentParent.getActivity()));
    }

    @Override
    public void samsungOnActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    protected void readValuesFromSharedPreferences() {

    }

    @Override
    protected void setEnterAction() {
        tvBackToLogin = (TextView) scene.getSceneRoot().findViewById(R.id.tvBackToLogin);
        tvBackToLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragmentParent.backToLogin();
            }
        });

        // Gives the inherited field the same action as tvBackToLogin, so both controls lead to
        // login.
        furtherLoginClickField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ForgottenPasswordSuccessSceneHolder.this.fragmentParent.backToLogin();
            }
        });
    }

    @Override
    protected void setExitAction() {

    }

    @Override
    protected void saveValuesToSharedPreferences() {

    }

    @Override
    protected void disableOthersButtons() {
        // The inherited furtherLoginClickField is not disabled here, only tvBackToLogin.
        tvBackToLogin.setEnabled(false);
    }

    @Override
    protected void enableOthersButtons() {
        tvBackToLogin.setEnabled(true);
    }

    @Override
    public String getScreenName() {
        return "Forgot password success";
    }
}
