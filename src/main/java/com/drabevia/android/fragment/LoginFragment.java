/*
 * Runs the login screens and the sign-in requests behind them. Scene holders are built on
 * sceneRoot, and the top of sceneStack is the current scene; lifecycle calls, back presses and
 * Google or Samsung callbacks go to that top scene, while the loading scene covers it without
 * joining the stack. A social login chains requests: a provider token goes to
 * authenticateAccountByToken, whose account token goes to loginViaToken, which ends in loggedIn.
 * validateSamsungAccount checks a Samsung token and ends in loginViaToken or the sign up scene.
 * Failures go through loginFailed, and the request fields hold only running requests, so onDestroy
 * can cancel them.
 */
package com.drabevia.android.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;
import android.widget.VideoView;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;
import com.drabevia.android.AppConstants;
import com.drabevia.android.DirtyElementEnum;
import com.drabevia.android.PermissionRequester;
import com.drabevia.android.R;
import com.drabevia.android.SessionInfo;
import com.drabevia.android.Utils;
import com.drabevia.android.VZAlert;
import com.drabevia.android.activity.DrabeViaActivity;
import com.drabevia.android.analytic.AnalyticEvent;
import com.drabevia.android.analytic.AnalyticEventCategory;
import com.drabevia.android.analytic.AnalyticLogStyle;
import com.drabevia.android.analytic.AnalyticManager;
import com.drabevia.android.dialog.RetryDialogFragment;
import com.drabevia.android.rest.RestRequestResponseListener;
import com.drabevia.android.rest.account.RestAccountCreateWithDevice;
import com.drabevia.android.rest.account.RestAccountLoginViaTokenWithDevice;
import com.drabevia.android.rest.account.RestAccountSamsungAuthenticate;
import com.drabevia.android.rest.account.RestAccountSocialLogin;
import com.drabevia.android.scene.BaseSceneHolder;
import com.drabevia.android.scene.FeatureStoriesSceneHolder;
import com.drabevia.android.scene.ForgottenPasswordFailedSceneHolder;
import com.drabevia.android.scene.ForgottenPasswordSceneHolder;
import com.drabevia.android.scene.ForgottenPasswordSuccessSceneHolder;
import com.drabevia.android.scene.LoadingScene;
import com.drabevia.android.scene.SignInSceneHolder;
import com.drabevia.android.scene.SignUpEmailSceneHolder;
import com.drabevia.android.util.DeviceUtils;
import com.drabevia.android.util.SharedPreferencesUtil;
import com.drabevia.android.util.StringUtils;
import com.drabevia.android.util.backstack.BaseFragment;
import com.drabevia.android.util.backstack.FragmentDisplayReasonEnum;
import com.drabevia.android.util.backstack.FragmentInitializing;
import com.drabevia.gangnam.dc.domain.request.account.RequestAuthenticateSamsungAccount;
import com.drabevia.gangnam.dc.domain.request.account.RequestCreateAccountWithSession;
import com.drabevia.gangnam.dc.domain.request.account.RequestLoginAccountViaTokenWithSession;
import com.drabevia.gangnam.dc.domain.request.account.RequestSocialLogin;
import com.drabevia.gangnam.dc.domain.response.StatusEnum;
import com.drabevia.gangnam.dc.domain.response.account.ResponseAccountLoginWithSessionInfo;
import com.drabevia.gangnam.dc.domain.response.account.ResponseAuthenticateSamsungAccount;
import com.drabevia.gangnam.dc.domain.response.account.ResponseSocialLogin;
import com.drabevia.gangnam.dc.enums.LoginStyleEnum;

import java.util.ArrayDeque;
import java.util.Date;
import java.util.Deque;

/**
 * Hosts the login scenes over a looping background video. It keeps the stack of scenes the user
 * went through (back goes to the previous one), and runs the logins the scenes start: e-mail sign
 * up, Facebook and Google (a provider token exchanged for an account token, then a session) and the
 * Samsung account app.
 */
public class LoginFragment extends BaseFragment<DrabeViaActivity, DirtyElementEnum> {

    private static final String TAG = "LoginFragment";

    /**
     * Told when a login from this fragment has entered the application.
     */
    public interface SuccessfulLoginListener {
        /**
         * Called from loggedIn only after the activity has entered the application, so an
         * implementation cannot count on this fragment still being on the backstack.
         */
        void loggedIn();
    }

