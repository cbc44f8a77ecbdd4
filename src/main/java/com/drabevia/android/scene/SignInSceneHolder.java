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

import com.facebook.login.widget.LoginButton;
import com.drabevia.android.AppConstants;
import com.drabevia.android.DirtyElementEnum;
import com.drabevia.android.R;
import com.drabevia.android.SessionInfo;
import com.drabevia.android.Utils;
import com.drabevia.android.VZAlert;
import com.drabevia.android.activity.DrabeViaActivity;
import com.drabevia.android.dialog.RetryDialogFragment;
import com.drabevia.android.domain.ResourceFromIntent;
import com.drabevia.android.fragment.LoginFragment;
import com.drabevia.android.rest.RestRequestResponseListener;
import com.drabevia.android.rest.account.RestAccountLoginWithDevice;
import com.drabevia.android.util.LayoutUtils;
import com.drabevia.android.util.SharedPreferencesUtil;
import com.drabevia.android.util.backstack.FragmentInitializing;
import com.drabevia.gangnam.dc.domain.request.account.RequestLoginAccountWithSession;
import com.drabevia.gangnam.dc.domain.response.StatusEnum;
import com.drabevia.gangnam.dc.domain.response.account.ResponseAccountLoginWithSessionInfo;
import com.drabevia.gangnam.dc.enums.LoginStyleEnum;

import java.util.Arrays;

/**
 * Scene class for signing in.
 */
public class SignInSceneHolder extends BaseSceneHolder {
    /**
     * Log tag.
     */
    private final String TAG = "SignInScene";
    /**
     * Email from the EditText stored in here if the application is cycled
     */
    private static String email;
    /**
     * Password from the EditText; not retained if the application is cycled
     */
    private static String password;

    //Screen UI stuff
    private View facebookSignInBtn;
    private View googleSignInBtn;
    private View samsungSignInBtn;
    private LoginButton facebookAuthBtn;
    private EditText etEmail;
    private EditText etPassword;
    private TextView tvSubmit;
    private TextView tvForgottenPassword;

    private RestAccountLoginWithDevice restAccountLoginWithDevice;

    /**
     * Constructor.
     *
     * @param container      Container that holds the scene.
     * @param fragmentParent The fragment parent that is showing this scene.
     */
    public SignInSceneHolder(ViewGroup container, LoginFragment fragmentParent) {
        super(R.layout.scene_signin, fragmentParent, Scene.getSceneForLayout(container, R.layout.scene_signin, fragmentParent.getActivity()));
    }

    @Override
    public void onStop() {
        // Stopping the scene cancels a request still pending, so it does not finish against a
        // stopped screen.
        if (this.restAccountLoginWithDevice != null) {
            restAccountLoginWithDevice.cancelRequest();
        }
    }

    @Override
    public void samsungOnActivityResult(int requestCode, int resultCode, Intent intent) {
        // The intent is passed on whatever the request and result codes are.
        this.fragmentParent.validateSamsungAccount(intent);
    }

    @Override
    protected void readValuesFromSharedPreferences() {
        Context context = this.fragmentParent.getActivity();
        // Only the email is restored. The password is always reset to null, so it never survives a
        // restart.
        email = SharedPreferencesUtil.getStringFromPreferences(context, "com.drabevia.email"); //TODO: get these keys from somewhere up in the architecture
        password = null;
    }

