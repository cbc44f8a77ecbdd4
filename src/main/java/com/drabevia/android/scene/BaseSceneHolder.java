package com.drabevia.android.scene;

import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;
import com.transitionseverywhere.ChangeBounds;
import com.transitionseverywhere.Scene;
import com.transitionseverywhere.Slide;
import com.transitionseverywhere.TransitionManager;
import com.transitionseverywhere.TransitionSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.BounceInterpolator;
import android.widget.Toast;

import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.drabevia.android.AppConstants;
import com.drabevia.android.DirtyElementEnum;
import com.drabevia.android.R;
import com.drabevia.android.SessionInfo;
import com.drabevia.android.Utils;
import com.drabevia.android.VZAlert;
import com.drabevia.android.dialog.CountryNotSupportedDialogFragment;
import com.drabevia.android.dialog.RetryDialogFragment;
import com.drabevia.android.dialog.UpdateRequiredDialogFragment;
import com.drabevia.android.fragment.LoginFragment;
import com.drabevia.android.request.GoogleAuthTokenRequest;
import com.drabevia.android.rest.RestRequestResponseListener;
import com.drabevia.android.rest.session.RestSessionNewSession;
import com.drabevia.android.util.DeviceUtils;
import com.drabevia.android.util.SharedPreferencesUtil;
import com.drabevia.android.util.backstack.FragmentInitializing;
import com.drabevia.gangnam.dc.domain.request.session.RequestNewSession;
import com.drabevia.gangnam.dc.domain.response.StatusEnum;
import com.drabevia.gangnam.dc.domain.response.session.ResponseNewSession;
import com.drabevia.gangnam.dc.enums.LoginStyleEnum;

import java.util.ArrayList;
import java.util.List;

abstract public class BaseSceneHolder {
    protected final String TAG = "Scene";
    // Id of the layout
    private int layoutId;
    // Scene which will be shown on screen
    Scene scene;
    // Fragment which encapsulates the scene
    LoginFragment fragmentParent;
    private View skipLoginClickField;
    View furtherLoginClickField;
    View ivLogo;

    // Transition (animation) direction
    public enum Direction {
        FORWARD,
        BACK
    }

    private Direction direction = Direction.FORWARD;
    // In case if out scene is empty we should not delay slide in animation
    private boolean emptyOutScene = true;
    // Transitions configuration, all timings are in milliseconds
    private int factor = 1;
    /**
     * The timings are computed once, at construction. Changing factor later at runtime does not
     * rescale them.
     */
    private int totalDuration = factor * 400;

    private int outMainDuration = factor * 125;
    private int outFooterDuration = factor * 150;

    private int longInDelay = factor * 150;
    private int inDelay;
    private int inBetweenItemsDelay = factor * 30;
    private int inBetweenFooterItemsDelay = factor * 50;
    private TransitionSet transitionSet;

    /**
     * Basic constructor of the scene
     *
     * @param layoutId       Id of the layout of the scene
     * @param fragmentParent Fragment which encapsulates the scene
     * @param scene          Scene which will be shown on screen
     */
    BaseSceneHolder(int layoutId, LoginFragment fragmentParent, Scene scene) {
        this.layoutId = layoutId;
        this.fragmentParent = fragmentParent;
        this.scene = scene;
    }

    /**
     * This is called with the activity result for this scene, to be handled by each subclass.
     */
    public abstract void samsungOnActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * Method which is run when the scene is entered, before setEnterAction.
     * It is for reading values from "permanent storage" to local variables, which might be referred later.
     */
    protected abstract void readValuesFromSharedPreferences();

    /**
     * Method which is run after readValuesFromSharedPreferences and before onResume.
     */
    protected abstract void setEnterAction();

    /**
     * Method which is run when the scene is exited, after onStop.
     * It is for clearing GUI resources and some local variables (if necessary). Values are
     * saved in a separate method.
     */
    protected abstract void setExitAction();

    /**
     * It is last method run when the scene is exited
     */
    protected abstract void saveValuesToSharedPreferences();

    /**
     * onResume hook method, run after readValuesFromSharedPreferences and setEnterAction methods.
     */
    public void onResume() {
    }

    /**
     * onPause hook method.
     */
    public void onPause() {
    }

    /**
     * onStop hook method, cancels the pending new session request
     */
    public void onStop() {
        if (restSessionNewSession != null) {
            restSessionNewSession.cancelRequest();
        }
    }