    /**
     * Request code of the Google recovery intent, which BaseSceneHolder starts with 0.
     */
    private static final int REQUEST_CODE_GOOGLE_RECOVERY = 0;
    /**
     * onActivityResult and the PermissionRequester match results against these request codes, so
     * they must stay distinct from each other and from the Google recovery code.
     */
    private static final int REQUEST_CODE_SAMSUNG_ACCOUNT = 1;
    private static final int REQUEST_CODE_PERMISSION_GET_ACCOUNTS = 2;

    /**
     * The Samsung account app, an outside app that signs the user in and hands back a token.
     */
    private static final String SAMSUNG_ACCOUNT_PACKAGE = "com.osp.app.signin";
    /**
     * The Samsung account app answers this intent action with a token;
     * getSamsungAccountAccessToken sends it only to SAMSUNG_ACCOUNT_PACKAGE.
     */
    private static final String SAMSUNG_ACTION_REQUEST_ACCESS_TOKEN = "com.msc.action.samsungaccount.REQUEST_ACCESSTOKEN";
    /**
     * Account fields asked of the Samsung account app with the token; the sign up scene fills its
     * form from them.
     */
    private static final String[] SAMSUNG_ADDITIONAL_FIELDS = {"login_id", "birthday"};

    /**
     * Holds the scenes the user has passed through, with the current one at the head: push and
     * peek work on the head, and back pops it.
     */
    private final Deque<BaseSceneHolder> sceneStack = new ArrayDeque<>();
    private ViewGroup sceneRoot;
    private VideoView videoBackground;

    /**
     * Sent as the last value of every analytics event from trackLoginFragmentEvent; it is null
     * until a caller sets it.
     */
    private String enteredLoginFragmentForAnalytics;
    private SuccessfulLoginListener successfulLoginListener;
    /**
     * True from the start of a social login until it succeeds, fails or is abandoned;
     * onActivityResult accepts a Samsung result only while it is set.
     */
    private boolean socialLoginPending;
    /**
     * Holds the Samsung token the server last rejected as invalid. While it is set, a further
     * TOKEN_INVALID is not retried, and getSamsungAccountAccessToken sends it so the Samsung app
     * issues a new one.
     */
    private String expiredAccessToken;

    /**
     * onActivityResult feeds this every activity result, whatever its request code, so the
     * Facebook SDK can pick out its own.
     */
    private final CallbackManager facebookCallbackManager = CallbackManager.Factory.create();
    /**
     * Holds the connecting or connected Google client, or null; only connectGoogleClient,
     * cleanGoogleClient and cleanSocialTools change it.
     */
    private GoogleApiClient googleApiClient;
    /**
     * Holds the requester from the latest Google click; onRequestPermissionsResult passes
     * permission answers to it.
     */
    private PermissionRequester permissionRequester;

    /**
     * Each field holds a request only while it runs: both listener branches set it back to null,
     * so cancelRequests touches only unfinished requests.
     */
    private RestAccountCreateWithDevice restAccountCreateWithDevice;
    private RestAccountSocialLogin restAccountSocialLogin;
    private RestAccountLoginViaTokenWithDevice restAccountLoginViaTokenWithDevice;
    private RestAccountSamsungAuthenticate restAccountSamsungAuthenticate;

    /**
     * Handed out by getFacebookCallback. A successful Facebook login continues as a token login
     * with the Facebook access token; cancel and error only end the pending state.
     */
    private final FacebookCallback<LoginResult> facebookCallback = new FacebookCallback<LoginResult>() {
        @Override
        public void onSuccess(LoginResult loginResult) {
            authenticateAccountByToken(LoginStyleEnum.FACEBOOK, loginResult.getAccessToken().getToken());
        }

        @Override
        public void onCancel() {
            setSocialLoginPending(false);
        }

        @Override
        public void onError(FacebookException error) {
            setSocialLoginPending(false);
            VZAlert.logError(TAG, "Facebook login failed", error.getMessage(), error);
            showToast(R.string.message_unable_to_login);
        }
    };

