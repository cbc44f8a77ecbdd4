/*
 * Collects an email address and sends a password-reset request. The stored email is read into the
 * field on entry. A tap on Send, or the keyboard's go, done or send action, checks the address,
 * hides the keyboard, disables Send and fires a RestAccountRequestPassword built from SessionInfo
 * values. Success moves the parent fragment to the success scene. Failure re-enables Send and
 * moves to the failed scene. On exit the typed address is trimmed and saved under the same
 * preference key it was read from, and onStop cancels any request still in flight.
 */
package com.drabevia.android.scene;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import com.transitionseverywhere.Scene;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.drabevia.android.AppConstants;
import com.drabevia.android.R;
import com.drabevia.android.SessionInfo;
import com.drabevia.android.activity.DrabeViaActivity;
import com.drabevia.android.fragment.LoginFragment;
import com.drabevia.android.rest.RestRequestResponseListener;
import com.drabevia.android.rest.account.RestAccountRequestPassword;
import com.drabevia.android.util.LayoutUtils;
import com.drabevia.android.util.SharedPreferencesUtil;
import com.drabevia.gangnam.dc.domain.request.account.RequestPasswordEmail;
import com.drabevia.gangnam.dc.domain.response.ResponseEmpty;
import com.drabevia.gangnam.dc.domain.response.StatusEnum;

public class ForgottenPasswordSceneHolder extends BaseSceneHolder {

    private TextView tvSend;

    private TextView emailText;
    /**
     * Email shared between the preference hooks and the text field; it is also overwritten by each
     * Send tap and by setExitAction.
     */
    private String email;

    /**
     * The request in flight, or null when there is none; both callbacks reset it to null, so
     * onStop only cancels a live request.
     */
    private RestAccountRequestPassword restAccountRequestPassword;

    public ForgottenPasswordSceneHolder(ViewGroup sceneRoot, LoginFragment fragmentParent) {
        super(R.layout.scene_forgotten_password, fragmentParent,
                Scene.getSceneForLayout(sceneRoot, R.layout.scene_forgotten_password, fragmentParent.getActivity()));
    }

    @Override
    public void onStop() {
        super.onStop();
        if(restAccountRequestPassword != null) {
            restAccountRequestPassword.cancelRequest();
        }
    }

    @Override
    public void samsungOnActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    protected void readValuesFromSharedPreferences() {
        email = SharedPreferencesUtil.getStringFromPreferences(fragmentParent.getActivity(), "com.drabevia.email");
    }

    @Override
    protected void setEnterAction() {
        tvSend = (TextView) scene.getSceneRoot().findViewById(R.id.tvSend);
        tvSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final DrabeViaActivity activity = (DrabeViaActivity) fragmentParent.getActivity();

                email = emailText.getText().toString().trim();
                // Checks run in order. Input of only spaces trims to empty and shows the "not set"
                // toast. A non-empty value that fails EMAIL_VALIDATION_PATTERN shows the "not
                // valid" toast, and no request is sent in either case.
                if(TextUtils.isEmpty(email)) {
                    Toast.makeText(activity, R.string.message_email_not_set, Toast.LENGTH_SHORT).show();
                } else if (!AppConstants.EMAIL_VALIDATION_PATTERN.matcher(email).matches()) {
                    Toast.makeText(activity, R.string.message_email_not_valid, Toast.LENGTH_SHORT).show();
                } else {

                    LayoutUtils.hideImeKeyboardFor(activity, emailText);

                    // Send stays disabled while the request runs so repeated taps cannot start a
                    // second request; only the failure path enables it again.
                    disableButtons();

                    restAccountRequestPassword = new RestAccountRequestPassword(
                            SessionInfo.INSTANCE.restUrl,
                            new RequestPasswordEmail(
                                    SessionInfo.INSTANCE.client,
                                    SessionInfo.INSTANCE.applicationMode,
                                    AppConstants.APPLICATION_VERSION,
                                    AppConstants.APPLICATION_VERSION_DETAIL,
                                    "X87ZQA",
                                    email,
                                    SessionInfo.INSTANCE.language
                            ),
                            new RestRequestResponseListener<ResponseEmpty>() {
                                @Override
                                public void success(ResponseEmpty response) {
                                    restAccountRequestPassword = null;
                                    fragmentParent.runForgottenPasswordSuccessIn();
                                }

                                @Override
                                public void failure(StatusEnum status, String statusMessage, Throwable throwable) {
                                    restAccountRequestPassword = null;
                                    enableButtons();
                                    fragmentParent.runForgottenPasswordFailedIn();
                                }
                            },
                            true
                    );

                    restAccountRequestPassword.setRetryPolicyIncremental(3, 1000, 1.5);

                    restAccountRequestPassword.makeRequest();
                }
            }
        });
        furtherLoginClickField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving this form goes through the fragment's back handling rather than jumping
                // straight to login.
                fragmentParent.onBackPressed();
            }
        });

        // The Send listener above reads emailText only when clicked, which happens after this
        // assignment.
        emailText = (EditText) scene.getSceneRoot().findViewById(R.id.emailForForgottenText);

        emailText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                boolean handled = false;

                // Go, done and send from the keyboard act as a tap on Send and are consumed; any
                // other action returns false so the default handling runs.
                if ((actionId == EditorInfo.IME_ACTION_GO) || (actionId == EditorInfo.IME_ACTION_DONE) || (actionId == EditorInfo.IME_ACTION_SEND)) {
                    tvSend.performClick();
                    handled = true;
                }

                return handled;
            }
        });

        // The stored email is written into the field only when it is non-empty, so an empty stored
        // value leaves the field's text unchanged.
        if(!TextUtils.isEmpty(email)) {
            emailText.setText(email);
        }
    }

    @Override
    protected void setExitAction() {
        // Keeps the trimmed text so saveValuesToSharedPreferences stores it under
        // com.drabevia.email.
        email = emailText.getText().toString().trim();
    }

    @Override
    protected void saveValuesToSharedPreferences() {
        Context context = fragmentParent.getActivity();
        SharedPreferencesUtil.saveStringToPreferences(context, "com.drabevia.email", email);
    }

    @Override
    protected void disableOthersButtons() {
        tvSend.setEnabled(false);
    }

    @Override
    protected void enableOthersButtons() {
        tvSend.setEnabled(true);
    }

    @Override
    public String getScreenName() {
        return "Forgot password";
    }
}