    /**
     * Obtains an authentication token from Google and authenticates the account with it
     *
     * @param mGoogleApiClient connected Google API client
     */
    public void googleOnConnected(GoogleApiClient mGoogleApiClient) {
        GoogleAuthTokenRequest googleAuthTokenRequest = new GoogleAuthTokenRequest(fragmentParent.getActivityHostingThisFragment(),
                mGoogleApiClient, new GoogleAuthTokenRequest.GoogleResponseListener() {
            @Override
            public void success(String token) {
                fragmentParent.authenticateAccountByToken(LoginStyleEnum.GOOGLE, token);
            }

            @Override
            public void failure(String statusMessage, Exception e) {
                Log.e(TAG, "taking authentication token from Google to obtain user details failed", e);
                if (e instanceof UserRecoverableAuthException) {
                    UserRecoverableAuthException userRecoverableAuthException = (UserRecoverableAuthException) e;
                    // The user can fix this error through the intent, but the client is still
                    // cleaned up and a failure toast is still shown below. The result of the
                    // recovery comes back with request code 0.
                    fragmentParent.getActivityHostingThisFragment().startActivityForResult(userRecoverableAuthException.getIntent(), 0);
                }
                fragmentParent.cleanGoogleClient();
                // The fragment may already be detached when this callback runs. In that case the
                // toast is skipped so that it is never given a null context.
                if (fragmentParent.getActivity() != null) {
                    Toast.makeText(fragmentParent.getActivity(), R.string.message_unable_to_login, Toast.LENGTH_SHORT).show();
                }
            }
        });
        googleAuthTokenRequest.makeRequest();
    }

    /**
     * Disable user interaction with the scene specific buttons.
     */
    protected abstract void disableOthersButtons();

    /**
     * Enable user interaction with the scene specific buttons.
     */
    protected abstract void enableOthersButtons();

    /**
     * Disable user interaction with buttons, it means more than just setEnabled(false), the skip and further login
     * fields are disabled together with their direct children
     */
    private void disableBasicButtons() {
        skipLoginClickField.setEnabled(false);
        // A field that is not a ViewGroup is returned as itself, so it is just set a second time.
        // Both click fields must already have been found by initBasicViews, or this throws a
        // NullPointerException.
        for (View v : getDirectChildren(skipLoginClickField)) {
            v.setEnabled(false);
        }
        furtherLoginClickField.setEnabled(false);
        for (View v : getDirectChildren(furtherLoginClickField)) {
            v.setEnabled(false);
        }
    }

    /**
     * Enable user interaction with buttons, it means more than just setEnabled(true), the skip and further login
     * fields are enabled together with their direct children
     */
    private void enableBasicButtons() {
        skipLoginClickField.setEnabled(true);
        for (View v : getDirectChildren(skipLoginClickField)) {
            v.setEnabled(true);
        }
        furtherLoginClickField.setEnabled(true);
        for (View v : getDirectChildren(furtherLoginClickField)) {
            v.setEnabled(true);
        }
    }

    public final void disableButtons() {
        disableBasicButtons();
        disableOthersButtons();
    }

    public final void enableButtons() {
        enableBasicButtons();
        enableOthersButtons();
    }

    /**
     * Returns the name of the scene
     */
    public abstract String getScreenName();

    /**
     * Initialize action which is run when the scene is entered
     * It is connected with animation scene enter hook method
     */
    protected void initOnEnterAction() {
        // Initialize basic views
        initBasicViews();
        // Read values in local variables
        readValuesFromSharedPreferences();
        // Update views by values from local variables
        setEnterAction();
        // Buttons are enabled only after the enter hooks have run. This means user input cannot
        // reach the scene before its local values and views are ready.
        onResume();
        enableButtons();
    }

    /**
     * Initialize action which is run when the scene is exited
     * It is connected with animation scene exit hook method
     */
    protected void initOnExitAction() {
        // The social tools are cleaned and the pending session request is cancelled before the
        // subclass clears its views. Saving to preferences comes last, as the hook contract above
        // requires.
        fragmentParent.cleanSocialTools();
        onStop();
        setExitAction();
        saveValuesToSharedPreferences();
    }

