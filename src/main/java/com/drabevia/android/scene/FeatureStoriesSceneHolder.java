/*
 * Drives the sign-up landing scene: a pager of feature stories that advances by itself and four
 * sign-up buttons (Facebook, Google, Samsung, email). setEnterAction binds the views and
 * listeners. onResume starts a timer that posts a self-repeating runnable on a main-thread
 * Handler, and onPause and onStop cancel it, alongside the parent fragment's background video.
 * Touching the pager pauses that timer and switches to the faster scroll factor until the finger
 * lifts. The shared-preferences read hook here removes stored login and account-creation fields
 * instead of reading them. The current page is kept across exit and re-entry in lastViewedPage.
 */
package com.drabevia.android.scene;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import com.transitionseverywhere.Scene;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.login.widget.LoginButton;
import com.drabevia.android.R;
import com.drabevia.android.adapter.FeatureStoriesAdapter;
import com.drabevia.android.fragment.LoginFragment;
import com.drabevia.android.util.SharedPreferencesUtil;
import com.drabevia.android.view.CustomViewPager;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.Arrays;

public class FeatureStoriesSceneHolder extends BaseSceneHolder {

    private final String TAG = "FeatureStoriesScene";

    private PagerAdapter pagerAdapter;
    private Handler uiHandler;
    private Runnable runnableChangePager;

    private CustomViewPager vpFeaturesStories;

    private LoginButton facebookAuthBtn;
    private View btnFacebookSignUp;
    private View btnGoogleSignUp;
    private View btnSamsungSignUp;
    private View btnEmailSignUp;

    /**
     * Delay in milliseconds between automatic page changes, and also the wait before the first
     * change after each start.
     */
    private long INTERVAL_CHANGE_PAGE = 5000;

    /**
     * Scroll factor given to CustomViewPager while nobody is touching it; the touch listener swaps
     * in fasterScrollDurationFactor on ACTION_DOWN and restores this one on ACTION_UP.
     */
    private double defaultScrollDurationFactor = 4.0;
    private double fasterScrollDurationFactor = 1;

    /**
     * Page index written by setExitAction and applied again in setEnterAction, so re-entering the
     * scene reopens the same story; the first entry shows page 0.
     */
    private int lastViewedPage = 0;

    /**
     * The scene is built from the scene_feature_stories layout inside sceneRoot, and the same
     * layout id is passed to the base class.
     */
    public FeatureStoriesSceneHolder(ViewGroup sceneRoot, LoginFragment fragmentParent) {
        super(R.layout.scene_feature_stories, fragmentParent,
                Scene.getSceneForLayout(sceneRoot, R.layout.scene_feature_stories, fragmentParent.getActivity()));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The timer is restarted on every resume; startChangePagerService clears any pending run
        // first, so a resume never leaves two runnables queued.
        startChangePagerService();
        this.fragmentParent.startVideoBackground();
    }

    @Override
    public void onPause() {
        super.onPause();
        stopChangePagerService();
        this.fragmentParent.pauseVideoBackground();
    }

    @Override
    public void onStop() {
        super.onStop();
        stopChangePagerService();
        this.fragmentParent.stopVideoBackground();
    }

    @Override
    public void samsungOnActivityResult(int requestCode, int resultCode, Intent data) {
        fragmentParent.validateSamsungAccount(data);
    }

    private void startChangePagerService() {

        // the handler and runnable are created lazily on first start
        if (uiHandler != null) {
            // Removing before posting keeps at most one pending page change, even when a start
            // comes from both onResume and a touch release.
            uiHandler.removeCallbacks(runnableChangePager);
            uiHandler.postDelayed(runnableChangePager, INTERVAL_CHANGE_PAGE);
        } else {
            initChangePagerServiceComponents();
            // Recursing once is bounded: after init uiHandler is non-null, so the second call takes
            // the first branch.
            startChangePagerService();
        }
    }

    /**
     * Creates the handler and the looping runnable once; startChangePagerService calls this only
     * while uiHandler is still null.
     */
    private void initChangePagerServiceComponents() {
        uiHandler = new Handler(Looper.getMainLooper());
        runnableChangePager = new Runnable() {
            @Override
            public void run() {

                // Wraps around at the end: with 4 pages and item 3 showing, nextPageId is 4,
                // getCount() 4 is not greater than 4, so the pager goes back to 0. The log line
                // below still prints 4 in that case.
                int nextPageId = vpFeaturesStories.getCurrentItem() + 1;
                if(pagerAdapter.getCount() > nextPageId) {
                    vpFeaturesStories.setCurrentItem(nextPageId, true);
                } else {
                    vpFeaturesStories.setCurrentItem(0, true);
                }

                Log.d(TAG, "change page to: " + nextPageId);

                // The runnable posts itself again, so paging continues until
                // stopChangePagerService removes it from the handler.
                uiHandler.postDelayed(this, INTERVAL_CHANGE_PAGE);
            }
        };
    }

    /**
     * Does nothing if the timer was never started, because uiHandler is only created on the first
     * start.
     */
    private void stopChangePagerService() {
        if(uiHandler != null) {
            uiHandler.removeCallbacks(runnableChangePager);
            Log.v(TAG, " stop changing view pager item service");
        }
    }

    @Override
    protected void readValuesFromSharedPreferences() {
        cleanLoginDetailsFromSharedPreferences();
    }

