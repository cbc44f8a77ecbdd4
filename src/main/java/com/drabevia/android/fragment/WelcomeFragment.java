package com.drabevia.android.fragment;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.ActionBar;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;

import com.drabevia.android.AppConstants;
import com.drabevia.android.DirtyElementEnum;
import com.drabevia.android.R;
import com.drabevia.android.SessionInfo;
import com.drabevia.android.Utils;
import com.drabevia.android.VZAlert;
import com.drabevia.android.activity.DrabeViaActivity;
import com.drabevia.android.analytic.AnalyticEvent;
import com.drabevia.android.analytic.AnalyticEventCategory;
import com.drabevia.android.analytic.AnalyticLogStyle;
import com.drabevia.android.analytic.AnalyticManager;
import com.drabevia.android.dialog.CountryNotSupportedDialogFragment;
import com.drabevia.android.dialog.RetryDialogFragment;
import com.drabevia.android.dialog.UpdateRequiredDialogFragment;
import com.drabevia.android.rest.RestRequestResponseListener;
import com.drabevia.android.rest.session.RestSessionNewSession;
import com.drabevia.android.rest.session.RestSessionVersionCheck;
import com.drabevia.android.util.DeviceUtils;
import com.drabevia.android.util.SharedPreferencesUtil;
import com.drabevia.android.util.backstack.BaseFragment;
import com.drabevia.android.util.backstack.FragmentDisplayReasonEnum;
import com.drabevia.android.util.backstack.FragmentInitializing;
import com.drabevia.gangnam.dc.domain.request.EmptyRequest;
import com.drabevia.gangnam.dc.domain.request.session.RequestNewSession;
import com.drabevia.gangnam.dc.domain.response.ResponseEmpty;
import com.drabevia.gangnam.dc.domain.response.StatusEnum;
import com.drabevia.gangnam.dc.domain.response.session.ResponseNewSession;
import com.drabevia.gangnam.dc.enums.LoginStyleEnum;

/**
 * The boot screen, shown when the app is starting.
 * If the startup was initiated from a GCM message then its ID is passed on with the new session request.
 */
public class WelcomeFragment extends BaseFragment<DrabeViaActivity, DirtyElementEnum> {
    private final static String TAG = "WelcomeFragment";

    private AnimatorSet animatorSetSequenceIn;
    private ImageView ivLogo;
    private ImageView ivLoading;
    private float screenHeight;
    private String gcmMessageId;
    private long timeFragmentShown = System.currentTimeMillis();
    private boolean userNavigatedToNextFragment;

    private RestSessionVersionCheck restSessionVersionCheck;//Rest POST call we make to check the client app version
    private RestSessionNewSession restSessionNewSession;// Rest call that starts the DrabeVia session with the DC

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = null;
        try {

            view = inflater.inflate(R.layout.fragment_welcome, container, false);
        } catch (InflateException e) {
            // If inflation fails, the base implementation's view is returned, and the layout
            // params below are never applied.
            return super.onCreateView(inflater, container, savedInstanceState);
        }
        // ActionBar.LayoutParams with MATCH_PARENT on both axes makes the welcome view fill its
        // container.
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(params);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        this.ivLogo = (ImageView) view.findViewById(R.id.launchDrabeViaLogo01);
        this.ivLoading = (ImageView) view.findViewById(R.id.launchLoader);