    /**
     * Execute the transitions between current scene and this scene with a new direction and adding to scene queue (if addToSceneQueue is true) depending on parameter provided by a user
     *
     * @param direction        transition's animation direction
     * @param addToSceneQueue true when scene should be added to stack, false otherwise
     */
    public final void execute(Direction direction, boolean addToSceneQueue) {
        this.direction = direction;
        // Add to scene enter and exit actions
        scene.setEnterAction(new Runnable() {
            @Override
            public void run() {
                initOnEnterAction();
            }
        });
        scene.setExitAction(new Runnable() {
            @Override
            public void run() {
                initOnExitAction();
            }
        });

        // Set global transition set parameters
        transitionSet = new TransitionSet();
        // totalDuration is the default for every transition in the set. The slide-outs override it
        // with their own shorter durations.
        transitionSet.setDuration(totalDuration);
        transitionSet.setInterpolator(new BounceInterpolator());
        transitionSet.setOrdering(TransitionSet.ORDERING_TOGETHER);
        transitionSet.addTransition(new ChangeBounds());

        // Go through out scene to get ids and build exit transition
        addTransitionForOutPreviousScene((ViewGroup) fragmentParent.getActivity().findViewById(R.id.scene_container));

        // Go through all the in scene components and build input transition
        addTransitionForInScene((ViewGroup) LayoutInflater.from(fragmentParent.getActivity()).inflate(layoutId, null));

        try {
            // Run transition animation
            TransitionManager.go(scene, transitionSet);
        } catch (NullPointerException e) {
            Log.w(TAG, "Failed to transition the animation scene", e);
        }

        if (addToSceneQueue) {
            fragmentParent.push(this);
        }
    }

    /**
     * Execute the transitions between current scene and this scene with a new direction
     *
     * @param direction transition's animation direction
     */
    public final void execute(Direction direction) {
        // Forward moves are pushed on the fragment's scene stack and back moves are not. This
        // keeps the stack from growing when the user returns to a previous scene.
        execute(direction, (direction == Direction.BACK) ? false : true);
    }

    // Footer will slide from the bottom of the screen
    // Side values are given by Gravity implementation
    private int getFooterSlideEdge() {
        return Gravity.BOTTOM;
    }

    // Based on animation direction slide edge will be calculated
    // Gravity value for Forward direction is RIGHT (slide in from the right),
    // for Backward direction LEFT (slide in from the left)
    private int getSlideInEdge() {
        int gravity = Gravity.RIGHT;
        switch (direction) {
            case FORWARD: {
                gravity = Gravity.RIGHT;
                break;
            }
            case BACK: {
                gravity = Gravity.LEFT;
            }
        }
        return gravity;
    }

    // Based on animation direction slide out edge will be calculated
    // Gravity value for Forward direction is LEFT (slide out to the left),
    // for Backward direction RIGHT (slide out to the right)
    private int getPreviousSlideOutEdge() {
        int gravity = Gravity.LEFT;
        switch (direction) {
            case FORWARD: {
                gravity = Gravity.LEFT;
                break;
            }
            case BACK: {
                gravity = Gravity.RIGHT;
            }
        }
        return gravity;
    }

    // Initialize if not null constituent view group of application scene which is going to
    // be replaced (slide out in built transitions)
    private void addTransitionForOutPreviousScene(ViewGroup outSceneContainer) {
        List<View> sceneChildViews = new ArrayList<>();
        List<View> sceneFooterChildViews = new ArrayList<>();
        if (outSceneContainer != null) {
            List<View> outSceneContainerChildren = getAllMainContentChildren(outSceneContainer);
            List<View> untaggedViews = new ArrayList<>();
            for (View child : outSceneContainerChildren) {
                // A view with no tag gets no out transition and leaves the screen without
                // animation. The root container and any view that should not slide must keep a
                // null tag.
                if (child.getTag() == null) {
                    untaggedViews.add(child);
                }
            }
            outSceneContainerChildren.removeAll(untaggedViews);
            for (View child : outSceneContainerChildren) {
                String footerTag = fragmentParent.getResources().getString(R.string.tag_footer);
                // The footer tag string is compared exactly against the view's tag. Any other
                // non-null tag counts as main content. A non-CharSequence tag would throw
                // ClassCastException at this cast.
                if (!TextUtils.equals(footerTag, (CharSequence) child.getTag())) {
                    sceneChildViews.add(child);
                } else {
                    sceneFooterChildViews.add(child);
                }
            }
            // Removes from the main-content list any view already placed in the footer list. The
            // loop above sends each view to only one of the two lists, so this call changes
            // nothing as the code stands.
            sceneChildViews.removeAll(sceneFooterChildViews);
            addTransitionForOutMainContent(sceneChildViews);
            addTransitionForOutFooter(sceneFooterChildViews);
        }
    }