    /**
     * Google sign in: asks for the accounts permission, then connects the Google client; the scene
     * on top takes it from there (googleOnConnected).
     */
    public final View.OnClickListener googleOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Stops before any state changes when offline, so socialLoginPending stays false.
            if (!DeviceUtils.isOnline(getActivity())) {
                showToast(R.string.message_no_internet_connection);
                return;
            }
            setSocialLoginPending(true);
            // A new requester replaces the previous one, so a late permission answer reaches only
            // the newest request.
            permissionRequester = new PermissionRequester(getActivityHostingThisFragment(), Manifest.permission.GET_ACCOUNTS,
                    REQUEST_CODE_PERMISSION_GET_ACCOUNTS, new PermissionRequester.PermissionCheckInterface() {
                @Override
                public void granted() {
                    connectGoogleClient();
                }

                @Override
                public void denied() {
                    setSocialLoginPending(false);
                    showToast(R.string.message_unable_to_login);
                }
            });
            // The answer arrives through granted or denied, possibly after
            // onRequestPermissionsResult forwards the user's choice.
            permissionRequester.check();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The video fills the screen behind the scenes, which are swapped inside sceneRoot.
        FrameLayout view = new FrameLayout(inflater.getContext());
        videoBackground = new VideoView(inflater.getContext());
        // The video is added before sceneRoot so it is drawn underneath, because a FrameLayout
        // draws later children on top.
        view.addView(videoBackground, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        sceneRoot = new FrameLayout(inflater.getContext());
        view.addView(sceneRoot, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The scene holders were built on the old sceneRoot, so they are dropped; with the stack
        // empty, the next display starts again from the feature stories scene.
        sceneStack.clear();
    }

    @Override
    protected void fragmentIsBeingDisplayed(FragmentDisplayReasonEnum displayReason) {
        // Only a display with an empty stack builds the opening scene; a redisplay with scenes on
        // the stack keeps the current one.
        if (sceneStack.isEmpty()) {
            new FeatureStoriesSceneHolder(sceneRoot, this).execute(BaseSceneHolder.Direction.FORWARD);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the top scene is forwarded the lifecycle call; scenes lower on the stack get none.
        BaseSceneHolder scene = sceneStack.peek();
        if (scene != null) {
            scene.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        BaseSceneHolder scene = sceneStack.peek();
        if (scene != null) {
            scene.onPause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        BaseSceneHolder scene = sceneStack.peek();
        if (scene != null) {
            scene.onStop();
        }
        // Disconnects any Google client on stop but, unlike cleanGoogleClient, leaves
        // socialLoginPending as it is.
        cleanSocialTools();
    }

    /**
     * Login requests keep running while the app is in the background, so the loading scene is
     * not left waiting on return; they are cancelled only when the fragment goes.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelRequests();
    }

    @Override
    public CharSequence getActionBarTitleText() {
        return null;
    }

    @Override
    public int getActionBarTitleIcon() {
        return 0;
    }

    @Override
    protected boolean refreshDirtyElement(DirtyElementEnum dirtyPageElement) {
        return false;
    }

    @Override
    public String getScreenName() {
        BaseSceneHolder scene = sceneStack.peek();
        // trackLoginFragmentEvent uses this, so events are named after the scene on top at that
        // moment.
        return scene == null ? "Login" : scene.getScreenName();
    }

    /**
     * Puts a scene on top of the stack; a scene of the same kind already on it is taken out first.
     */
    public void push(BaseSceneHolder sceneHolder) {
        // ArrayDeque.remove drops only the first element equal to sceneHolder under its equals;
        // push then adds at the head, where peek reads it.
        sceneStack.remove(sceneHolder);
        sceneStack.push(sceneHolder);
    }

    /**
     * Each run method builds a fresh scene holder on sceneRoot and plays it in the forward
     * direction.
     */
    public void runSignInIn() {
        new SignInSceneHolder(sceneRoot, this).execute(BaseSceneHolder.Direction.FORWARD);
    }

    /**
     * validateSamsungAccount calls this with the names and id from the Samsung check when that
     * account has no account here yet.
     */
    public void runSignUpEmailIn(String familyName, String givenName, String samsungUserId) {
        new SignUpEmailSceneHolder(sceneRoot, this, familyName, givenName, samsungUserId).execute(BaseSceneHolder.Direction.FORWARD);
    }

    public void runForgottenPasswordIn() {
        new ForgottenPasswordSceneHolder(sceneRoot, this).execute(BaseSceneHolder.Direction.FORWARD);
    }

    public void runForgottenPasswordSuccessIn() {
        new ForgottenPasswordSuccessSceneHolder(sceneRoot, this).execute(BaseSceneHolder.Direction.FORWARD);
    }

    public void runForgottenPasswordFailedIn() {
        new ForgottenPasswordFailedSceneHolder(sceneRoot, this).execute(BaseSceneHolder.Direction.FORWARD);
    }

    /**
     * Goes back to the sign in scene, or to the first scene if sign in is not on the stack.
     */
    public void backToLogin() {
        backTo(SignInSceneHolder.class);
    }

    public void backToForgottenPassword() {
        backTo(ForgottenPasswordSceneHolder.class);
    }

    private void backTo(Class<? extends BaseSceneHolder> sceneClass) {
        // Pops until the top is an instance of sceneClass, but never pops the last scene. With the
        // stack ForgottenPasswordSuccess, ForgottenPassword, SignIn, FeatureStories (top first),
        // backToLogin pops two; with no SignIn on the stack it stops at the bottom scene.
        while (sceneStack.size() > 1 && !sceneClass.isInstance(sceneStack.peek())) {
            sceneStack.pop();
        }
        // The scene it stops on is played in the back direction, which needs at least one scene on
        // the stack.
        sceneStack.peek().execute(BaseSceneHolder.Direction.BACK);
    }

    /**
     * Back pops the scene stack; on the first scene it is the activity's back.
     */
    public void onBackPressed() {
        // Falls through to the activity only when one scene, or none, is left.
        if (!handledBackPress()) {
            getActivityHostingThisFragment().onBackPressed();
        }
    }

    @Override
    public boolean handledBackPress() {
        // Keeps the bottom scene: with two scenes, back pops one and replays the other backwards;
        // with one, it reports the press as not handled.
        if (sceneStack.size() > 1) {
            sceneStack.pop();
            sceneStack.peek().execute(BaseSceneHolder.Direction.BACK);
            return true;
        }
        return false;
    }

    /**
     * Shows the loading scene while a login runs; it is not put on the stack.
     */
    private void showLoading() {
        // Every request method calls this first except loginViaToken, which runs while loading is
        // already up from authenticateAccountByToken or validateSamsungAccount.
        new LoadingScene(sceneRoot, this).execute(BaseSceneHolder.Direction.FORWARD, false);
    }

    /**
     * Leaves the loading scene for the scene on top of the stack.
     */
    private void showCurrentScene() {
        BaseSceneHolder scene = sceneStack.peek();
        // Skipped when the fragment is detached, since a request can finish after the view is
        // gone; otherwise the top scene is replayed backwards over the loading scene.
        if (scene != null && getActivity() != null) {
            scene.execute(BaseSceneHolder.Direction.BACK, false);
        }
    }

    public void startVideoBackground() {
        // There is nothing to play before onCreateView or once the fragment is detached.
        if (videoBackground == null || getActivity() == null) {
            return;
        }
        // Returning here keeps a playing loop from restarting at the beginning.
        if (videoBackground.isPlaying()) {
            return;
        }
        videoBackground.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                mediaPlayer.setLooping(true);
                // the background is silent
                mediaPlayer.setVolume(0f, 0f);
            }
        });
        // An android.resource URI made of the package name and the resource id addresses the raw
        // video inside this app.
        videoBackground.setVideoURI(Uri.parse("android.resource://" + getActivity().getPackageName() + "/" + R.raw.login_background));
        videoBackground.start();
    }

    public void pauseVideoBackground() {
        if (videoBackground != null && videoBackground.isPlaying()) {
            videoBackground.pause();
        }
    }

    public void stopVideoBackground() {
        if (videoBackground != null) {
            // stopPlayback releases the player; startVideoBackground sets the URI again each time,
            // so it can follow either a pause or a stop.
            videoBackground.stopPlayback();
        }
    }

    /**
     * Creates an account and a session for it, then enters the application.
     */
    public void createNewAccount(final LoginStyleEnum loginStyle, final String email, final String password, final Date dateOfBirth,
                                 final Boolean isMale, final String familyName, final String givenName, final String samsungUserId,
                                 final boolean marketingAccepted) {
        // Loading is shown before the request is built, and the retry calls this method again, so
        // loading reappears on each retry.
        showLoading();
        // A null isMale is sent as false.
        restAccountCreateWithDevice = new RestAccountCreateWithDevice(SessionInfo.INSTANCE.restUrl, new RequestCreateAccountWithSession(
                SessionInfo.INSTANCE.client, SessionInfo.INSTANCE.language, SessionInfo.INSTANCE.applicationMode, AppConstants.APPLICATION_VERSION,
                AppConstants.APPLICATION_VERSION_DETAIL, "X87ZQA", email, password, dateOfBirth, isMale != null && isMale, familyName,
                givenName, "In-application", samsungUserId, marketingAccepted, loginStyle, (short) 0,
                Utils.getDeviceInformation(getActivityHostingThisFragment()), 0L, null),
                new RestRequestResponseListener<ResponseAccountLoginWithSessionInfo>() {
                    @Override
                    public void success(ResponseAccountLoginWithSessionInfo response) {
                        restAccountCreateWithDevice = null;
                        loggedIn(loginStyle, response);
                    }

                    @Override
                    public void failure(StatusEnum status, String message, Throwable throwable) {
                        restAccountCreateWithDevice = null;
                        // The retry repeats the whole call with the same values, and it is offered
                        // only for failures that loginFailed does not explain to the user.
                        loginFailed(status, "Failed to create account", message, throwable, new Runnable() {
                            @Override
                            public void run() {
                                createNewAccount(loginStyle, email, password, dateOfBirth, isMale, familyName, givenName, samsungUserId, marketingAccepted);
                            }
                        });
                    }
                }, true);
        restAccountCreateWithDevice.setRetryPolicyIncremental(3, 1000, 1.5);
        restAccountCreateWithDevice.makeRequest();
    }

    /**
     * Logs in with a token from a social provider (Google, Facebook): the server swaps it for the
     * account's own token, which then opens a session.
     */
    public void authenticateAccountByToken(final LoginStyleEnum loginStyle, final String providerToken) {
        showLoading();
        restAccountSocialLogin = new RestAccountSocialLogin(SessionInfo.INSTANCE.restUrl, new RequestSocialLogin(
                SessionInfo.INSTANCE.client, SessionInfo.INSTANCE.applicationMode, AppConstants.APPLICATION_VERSION, AppConstants.APPLICATION_VERSION_DETAIL,
                "X87ZQA", SessionInfo.INSTANCE.language, providerToken, loginStyle, "In-application"),
                new RestRequestResponseListener<ResponseSocialLogin>() {
                    @Override
                    public void success(ResponseSocialLogin response) {
                        restAccountSocialLogin = null;
                        // The loading scene stays up, because loginViaToken continues from here
                        // without calling showLoading.
                        loginViaToken(loginStyle, response.getAccessToken());
                    }

                    @Override
                    public void failure(StatusEnum status, String message, Throwable throwable) {
                        restAccountSocialLogin = null;
                        loginFailed(status, "Failed to " + loginStyle + " login", message, throwable, new Runnable() {
                            @Override
                            public void run() {
                                authenticateAccountByToken(loginStyle, providerToken);
                            }
                        });
                    }
                }, true);
        restAccountSocialLogin.setRetryPolicyIncremental(3, 1000, 1.5);
        restAccountSocialLogin.makeRequest();
    }

    /**
     * Opens a session for the account the token identifies, then enters the application.
     */
    private void loginViaToken(final LoginStyleEnum loginStyle, final String accountToken) {
        restAccountLoginViaTokenWithDevice = new RestAccountLoginViaTokenWithDevice(SessionInfo.INSTANCE.restUrl,
                new RequestLoginAccountViaTokenWithSession(SessionInfo.INSTANCE.client, SessionInfo.INSTANCE.applicationMode, AppConstants.APPLICATION_VERSION,
                        AppConstants.APPLICATION_VERSION_DETAIL, "X87ZQA", loginStyle, accountToken, SessionInfo.INSTANCE.language,
                        "In-application", (short) 0, Utils.getDeviceInformation(getActivityHostingThisFragment()), 0L, null),
                new RestRequestResponseListener<ResponseAccountLoginWithSessionInfo>() {
                    @Override
                    public void success(ResponseAccountLoginWithSessionInfo response) {
                        restAccountLoginViaTokenWithDevice = null;
                        loggedIn(loginStyle, response);
                    }

                    @Override
                    public void failure(StatusEnum status, String message, Throwable throwable) {
                        restAccountLoginViaTokenWithDevice = null;
                        loginFailed(status, "Failed to " + loginStyle + " login via token", message, throwable, new Runnable() {
                            @Override
                            public void run() {
                                // loginViaToken never shows loading itself, and loginFailed has
                                // already gone back to the scene, so the retry must put loading up
                                // first.
                                showLoading();
                                loginViaToken(loginStyle, accountToken);
                            }
                        });
                    }
                }, true);
        restAccountLoginViaTokenWithDevice.setRetryPolicyIncremental(3, 1000, 1.5);
        restAccountLoginViaTokenWithDevice.makeRequest();
    }

    /**
     * Enters the application with the new session, as the e-mail sign in does.
     */
    private void loggedIn(LoginStyleEnum loginStyle, ResponseAccountLoginWithSessionInfo response) {
        final DrabeViaActivity activity = getActivityHostingThisFragment();
        setSocialLoginPending(false);
        // the GCM id belongs to the previous session
        SharedPreferencesUtil.removeFromPreferences(activity, "prefs_gcm_id");
        // DRABEVIA is reported as "DrabeVia"; any other style is reported as its enum name run
        // through upperCaseFirstLetterRestLowercase.
        trackLoginFragmentEvent(loginStyle == LoginStyleEnum.DRABEVIA ? "DrabeVia" : StringUtils.upperCaseFirstLetterRestLowercase(loginStyle.name()));
        // The listener is read first: entering the application clears the backstack, this fragment included.
        final SuccessfulLoginListener listener = successfulLoginListener;
        activity.enterApplicationWithNewSession(loginStyle, response.getAccessToken(), response.getCountryId(), response.getCustomImageFolders(),
                response.getAccountIdHex(), response.getSessionId(), response.getAge(), response.getIsMale(), response.getUserAgentOverride(),
                response.getAdvertisingSDK(), response.isEulaAcceptanceRequired(), response.getEula(), response.getCurrentEditorialPublishId(),
                response.getAdvertSettings(), response.getNotifications());
        if (listener != null) {
            listener.loggedIn();
        }
    }

    /**
     * Goes back to the scene the login started from and tells the user why it failed; an
     * unexpected failure offers a retry.
     */
    private void loginFailed(StatusEnum status, String subject, String message, Throwable throwable, final Runnable retry) {
        // Clears the pending flag and any remembered Samsung token even when the fragment is
        // detached, so the next attempt starts clean.
        setSocialLoginPending(false);
        setExpiredAccessToken(null);
        showCurrentScene();
        final DrabeViaActivity activity = getActivityHostingThisFragment();
        // With no activity nothing can be shown, so the failure ends here without a message or a
        // log.
        if (activity == null || getActivity() == null) {
            return;
        }
        // Known account answers get a message and no retry, since resending the same values would
        // get the same answer; INCORRECT_PASSWORD and EMAIL_NOT_FOUND share one message.
        switch (status) {
            case INCORRECT_PASSWORD:
            case EMAIL_NOT_FOUND:
                showToast(R.string.message_dodgy_username_or_password);
                return;
            case EMAIL_USED:
                showToast(R.string.message_email_used);
                return;
            case TOKEN_INVALID:
                showToast(R.string.message_unable_to_login);
                return;
            // Any other status is logged and offered in a retry dialog whose retry runs the
            // caller's Runnable.
            default:
                VZAlert.logError(TAG, subject, message, throwable);
                activity.showDialogFragment(RetryDialogFragment.class, new FragmentInitializing<DirtyElementEnum, RetryDialogFragment>() {
                    @Override
                    public void initialiseFragment(RetryDialogFragment fragment) {
                        fragment.setRetryDialogEvents(new RetryDialogFragment.RetryDialogEvents() {
                            @Override
                            public void retry() {
                                retry.run();
                            }

                            // Backing out of the dialog does nothing more, because the user is
                            // already back on the scene.
                            @Override
                            public void backPressed() {
                            }
                        });
                    }
                }, null, false);
        }
    }

    /**
     * Called from onDestroy; each field is nulled after cancelling, so a second call does nothing.
     */
    private void cancelRequests() {
        if (restAccountCreateWithDevice != null) {
            restAccountCreateWithDevice.cancelRequest();
            restAccountCreateWithDevice = null;
        }
        if (restAccountSocialLogin != null) {
            restAccountSocialLogin.cancelRequest();
            restAccountSocialLogin = null;
        }
        if (restAccountLoginViaTokenWithDevice != null) {
            restAccountLoginViaTokenWithDevice.cancelRequest();
            restAccountLoginViaTokenWithDevice = null;
        }
        if (restAccountSamsungAuthenticate != null) {
            restAccountSamsungAuthenticate.cancelRequest();
            restAccountSamsungAuthenticate = null;
        }
    }

    /**
     * Whether the Samsung account app, which signs the user in, is installed.
     */
    public boolean isSamsungSignInPackageAvailable() {
        try {
            // getPackageInfo throws NameNotFoundException when the package is not installed, which
            // is the only way this method returns false.
            getActivity().getPackageManager().getPackageInfo(SAMSUNG_ACCOUNT_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Asks the Samsung account app for an access token; an expired token set before is handed to
     * it so it issues a new one. The answer comes back in onActivityResult.
     *
     * @param additionalFields account fields to return with the token, null for the login id and birthday
     */
    public void getSamsungAccountAccessToken(String[] additionalFields) {
        // The explicit package means only the Samsung account app receives the request. The extras
        // name this app, the fields wanted and, after a rejection, the token to replace.
        Intent intent = new Intent(SAMSUNG_ACTION_REQUEST_ACCESS_TOKEN);
        intent.setPackage(SAMSUNG_ACCOUNT_PACKAGE);
        intent.putExtra("mypackage", getActivity().getPackageName());
        // Null picks SAMSUNG_ADDITIONAL_FIELDS, as the TOKEN_INVALID retry in
        // validateSamsungAccount does.
        intent.putExtra("additional", additionalFields == null ? SAMSUNG_ADDITIONAL_FIELDS : additionalFields);
        if (expiredAccessToken != null) {
            intent.putExtra("expired_access_token", expiredAccessToken);
        }
        try {
            // Started from the hosting activity with REQUEST_CODE_SAMSUNG_ACCOUNT, which
            // onActivityResult switches on.
            getActivityHostingThisFragment().startActivityForResult(intent, REQUEST_CODE_SAMSUNG_ACCOUNT);
        } catch (ActivityNotFoundException e) {
            VZAlert.logError(TAG, "Samsung login failed", "The Samsung account app could not be opened", e);
            samsungLoginAbandoned();
            showToast(R.string.message_unable_to_login);
        }
    }

    /**
     * Checks the Samsung token with the server: a known account logs in, a new one goes to sign up
     * with the Samsung details filled in.
     */
    public void validateSamsungAccount(final Intent data) {
        // A missing intent or token ends the Samsung login here, before any request is made.
        final String accessToken = data == null ? null : data.getStringExtra("access_token");
        if (accessToken == null) {
            samsungLoginAbandoned();
            showToast(R.string.message_unable_to_login);
            return;
        }
        // Tells the server which Samsung API server issued the token; the value may be null.
        final String apiServerUrl = data.getStringExtra("api_server_url");
        showLoading();
        restAccountSamsungAuthenticate = new RestAccountSamsungAuthenticate(SessionInfo.INSTANCE.restUrl, new RequestAuthenticateSamsungAccount(
                SessionInfo.INSTANCE.client, SessionInfo.INSTANCE.applicationMode, AppConstants.APPLICATION_VERSION, AppConstants.APPLICATION_VERSION_DETAIL,
                "X87ZQA", apiServerUrl, accessToken), new RestRequestResponseListener<ResponseAuthenticateSamsungAccount>() {
            @Override
            public void success(ResponseAuthenticateSamsungAccount response) {
                restAccountSamsungAuthenticate = null;
                setExpiredAccessToken(null);
                // isRequestPassword marks a Samsung account that has no account here yet.
                if (response.isRequestPassword()) {
                    // no account yet: the sign up scene reads these values when it is entered
                    setSocialLoginPending(false);
                    // Only values the server returned are saved; a null value leaves any earlier
                    // saved value in place.
                    if (response.getEmail() != null) {
                        SharedPreferencesUtil.saveStringToPreferences(getActivity(), "com.drabevia.create_email", response.getEmail());
                    }
                    if (response.getDateOfBirth() != null) {
                        SharedPreferencesUtil.saveStringToPreferences(getActivity(), "com.drabevia.create_date_of_birth",
                                AppConstants.DATE_FORMAT.format(response.getDateOfBirth()));
                    }
                    runSignUpEmailIn(response.getFamilyName(), response.getGivenName(), response.getSamsungUserId());
                } else {
                    // A known account continues with loginViaToken while loading stays up.
                    loginViaToken(LoginStyleEnum.SAMSUNG, response.getAccessToken());
                }
            }

            @Override
            public void failure(StatusEnum status, String message, Throwable throwable) {
                restAccountSamsungAuthenticate = null;
                // The first TOKEN_INVALID finds expiredAccessToken null, so it stores the token
                // and asks the Samsung app again. If the new token is also rejected,
                // expiredAccessToken is set, so the failure falls to loginFailed, which clears it
                // and shows the unable to login message.
                if (status == StatusEnum.TOKEN_INVALID && expiredAccessToken == null) {
                    // The Samsung token has expired: ask the Samsung account app once for a new one.
                    showCurrentScene();
                    setExpiredAccessToken(accessToken);
                    getSamsungAccountAccessToken(null);
                    return;
                }
                // The retry resends the same intent, so the same Samsung token is checked again.
                loginFailed(status, "Failed to authenticate Samsung account", message, throwable, new Runnable() {
                    @Override
                    public void run() {
                        validateSamsungAccount(data);
                    }
                });
            }
        }, true);
        restAccountSamsungAuthenticate.setRetryPolicyIncremental(3, 1000, 1.5);
        restAccountSamsungAuthenticate.makeRequest();
    }

    /**
     * Ends a Samsung attempt that never reached the server: clears both pieces of login state and
     * re-enables the top scene's buttons.
     */
    private void samsungLoginAbandoned() {
        setSocialLoginPending(false);
        setExpiredAccessToken(null);
        BaseSceneHolder scene = sceneStack.peek();
        if (scene != null) {
            scene.enableButtons();
        }
    }

    public void setExpiredAccessToken(String expiredAccessToken) {
        this.expiredAccessToken = expiredAccessToken;
    }

    public CallbackManager getFacebookCallbackManager() {
        return facebookCallbackManager;
    }

    public FacebookCallback<LoginResult> getFacebookCallback() {
        return facebookCallback;
    }

    private void connectGoogleClient() {
        // Drops any earlier client first so only one client is ever connecting; this also clears
        // socialLoginPending.
        cleanGoogleClient();
        googleApiClient = new GoogleApiClient.Builder(getActivity())
                .addApi(Plus.API)
                .addScope(Plus.SCOPE_PLUS_LOGIN)
                .addScope(Plus.SCOPE_PLUS_PROFILE)
                .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                    @Override
                    public void onConnected(Bundle connectionHint) {
                        BaseSceneHolder scene = sceneStack.peek();
                        // The null check skips a connection that arrives after the client was
                        // cleaned, for example by onStop.
                        if (scene != null && googleApiClient != null) {
                            scene.googleOnConnected(googleApiClient);
                        }
                    }

                    @Override
                    public void onConnectionSuspended(int cause) {
                        Log.d(TAG, "Google client connection suspended: " + cause);
                    }
                })
                .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(ConnectionResult result) {
                        VZAlert.logError(TAG, "Google login failed", "Google client failed to connect: " + result.getErrorCode() + " " + result.getErrorMessage(), null);
                        // Cleaning also clears socialLoginPending, so a failed connect ends the
                        // attempt.
                        cleanGoogleClient();
                        showToast(R.string.message_unable_to_login);
                    }
                })
                .build();
        googleApiClient.connect();
    }