        // Prepare for animation of the logo and vertical loader
        // Get access to the screen so we can position the animation
        DisplayMetrics metrics = new DisplayMetrics();
        this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Stored as a float because it is multiplied by resource fractions to get the animation's
        // y targets.
        this.screenHeight = metrics.heightPixels;
    }

    @Override
    public int getActionBarTitleIcon() {
        return 0;
    }

    @Override
    public CharSequence getActionBarTitleText() {
        return null;
    }

    @Override
    protected void fragmentIsBeingDisplayed(FragmentDisplayReasonEnum displayReason) {
        // The timer is reset on every display so that startup timings are measured from this
        // showing, not from when the fragment was constructed.
        this.timeFragmentShown = System.currentTimeMillis();

        // Vertical loading animation positions
        final PropertyValuesHolder logoYValueHolder = PropertyValuesHolder.ofFloat("y", (screenHeight * this.getResources().getFraction(R.fraction.logo_slide_in_from_top, 1, 1)));
        final PropertyValuesHolder logoAlphaValueHolder = PropertyValuesHolder.ofFloat("alpha", 1.0f);
        final ObjectAnimator drabeViaLogoAnimatorIn = ObjectAnimator.ofPropertyValuesHolder(this.ivLogo, logoYValueHolder, logoAlphaValueHolder);
        drabeViaLogoAnimatorIn.setInterpolator(new OvershootInterpolator(1f));

        final PropertyValuesHolder spinnerYValueHolder = PropertyValuesHolder.ofFloat("y", (screenHeight * this.getResources().getFraction(R.fraction.spinner_slide_in_from_bottom, 1, 1)));
        final PropertyValuesHolder spinnerAlphaValueHolder = PropertyValuesHolder.ofFloat("alpha", 1.0f);
        final ObjectAnimator loaderAnimatorIn = ObjectAnimator.ofPropertyValuesHolder(this.ivLoading, spinnerYValueHolder, spinnerAlphaValueHolder);
        loaderAnimatorIn.setInterpolator(new OvershootInterpolator(1f));

        // The cast assumes the loader's background in the layout is an AnimationDrawable; any
        // other drawable throws ClassCastException here.
        AnimationDrawable rocketAnimation = (AnimationDrawable) this.ivLoading.getBackground();

        this.animatorSetSequenceIn = new AnimatorSet();
        rocketAnimation.start();

        LoginStyleEnum loginStyle = Utils.getLoginStyle(this.activity);

        // Already authenticated users get zero-length animations played one after another, so the
        // logo and loader snap into place. Others see the logo start 250 ms late while both
        // animate together.
        if (loginStyle.isAuthenticated()) {
            drabeViaLogoAnimatorIn.setDuration(0l);
            loaderAnimatorIn.setDuration(0l);
            this.animatorSetSequenceIn.playSequentially(drabeViaLogoAnimatorIn, loaderAnimatorIn);
        } else {
            drabeViaLogoAnimatorIn.setStartDelay(250l);
            this.animatorSetSequenceIn.playTogether(drabeViaLogoAnimatorIn, loaderAnimatorIn);
        }
        this.animatorSetSequenceIn.start();

        // First lets see if the user has pressed logout
        final LoginStyleEnum lastLoginStyle = LoginStyleEnum.getById(SharedPreferencesUtil.getIntFromPreferences(this.activity, "LAST_LOGIN_STYLE"));
        final String currentAccessToken = SharedPreferencesUtil.getStringFromPreferences(this.activity, "CURRENT_ACCESS_TOKEN");

        // A stored last login style with no current access token is taken to mean the user logged
        // out, so only the version is checked before login. Every other combination goes straight
        // to a new session.
        if (lastLoginStyle != null && currentAccessToken == null) {
            Log.d(TAG, "Found a user who pressed logout, so they will see the LoginFragment after the client version is checked");
            this.checkClientAppVersion();
        } else {
            // we have some kind of login style meaning we can go ahead and make a new session request.
            this.makeCreateNewSessionRequest();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // If the welcome fragment is shown (perhaps the app is being minimised during startup) then
        // stop animating the logo and loader if they are doing that at the same time
        if (this.animatorSetSequenceIn != null && this.animatorSetSequenceIn.isRunning()) {
            this.animatorSetSequenceIn.cancel();
        }

        // Both requests are cancelled and cleared, so their callbacks should not navigate once the
        // fragment has stopped.
        if (this.restSessionVersionCheck != null) {
            this.restSessionVersionCheck.cancelRequest();
            this.restSessionVersionCheck = null;
        }

        if (this.restSessionNewSession != null) {
            this.restSessionNewSession.cancelRequest();
            this.restSessionNewSession = null;
        }

        // This track only occurs if the user has managed to exit the app from this screen
        if (!this.userNavigatedToNextFragment) {
            this.trackStartupAnalytic("Exit", true);
        }

    }

    /**
     * Makes a rest request through the Application to the DC to verify that the current application version is valid to use.
     * If the user does need to upgrade then the update required dialog is shown.
     */
    private void checkClientAppVersion() {
        restSessionVersionCheck = new RestSessionVersionCheck(SessionInfo.INSTANCE.restUrl, new EmptyRequest(SessionInfo.INSTANCE.client, SessionInfo.INSTANCE.applicationMode, AppConstants.APPLICATION_VERSION, AppConstants.APPLICATION_VERSION_DETAIL, "X87ZQA"), new RestRequestResponseListener<ResponseEmpty>() {
            @Override
            public void success(ResponseEmpty emptyResponse) {
                WelcomeFragment.this.restSessionVersionCheck = null;

                WelcomeFragment.this.trackStartupAnalytic("Version check OK", true);
                Log.d(TAG, "Application version:5.2.0 is valid for use");
                // The client app version is fine to continue so move to the login page
                WelcomeFragment.this.activity.showLogin("Logged out last use", null);
            }

            @Override
            public void failure(StatusEnum status, String message, Throwable throwable) {
                WelcomeFragment.this.restSessionVersionCheck = null;

                Log.d(TAG, "Application version:5.2.0 is NOT VALID, user must upgrade");

                // Only MUST_UPDATE has a case: after the update dialog nothing else runs. Any other
                // status is tracked as an error and the user is let on to the login screen.
                switch (status) {
                    case MUST_UPDATE:
                        trackStartupAnalytic("Must update version", false);
                        WelcomeFragment.this.activity.showDialogFragment(UpdateRequiredDialogFragment.class, null, null, false);
                    return;
                }
                // Note the error, could have been a server connectivity issue
                trackStartupAnalytic("Error version check", true);
                VZAlert.logError(TAG, "Failed to check application version", "Error trying to check version, the user was allowed access - " + message, throwable);
                WelcomeFragment.this.activity.showLogin("Logged out last use", null);
            }
        }, true);
        this.restSessionVersionCheck.setRetryPolicyIncremental(3, 1000, 1.5f);
        this.restSessionVersionCheck.makeRequest();
    }

    /**
     * Keeps the ID of the message that started this boot sequence, it is sent along with the new session request.
     *
     * @param gcmMessageId Unique ID of the message that was sent via GCM (google cloud messaging)
     */
    public void setGcmMessageId(String gcmMessageId) {
        this.gcmMessageId = gcmMessageId;
    }

    /**
     * Our rest call to create a new session with the DC
     */
    private void makeCreateNewSessionRequest() {
        // Get current login style ASAP
        // need to make a new 'create new session' call
        LoginStyleEnum loginStyle = Utils.getLoginStyle(this.activity);

        String accessToken = SharedPreferencesUtil.getStringFromPreferences(this.activity, "CURRENT_ACCESS_TOKEN");

        // Only anonymous users fall back to the stored anonymous token. Any other style sends the
        // current token, which may be null.
        if (loginStyle == LoginStyleEnum.ANONYMOUS) {
            // What anonymous access token can we reuse?
            if (accessToken == null) {
                // We should be able to retrieve the anonymous account from storage
                accessToken = SharedPreferencesUtil.getStringFromPreferences(this.activity, "ANONYMOUS_ACCESS_TOKEN");
            }
        }

        // The GCM message ID is whatever setGcmMessageId stored before this call; it is null when
        // the start was not triggered by a message.
        this.restSessionNewSession = new RestSessionNewSession(SessionInfo.INSTANCE.restUrl,
                new RequestNewSession(
                        SessionInfo.INSTANCE.client,
                        SessionInfo.INSTANCE.applicationMode,
                        AppConstants.APPLICATION_VERSION,
                        AppConstants.APPLICATION_VERSION_DETAIL,
                        "X87ZQA",
                        loginStyle,
                        accessToken,
                        SessionInfo.INSTANCE.language,
                        SharedPreferencesUtil.getShortFromPreferences(this.activity, "com.drabevia.last_countryId"),
                        Utils.getDeviceInformation(this.activity),
                        "In-application",
                        0L,
                        this.gcmMessageId,
                        null),
                new RestRequestResponseListener<ResponseNewSession>() {

                    @Override
                    public void success(ResponseNewSession response) {

                        // Cleared before navigating so that the onStop this triggers does not
                        // cancel a request that has already completed.
                        WelcomeFragment.this.restSessionNewSession = null;
                        WelcomeFragment.this.trackStartupAnalytic("Created session", true);
                        WelcomeFragment.this.activity.enterApplicationWithNewSession(response.getLoginStyle(), response.getAccessToken(), response.getCountryId(), response.getCustomImageFolders(), response.getAccountIdHex(), response.getSessionId(), response.getAge(), response.getIsMale(), response.getUserAgentOverride(), response.getAdvertisingSDK(), response.isEulaAcceptanceRequired(), response.getEula(), response.getCurrentEditorialPublishId(), response.getAdvertSettings(), response.getNotifications());
                    }

                    @Override
                    public void failure(StatusEnum status, String debugErrorMessage, Throwable throwable) {

                        WelcomeFragment.this.restSessionNewSession = null;
                        switch (status) {
                            case MUST_UPDATE:
                                WelcomeFragment.this.trackStartupAnalytic("Must update version", false);
                                WelcomeFragment.this.activity.showDialogFragment(UpdateRequiredDialogFragment.class, null, null, false);
                                break;
                            case TOKEN_INVALID:
                                WelcomeFragment.this.trackStartupAnalytic("Token invalid", true);
                                WelcomeFragment.this.activity.logout("Token invalid");
                                break;
                            case COUNTRY_NOT_SUPPORTED:
                                WelcomeFragment.this.trackStartupAnalytic("Country not supported", true);
                                WelcomeFragment.this.activity.showDialogFragment(CountryNotSupportedDialogFragment.class, null, null, false);
                                break;
                            default:
                                // Log which error occurred and why if it did and then just show retry
                                WelcomeFragment.this.trackStartupAnalytic("Error session", false);
                                VZAlert.logError(TAG, "Failed to create new session", debugErrorMessage, throwable);
                                WelcomeFragment.this.activity.showDialogFragment(RetryDialogFragment.class, new FragmentInitializing<DirtyElementEnum, RetryDialogFragment>() {
                                    @Override
                                    public void initialiseFragment(RetryDialogFragment fragment) {
                                        fragment.setRetryDialogEvents(new RetryDialogFragment.RetryDialogEvents() {
                                            @Override
                                            public void retry() {
                                                // Retry reuses this method, so the login style and
                                                // tokens are read again from preferences on each
                                                // attempt.
                                                WelcomeFragment.this.makeCreateNewSessionRequest();
                                            }

                                            @Override
                                            public void backPressed() {
                                                WelcomeFragment.this.activity.finish();
                                            }
                                        });
                                        // The user may or may not have internet access so only when the retry dialog is shown should we ask the device if it is online or not
                                        if (!DeviceUtils.isOnline(WelcomeFragment.this.activity)) {
                                            fragment.setRetryText(R.string.message_no_internet_connection);
                                        }
                                    }
                                }, null, false);
                        }
                    }
                }, true);
        // Same backoff as the version check: 3 retries at roughly 1000, 1500 and 2250 ms.
        this.restSessionNewSession.setRetryPolicyIncremental(3, 1000, 1.5f);
        this.restSessionNewSession.makeRequest();
    }

    @Override
    public String getScreenName() {
        return "Welcome";
    }

    @Override
    protected boolean refreshDirtyElement(DirtyElementEnum dirtyPageElement) {
        return false;
    }

    /**
     * Track startup analytics for aspects of when the length of the WelcomeFragment is shown.
     * This needs to be called even if the user has used the back button away from the app.
     *
     * @param label The action being tracked, timed from when the fragment was shown
     * @param userMovedToAnotherFragment Since the user can cancel the app from any supported screen through the android back button we don't need to keep a note of every exit attempt.
     */
    private void trackStartupAnalytic(String label, boolean userMovedToAnotherFragment) {
        // The value is the elapsed milliseconds since the fragment was last shown. For example, if
        // it was shown at t=10000 and this runs at t=12500, the value is 2500.
        AnalyticManager.INSTANCE.trackAnalytic(new AnalyticEvent(this.activity.getCurrentlyShownFragmentScreenName(), AnalyticLogStyle.TIMING, AnalyticEventCategory.Startup, label, null, System.currentTimeMillis() - this.timeFragmentShown));
        // Passing false leaves the flag unchanged, so a later onStop also records an Exit event.
        if (userMovedToAnotherFragment) {
            // In most situations the user will have moved to another fragment
            this.userNavigatedToNextFragment = true;
        }
    }
}