    /**
     * Removes seven stored keys: email, password, reset email, and the create_ email, date of
     * birth, gender and password values.
     */
    private void cleanLoginDetailsFromSharedPreferences() {
        Context context = fragmentParent.getActivity();
        SharedPreferencesUtil.removeFromPreferences(context, "com.drabevia.email");
        SharedPreferencesUtil.removeFromPreferences(context, "com.drabevia.password");
        SharedPreferencesUtil.removeFromPreferences(context, "com.drabevia.email_to_reset");
        SharedPreferencesUtil.removeFromPreferences(context, "com.drabevia.create_email");
        SharedPreferencesUtil.removeFromPreferences(context, "com.drabevia.create_date_of_birth");
        SharedPreferencesUtil.removeFromPreferences(context, "com.drabevia.create_gender");
        SharedPreferencesUtil.removeFromPreferences(context, "com.drabevia.create_password");
    }

    @Override
    protected void saveValuesToSharedPreferences() {
    }

    @Override
    protected void setEnterAction() {
        pagerAdapter = new FeatureStoriesAdapter(fragmentParent.getActivity());
        vpFeaturesStories = (CustomViewPager) scene.getSceneRoot().findViewById(R.id.vpFeaturesStories);
        vpFeaturesStories.setAdapter(pagerAdapter);
        vpFeaturesStories.setScrollDurationFactor(defaultScrollDurationFactor);
        vpFeaturesStories.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // A press cancels the timer so the page does not change under the user's finger;
                // the release restarts it with a full INTERVAL_CHANGE_PAGE delay.
                if(event.getAction() == MotionEvent.ACTION_DOWN) {
                    vpFeaturesStories.setScrollDurationFactor(fasterScrollDurationFactor);
                    Log.d(TAG, "User starts interacting with viewpager - hold changing view pager item service and decrease scroll duration factor");
                    stopChangePagerService();
                } else if(event.getAction() == MotionEvent.ACTION_UP) {
                    vpFeaturesStories.setScrollDurationFactor(defaultScrollDurationFactor);
                    Log.d(TAG, "User stops interacting with viewpager - start changing view pager item service and increase scroll duration factor");
                    startChangePagerService();
                }

                // Returning false leaves the event unconsumed, so the pager still handles the
                // swipe itself.
                return false;
            }
        });

        CirclePageIndicator titleIndicator = (CirclePageIndicator) scene.getSceneRoot().findViewById(R.id.indicatorFeatureStories);
        titleIndicator.setViewPager(vpFeaturesStories);

        // Restores the page that was showing on the last exit, or 0 on the first entry.
        vpFeaturesStories.setCurrentItem(lastViewedPage, true);

        btnFacebookSignUp = scene.getSceneRoot().findViewById(R.id.btnFacebookSignUp);
        btnFacebookSignUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Without a network the tap does nothing. Otherwise it marks a social login as
                // pending and forwards the click to the Facebook LoginButton. That button is
                // assigned further down in this method, which finishes before any tap can arrive.
                if (isNetworkAvailable()) {
                    fragmentParent.setSocialLoginPending(true);
                    facebookAuthBtn.performClick();
                }

            }
        });

        // The LoginButton is tied to the parent fragment and its callback manager, so the login
        // result is delivered through the fragment's Facebook callback.
        facebookAuthBtn = (LoginButton) scene.getSceneRoot().findViewById(R.id.facebookAuthBtn);
        facebookAuthBtn.setFragment(fragmentParent);
        facebookAuthBtn.setReadPermissions(Arrays.asList("public_profile", "email", "user_birthday"));
        facebookAuthBtn.registerCallback(fragmentParent.getFacebookCallbackManager(), fragmentParent.getFacebookCallback());

        btnGoogleSignUp = scene.getSceneRoot().findViewById(R.id.btnGoogleSignUp);
        btnGoogleSignUp.setOnClickListener(fragmentParent.googleOnClickListener);

        btnEmailSignUp = scene.getSceneRoot().findViewById(R.id.btnEmailSignUp);
        btnEmailSignUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fragmentParent.runSignUpEmailIn(null, null, null);
            }
        });

        btnSamsungSignUp = scene.getSceneRoot().findViewById(R.id.btnSamsungSignUp);
        // The Samsung button gets a listener only when the sign-in package is available; otherwise
        // it is removed from the layout with GONE.
        if(fragmentParent.isSamsungSignInPackageAvailable()) {
            btnSamsungSignUp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (isNetworkAvailable()) {
                        // Buttons are disabled before the token request starts, the pending flag
                        // is set, and any stored expired token is cleared before the parent asks
                        // for a new Samsung access token.
                        disableButtons();
                        fragmentParent.setSocialLoginPending(true);
                        fragmentParent.setExpiredAccessToken(null);
                        fragmentParent.getSamsungAccountAccessToken(null);
                    }

                }
            });
        } else {
            btnSamsungSignUp.setVisibility(View.GONE);
        }
    }

    @Override
    protected void setExitAction() {
        // Saves the current page so the next setEnterAction can restore it.
        lastViewedPage = vpFeaturesStories.getCurrentItem();
    }

    @Override
    protected void disableOthersButtons() {
        // Turns off all four sign-up buttons together, so only one sign-up flow can start at a
        // time.
        btnSamsungSignUp.setEnabled(false);
        btnGoogleSignUp.setEnabled(false);
        btnFacebookSignUp.setEnabled(false);
        btnEmailSignUp.setEnabled(false);
    }

    @Override
    protected void enableOthersButtons() {
        btnSamsungSignUp.setEnabled(true);
        btnGoogleSignUp.setEnabled(true);
        btnFacebookSignUp.setEnabled(true);
        btnEmailSignUp.setEnabled(true);
    }

    @Override
    public String getScreenName() {
        return "Sign Up - Landing";
    }
}