    // Add to transition set the slide out of the previous scene main content
    private void addTransitionForOutMainContent(List<View> sceneChildViews) {
        // Initialize transformation animation for all the out scene children elements
        Slide slideOutMainContent = new Slide(getPreviousSlideOutEdge());
        for (View v : sceneChildViews) {
            slideOutMainContent.addTarget(v.getId());
        }
        if (!slideOutMainContent.getTargetIds().isEmpty()) {
            slideOutMainContent.setDuration(outMainDuration);
            transitionSet.addTransition(slideOutMainContent);
            // This flag is read later by addTransitionForInScene to choose the in delay. The out
            // scene must therefore be processed before the in scene. The flag is only ever set to
            // false, so once an out scene has had main content, later execute calls on this holder
            // keep the long delay.
            emptyOutScene = false;
        }
    }

    // Add to transition set the slide out of the previous scene footer
    private void addTransitionForOutFooter(List<View> sceneFooterChildViews) {
        // Initialize transformation animation for all the out scene footer elements
        Slide slideOutFooter = new Slide(getFooterSlideEdge());
        for (View v : sceneFooterChildViews) {
            slideOutFooter.addTarget(v.getId());
        }
        if (!slideOutFooter.getTargetIds().isEmpty()) {
            slideOutFooter.setDuration(outFooterDuration);
            transitionSet.addTransition(slideOutFooter);
        }
    }

    // Add to transition set the slide in of the new scene content and footer
    private void addTransitionForInScene(ViewGroup inSceneContainer) {
        List<View> sceneChildViews = new ArrayList<>();
        List<View> sceneFooterChildViews = new ArrayList<>();

        List<View> inSceneContainerChildren = getAllMainContentChildren(inSceneContainer);
        List<View> untaggedViews = new ArrayList<>();
        for (View child : inSceneContainerChildren) {
            if (child.getTag() == null) {
                untaggedViews.add(child);
            }
        }
        inSceneContainerChildren.removeAll(untaggedViews);
        for (View child : inSceneContainerChildren) {
            String footerTag = fragmentParent.getResources().getString(R.string.tag_footer);
            if (TextUtils.equals(footerTag, (CharSequence) child.getTag())) {
                sceneFooterChildViews.add(child);
            } else {
                sceneChildViews.add(child);
            }
        }

        // Set in delay to default value in case if previous scene is empty
        inDelay = 0;
        // With an empty out scene, in items start at once. Otherwise they wait longInDelay (150
        // ms) so the old content can partly leave first. For example, with a non-empty out scene,
        // the first main item starts at 150 ms and the next at 180 ms.
        if (!emptyOutScene) {
            inDelay = longInDelay;
        }

        // Initialize transformation animation for all the in scene children elements
        addTransitionForInMainContent(sceneChildViews);
        addTransitionForInFooter(sceneFooterChildViews);
    }

    // Add to input scene transition all main elements
    private void addTransitionForInMainContent(List<View> sceneChildViews) {
        Resources r = fragmentParent.getResources();
        for (View v : sceneChildViews) {
            final String socialRowTag = r.getString(R.string.tag_social_row);
            final String logoTag = r.getString(R.string.tag_logo);
            // Views tagged as the social row must be ViewGroups, because the cast below assumes
            // it. Each child of the row slides in on its own, with a delay that grows by
            // inBetweenItemsDelay per child.
            if (TextUtils.equals(socialRowTag, (String) v.getTag())) {
                final ViewGroup socialRowContainer = (ViewGroup) v;
                // Go slide in for all the buttons in row inside this ViewGroup
                if (direction == Direction.FORWARD) {
                    for (int i = 0; i < socialRowContainer.getChildCount(); i++) {
                        Slide slideInSocialRow = new Slide(getSlideInEdge());
                        slideInSocialRow.addTarget(socialRowContainer.getChildAt(i).getId());
                        slideInSocialRow.setStartDelay(inDelay);
                        if (!slideInSocialRow.getTargetIds().isEmpty()) {
                            transitionSet.addTransition(slideInSocialRow);
                            inDelay += inBetweenItemsDelay;
                        }
                    }
                } else {
                    for (int i = socialRowContainer.getChildCount() - 1; i >= 0; i--) {
                        Slide slideInSocialRow = new Slide(getSlideInEdge());
                        slideInSocialRow.addTarget(socialRowContainer.getChildAt(i).getId());
                        slideInSocialRow.setStartDelay(inDelay);
                        if (!slideInSocialRow.getTargetIds().isEmpty()) {
                            transitionSet.addTransition(slideInSocialRow);
                            inDelay += inBetweenItemsDelay;
                        }
                    }
                }
            } else if (TextUtils.equals(logoTag, (String) v.getTag())) {
                // The logo moves to its new bounds rather than sliding in, and it does not advance
                // inDelay. The item after the logo therefore starts at the same time as the logo.
                ChangeBounds changeBounds = new ChangeBounds();
                changeBounds.addTarget(v.getId());
                changeBounds.setStartDelay(inDelay);
                transitionSet.addTransition(changeBounds);
            } else {
                // Slide in for all the other components
                Slide slideIn = new Slide(getSlideInEdge());
                slideIn.addTarget(v.getId());
                slideIn.setStartDelay(inDelay);
                if (!slideIn.getTargetIds().isEmpty()) {
                    transitionSet.addTransition(slideIn);
                    inDelay += inBetweenItemsDelay;
                }
            }
        }
    }