    @Override
    protected void setEnterAction() {
        //Set the state of the UI elements
        this.facebookSignInBtn = this.scene.getSceneRoot().findViewById(R.id.facebookSignInBtn);
        this.facebookSignInBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isNetworkAvailable()) {
                    fragmentParent.setSocialLoginPending(true);
                    // facebookAuthBtn is assigned further down in this method. That is fine
                    // because this listener only runs on a later user tap.
                    facebookAuthBtn.performClick();//This will open the FacebookSdk authentication process
                }
            }
        });
        this.facebookSignInBtn.setSoundEffectsEnabled(false);

        this.facebookAuthBtn = (LoginButton) this.scene.getSceneRoot().findViewById(R.id.facebookAuthBtn);
        // Attaching the fragment lets the Facebook SDK start its login flow from the fragment
        // rather than the activity.
        this.facebookAuthBtn.setFragment(this.fragmentParent);
        this.facebookAuthBtn.setReadPermissions(Arrays.asList(new String[]{"public_profile", "email", "user_birthday"}));
        this.facebookAuthBtn.registerCallback(this.fragmentParent.getFacebookCallbackManager(), this.fragmentParent.getFacebookCallback());

        this.googleSignInBtn = this.scene.getSceneRoot().findViewById(R.id.googleSignInBtn);
        this.googleSignInBtn.setOnClickListener(this.fragmentParent.googleOnClickListener);

        this.etEmail = (EditText) this.scene.getSceneRoot().findViewById(R.id.emailText);
        this.etPassword = (EditText) this.scene.getSceneRoot().findViewById(R.id.passwordText);
        this.etPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_SEND) {
                    // tvSubmit is assigned later in setEnterAction, so this relies on the listener
                    // firing only after setup is complete.
                    tvSubmit.performClick();
                    handled = true;
                }
                // Returning false for other actions, such as NEXT, leaves them to the default IME
                // handling.
                return handled;
            }
        });

        this.tvForgottenPassword = (TextView) this.scene.getSceneRoot().findViewById(R.id.tv_forgotten_password);
        this.tvForgottenPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragmentParent.runForgottenPasswordIn();
            }
        });

        this.tvSubmit = (TextView) this.scene.getSceneRoot().findViewById(R.id.tv_submit);
        this.tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateAndLogin();
            }
        });

        this.samsungSignInBtn = this.scene.getSceneRoot().findViewById(R.id.samsungSignInBtn);
        //Check that the Samsung account sign in is readily available on the users device. If not don't show
        //the option so no confusion arises.
        if (this.fragmentParent.isSamsungSignInPackageAvailable()) {
            this.samsungSignInBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isNetworkAvailable()) {
                        // Buttons are disabled before the token request, so another sign-in cannot
                        // start while it is pending.
                        disableButtons();
                        fragmentParent.setSocialLoginPending(true);
                        //reset this to null so we can detect if it is valid.
                        //This is the flow if the person has already logged into the account with the Samsung sign-in app
                        fragmentParent.setExpiredAccessToken(null);
                        fragmentParent.getSamsungAccountAccessToken(null);
                    }
                }
            });
        } else {
            // The hidden button is still enabled and disabled by the button helpers. That is
            // harmless because it is never null.
            this.samsungSignInBtn.setVisibility(View.GONE);
        }
        //Set the values from SharedPreferences
        if (!TextUtils.isEmpty(email)) {
            this.etEmail.setText(email);
        }
        if (!TextUtils.isEmpty(password)) {
            this.etPassword.setText(password);
        }
        //Check if user is not logged in but playing content straight away
        Intent intent = this.fragmentParent.getActivity().getIntent();
        if (intent != null) {
            ResourceFromIntent resource = new ResourceFromIntent(intent);
            // Only VIDEO and PLAYLIST show a message; any other resource type falls through
            // silently.
            if (!resource.isNullObject()) {
                //TODO: if in review mode then warn that some content will require a user to be logged in
                //show alert that the user needs to log in to play content
                switch (resource.type) {
                    case VIDEO:
                        Toast.makeText(fragmentParent.getActivity(), R.string.linking_log_in_message_video, Toast.LENGTH_LONG).show();
                        break;
                    case PLAYLIST:
                        Toast.makeText(fragmentParent.getActivity(), R.string.linking_log_in_message_playlist, Toast.LENGTH_LONG).show();
                        break;
                }
            }
        }
    }

    @Override
    protected void setExitAction() {
        //Will store the email in case this is pushed off the BackStack
        email = this.etEmail.getText().toString().trim();
        // Cleared on exit so the typed password is never kept once the scene is left.
        password = null;
    }

    @Override
    protected void saveValuesToSharedPreferences() {
        //Store these values in SharedPreferences
        Context context = this.fragmentParent.getActivity();
        // This may save an empty string if the email field was left blank.
        SharedPreferencesUtil.saveStringToPreferences(context, "com.drabevia.email", email);
        // Removes any previously saved password, so only the email is persisted.
        SharedPreferencesUtil.removeFromPreferences(context, "com.drabevia.password");
    }

    @Override
    protected void disableOthersButtons() {
        this.facebookSignInBtn.setEnabled(false);
        this.googleSignInBtn.setEnabled(false);
        // Toggling the enabled state does not change visibility, so a hidden Samsung button stays
        // hidden.
        this.samsungSignInBtn.setEnabled(false);
        this.tvForgottenPassword.setEnabled(false);
        this.tvSubmit.setEnabled(false);
    }

    @Override
    protected void enableOthersButtons() {
        this.facebookSignInBtn.setEnabled(true);
        this.googleSignInBtn.setEnabled(true);
        this.samsungSignInBtn.setEnabled(true);
        this.tvForgottenPassword.setEnabled(true);
        this.tvSubmit.setEnabled(true);
    }

    /**
     * Login with details provided by the edit texts, and if not populated, show error.
     */
    private void validateAndLogin() {

        // These locals shadow the static fields, so a login attempt never updates the stored
        // email.
        final String email = etEmail.getText().toString();
        final String password = etPassword.getText().toString();
        // Assumes the host activity is a DrabeViaActivity; any other host throws
        // ClassCastException here.
        final DrabeViaActivity activity = (DrabeViaActivity)this.fragmentParent.getActivity();


        // The empty check comes first, so the pattern is only ever matched against non-empty
        // input.
        if (TextUtils.isEmpty(email) || TextUtils.isEmpty(password)) {
            Toast.makeText(activity, R.string.message_enter_email_or_password, Toast.LENGTH_SHORT).show();
        } else {
            if (!AppConstants.EMAIL_VALIDATION_PATTERN.matcher(email).matches()) {
                Toast.makeText(activity, R.string.message_email_not_valid, Toast.LENGTH_SHORT).show();
            } else {
                // The keyboard is hidden before the buttons are disabled, so the progress state is
                // not covered by the IME.
                LayoutUtils.hideImeKeyboardFor(this.fragmentParent.getActivity(), this.etEmail, this.etPassword);
                this.disableButtons();
                // Builds and sends the email login request. The callbacks capture the activity
                // cast above, so both branches report to the same activity that started the
                // request.
                this.restAccountLoginWithDevice = new RestAccountLoginWithDevice(SessionInfo.INSTANCE.restUrl, new RequestLoginAccountWithSession(
                    SessionInfo.INSTANCE.client, SessionInfo.INSTANCE.applicationMode, AppConstants.APPLICATION_VERSION, AppConstants.APPLICATION_VERSION_DETAIL, "X87ZQA",
                    LoginStyleEnum.DRABEVIA, email, SessionInfo.INSTANCE.language, password, "In-application", (short) 0, Utils.getDeviceInformation(activity),
                    0L, null), new RestRequestResponseListener<ResponseAccountLoginWithSessionInfo>() {
                    @Override
                    public void success(ResponseAccountLoginWithSessionInfo response) {
                        // Cleared on completion so onStop only cancels a request that is still in
                        // flight.
                        SignInSceneHolder.this.restAccountLoginWithDevice = null;//remove the request just after call back
                        //reset the content of SharedPreferences so that if the user logs out it needs to be re-gen from new sessionId
                        SharedPreferencesUtil.removeFromPreferences(activity, "prefs_gcm_id"); //TODO: rethink this, might need to notify the back-end the GCM ID was removed and that's why it's needed now
                        //track the successful login
                        SignInSceneHolder.this.fragmentParent.trackLoginFragmentEvent("DrabeVia");
                        //Enter the application
                        activity.enterApplicationWithNewSession(LoginStyleEnum.DRABEVIA, response.getAccessToken(), response.getCountryId(), response.getCustomImageFolders(), response.getAccountIdHex(), response.getSessionId(),
                            response.getAge(), response.getIsMale(), response.getUserAgentOverride(), response.getAdvertisingSDK(), response.isEulaAcceptanceRequired(), response.getEula(),
                            response.getCurrentEditorialPublishId(), response.getAdvertSettings(), response.getNotifications());
                        // The listener is optional and is only notified after the new session has
                        // been entered.
                        if (SignInSceneHolder.this.fragmentParent.getSuccessfulLoginListener() != null) {
                            SignInSceneHolder.this.fragmentParent.getSuccessfulLoginListener().loggedIn();
                        }
                    }

                    @Override
                    public void failure(StatusEnum responseStatus, String error, Throwable e) {
                        // Cleared here too, so a later onStop does not cancel a request that has
                        // already finished.
                        SignInSceneHolder.this.restAccountLoginWithDevice = null;//remove the request just after call back
                        switch (responseStatus) {
                            // Both statuses show one shared message, so the user is not told which
                            // of the two was wrong. Buttons come back on at once so the form can
                            // be resubmitted.
                            case INCORRECT_PASSWORD:
                            case EMAIL_NOT_FOUND:
                                Toast.makeText(activity, R.string.message_dodgy_username_or_password, Toast.LENGTH_SHORT).show();
                                enableButtons();
                                return;
                            // For any other status the buttons stay disabled while the retry
                            // dialog is shown. Back re-enables them; retry runs validation again,
                            // which disables them again if the input still passes.
                            default:
                                VZAlert.logError(TAG, "Failed to DrabeVia login", error, e);
                                //show the retry dialogue
                                activity.showDialogFragment(RetryDialogFragment.class,
                                    new FragmentInitializing<DirtyElementEnum, RetryDialogFragment>() {
                                        @Override
                                        public void initialiseFragment(RetryDialogFragment fragment) {
                                            fragment.setRetryDialogEvents(new RetryDialogFragment.RetryDialogEvents() {
                                                @Override
                                                public void retry() {
                                                    // Re-reads both fields, so any edits made since the
                                                    // failure are used for the retry.
                                                    SignInSceneHolder.this.validateAndLogin();
                                                }

                                                @Override
                                                public void backPressed() {
                                                    enableButtons();
                                                }
                                            });
                                        }
                                    }, null, false);
                                return;
                        }
                    }
                }, true);
                // Set before makeRequest so the policy applies to this request.
                this.restAccountLoginWithDevice.setRetryPolicyIncremental(3, 1000, 1.5);
                this.restAccountLoginWithDevice.makeRequest();
            }
        }
    }

    @Override
    public String getScreenName() {
        return "Sign in";
    }
}
