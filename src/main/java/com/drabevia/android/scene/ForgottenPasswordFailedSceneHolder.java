/*
 * Shows the failure screen of the forgotten-password flow. It has two exits: tvBack returns to the
 * forgotten-password form, and the inherited furtherLoginClickField returns to the login scene.
 * The other lifecycle and preference hooks are left empty, so this scene keeps no state of its
 * own.
 */
package com.drabevia.android.scene;

import android.content.Intent;
import com.transitionseverywhere.Scene;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabevia.android.R;
import com.drabevia.android.fragment.LoginFragment;

public class ForgottenPasswordFailedSceneHolder extends BaseSceneHolder {

    private TextView tvBack;

    public ForgottenPasswordFailedSceneHolder(ViewGroup sceneRoot, LoginFragment fragmentParent) {
        super(R.layout.scene_forgotten_password_failed, fragmentParent,
                Scene.getSceneForLayout(sceneRoot, R.layout.scene_forgotten_password_failed, fragmentParent.getActivity()));
    }

    @Override
    public void samsungOnActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    protected void readValuesFromSharedPreferences() {

    }

    @Override
    protected void setEnterAction() {
        tvBack = (TextView) scene.getSceneRoot().findViewById(R.id.tvBack);
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragmentParent.backToForgottenPassword();
            }
        });

        // furtherLoginClickField comes from the base class; here it leads to login rather than
        // back to the form.
        furtherLoginClickField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ForgottenPasswordFailedSceneHolder.this.fragmentParent.backToLogin();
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
        // Only tvBack is toggled by the base class's enable and disable calls; the inherited login
        // field is not touched here.
        tvBack.setEnabled(false);
    }

    @Override
    protected void enableOthersButtons() {
        tvBack.setEnabled(true);
    }

    @Override
    public String getScreenName() {
        return "Forgot password failed";
    }
}