    // Add to transition set the footer of the new scene
    private void addTransitionForInFooter(List<View> sceneFooterChildViews) {
        // Slide in each footer element from the bottom with a growing delay
        for (View v : sceneFooterChildViews) {
            Slide slideInBottom = new Slide(getFooterSlideEdge());
            slideInBottom.addTarget(v.getId());
            slideInBottom.setStartDelay(inDelay);
            if (!slideInBottom.getTargetIds().isEmpty()) {
                transitionSet.addTransition(slideInBottom);
            }
            // Unlike the main content, the footer delay grows for every footer view, even one that
            // adds no transition. Three footer views after a 210 ms main delay start at 210, 260
            // and 310 ms.
            inDelay += inBetweenFooterItemsDelay;
        }
    }

    // Recursively return list of the View and, for ViewGroups, all of its descendants
    private ArrayList<View> getAllMainContentChildren(View v) {

        if (!(v instanceof ViewGroup)) {
            ArrayList<View> viewArrayList = new ArrayList<>();
            viewArrayList.add(v);
            return viewArrayList;
        }

        ArrayList<View> result = new ArrayList<>();

        ViewGroup vg = (ViewGroup) v;
        result.add(vg);

        for (int i = 0; i < vg.getChildCount(); i++) {
            result.addAll(getAllMainContentChildren(vg.getChildAt(i)));
        }
        return result;
    }

    // Return all direct children of ViewGroup, in case if View is not ViewGroup return list with the View
    private ArrayList<View> getDirectChildren(View v) {
        ArrayList<View> result = new ArrayList<>();

        if (!(v instanceof ViewGroup)) {
            result.add(v);
            return result;
        }

        ViewGroup vg = (ViewGroup) v;

        for (int i = 0; i < vg.getChildCount(); i++) {
            View child = vg.getChildAt(i);
            result.add(child);
        }

        return result;
    }

    @Override
    public final boolean equals(Object o) {
        // Two holders are equal when their runtime classes match, whatever their state. This lets
        // a scene stack compare scenes by type. A null argument throws a NullPointerException
        // here, and hashCode is not overridden to match.
        return (this.getClass().equals(o.getClass()));
    }

    /**
     * Return information about availability of the internet connection
     *
     * @return true when device is online, false otherwise
     */
    public boolean isNetworkAvailable() {
        boolean isAvailable = true;

        if (!DeviceUtils.isOnline(fragmentParent.getActivity())) {
            isAvailable = false;
            Toast.makeText(fragmentParent.getActivity(), R.string.message_no_internet_connection, Toast.LENGTH_SHORT).show();
        }
        return isAvailable;
    }