    public void cleanGoogleClient() {
        if (googleApiClient != null) {
            googleApiClient.disconnect();
            googleApiClient = null;
        }
        setSocialLoginPending(false);
    }

    /**
     * Lets go of the social sign in clients when a scene is left.
     */
    public void cleanSocialTools() {
        if (googleApiClient != null) {
            googleApiClient.disconnect();
            googleApiClient = null;
        }
    }

    public void setSocialLoginPending(boolean socialLoginPending) {
        this.socialLoginPending = socialLoginPending;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to Facebook first, whatever its code; after that, the codes this
        // fragment owns are matched.
        facebookCallbackManager.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_SAMSUNG_ACCOUNT:
                BaseSceneHolder scene = sceneStack.peek();
                // A result goes on only for a login still pending, with data and a scene to take
                // it; anything else, including a cancelled Samsung app, abandons the attempt.
                if (socialLoginPending && resultCode == Activity.RESULT_OK && data != null && scene != null) {
                    scene.samsungOnActivityResult(requestCode, resultCode, data);
                } else {
                    samsungLoginAbandoned();
                }
                break;
            case REQUEST_CODE_GOOGLE_RECOVERY:
                // the user has fixed what stopped Google from giving a token: try again
                if (resultCode == Activity.RESULT_OK) {
                    setSocialLoginPending(true);
                    connectGoogleClient();
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Stays null until the Google button has been clicked once.
        if (permissionRequester != null) {
            permissionRequester.checkResult(requestCode, permissions, grantResults);
        }
    }

    public SuccessfulLoginListener getSuccessfulLoginListener() {
        return successfulLoginListener;
    }

    public void setSuccessfulLoginListener(SuccessfulLoginListener successfulLoginListener) {
        this.successfulLoginListener = successfulLoginListener;
    }

    public void setEnteredLoginFragmentForAnalytics(String enteredLoginFragmentForAnalytics) {
        this.enteredLoginFragmentForAnalytics = enteredLoginFragmentForAnalytics;
    }

    /**
     * Records how the user left the login (the login style, or skipped) and where they came from.
     */
    public void trackLoginFragmentEvent(String action) {
        // The category is fixed; the action is the login style or other exit, and the label is
        // where the user entered from.
        AnalyticManager.INSTANCE.trackAnalytic(new AnalyticEvent(getScreenName(), AnalyticLogStyle.EVENT,
                AnalyticEventCategory.Login_Interaction, action, enteredLoginFragmentForAnalytics));
    }

    private void showToast(int messageResId) {
        // A request can finish after the fragment is detached, and the toast is skipped in that
        // case.
        if (getActivity() != null) {
            Toast.makeText(getActivity(), messageResId, Toast.LENGTH_SHORT).show();
        }
    }
}