    // Initialize basic user interface views
    private void initBasicViews() {
        ivLogo = scene.getSceneRoot().findViewById(R.id.iv_drabevia_logo_top);
        final DisplayMetrics displayMetrics = new DisplayMetrics();
        fragmentParent.getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // The top padding is the logo_stay_top fraction of the screen height in pixels. For
        // example, a fraction of 10% on a 1920 px high display gives 192 px.
        ivLogo.setPadding(0, (int) fragmentParent.getResources().getFraction(R.fraction.logo_stay_top, displayMetrics.heightPixels, 1), 0, 0);

        skipLoginClickField = scene.getSceneRoot().findViewById(R.id.skipLoginClickField);
        skipLoginClickField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                executeSkip();
            }
        });

        View loginLoginClickField = scene.getSceneRoot().findViewById(R.id.signInLoginClickField);
        View signupLoginClickField = scene.getSceneRoot().findViewById(R.id.signUpLoginClickField);
        // The sign-in field takes priority when a layout has both. If a layout has neither,
        // furtherLoginClickField keeps its previous value, which may be null, and enabling the
        // buttons then fails.
        if (loginLoginClickField != null) {
            furtherLoginClickField = loginLoginClickField;
            furtherLoginClickField.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fragmentParent.runSignInIn();
                }
            });
        } else if (signupLoginClickField != null) {
            furtherLoginClickField = signupLoginClickField;
            furtherLoginClickField.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fragmentParent.runSignUpEmailIn(null,null,null);
                }
            });
        }
    }


    ////////////////////////////////////////////////////////////////
    //
    // SKIP
    
    private RestSessionNewSession restSessionNewSession;

    /**
     * Creates request for new session
     */
    private void executeSkip() {
        // Buttons stay disabled for the whole request. They are enabled again only when the user
        // backs out of the retry dialog; success leaves the login screen.
        disableButtons();
        String anonymousToken = SharedPreferencesUtil.getStringFromPreferences(fragmentParent.getActivity(), "ANONYMOUS_ACCESS_TOKEN");

        restSessionNewSession = new RestSessionNewSession(SessionInfo.INSTANCE.restUrl,
                new RequestNewSession(SessionInfo.INSTANCE.client, SessionInfo.INSTANCE.applicationMode, AppConstants.APPLICATION_VERSION,
                        AppConstants.APPLICATION_VERSION_DETAIL, "X87ZQA", LoginStyleEnum.ANONYMOUS, anonymousToken, SessionInfo.INSTANCE.language, SharedPreferencesUtil
                        .getShortFromPreferences(fragmentParent.getActivityHostingThisFragment(), "com.drabevia.last_countryId"), Utils
                        .getDeviceInformation(fragmentParent.getActivityHostingThisFragment()), "In-application", 0L, null,
                        null), new RestRequestResponseListener<ResponseNewSession>() {

            @Override
            public void success(ResponseNewSession response) {
                // The field is cleared before any handling, so that onStop does not cancel a
                // request that has already finished.
                restSessionNewSession = null;
                fragmentParent.trackLoginFragmentEvent("Skipped");
                fragmentParent.getActivityHostingThisFragment().enterApplicationWithNewSession(response.getLoginStyle(),
                        response.getAccessToken(), response.getCountryId(), response.getCustomImageFolders(),
                        response.getAccountIdHex(), response.getSessionId(), response.getAge(), response.getIsMale(),
                        response.getUserAgentOverride(), response.getAdvertisingSDK(), response.isEulaAcceptanceRequired(),
                        response.getEula(), response.getCurrentEditorialPublishId(), response.getAdvertSettings(),
                        response.getNotifications());
            }

            @Override
            public void failure(StatusEnum status, String message, Throwable throwable) {
                restSessionNewSession = null;
                switch (status) {
                    case COUNTRY_NOT_SUPPORTED:
                        fragmentParent.getActivityHostingThisFragment().showDialogFragment(CountryNotSupportedDialogFragment.class, null,
                                null, false);
                        break;
                    case MUST_UPDATE:
                        fragmentParent.getActivityHostingThisFragment().showDialogFragment(UpdateRequiredDialogFragment.class, null, null,
                                false);
                        break;
                    case TOKEN_INVALID:
                        // User trying to use anonymous token
                        fragmentParent.getActivityHostingThisFragment().logout("Error");
                        break;
                    default:
                        VZAlert.logError(TAG, "Failed to create new session", message, throwable);
                        fragmentParent.getActivityHostingThisFragment().showDialogFragment(RetryDialogFragment.class,
                                new FragmentInitializing<DirtyElementEnum, RetryDialogFragment>() {
                                    @Override
                                    public void initialiseFragment(RetryDialogFragment retryDialogFragment) {
                                        retryDialogFragment.setRetryDialogEvents(new RetryDialogFragment.RetryDialogEvents() {
                                            @Override
                                            public void retry() {
                                                // A retry builds a new request with a fresh read of
                                                // the anonymous token, and the buttons are disabled
                                                // again.
                                                executeSkip();
                                            }

                                            @Override
                                            public void backPressed() {
                                                enableButtons();
                                            }
                                        });
                                    }
                                }, null, false);
                }

            }

        }, true);
        // The request is tried 3 times, starting with a 1000 ms wait that grows by a factor of
        // 1.5. Under the usual incremental scheme, the waits would be about 1000, 1500 and 2250
        // ms.
        restSessionNewSession.setRetryPolicyIncremental(3, 1000, 1.5);
        restSessionNewSession.makeRequest();
    }

    

}
