package com.drabevia.android.util.backstack;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.drabevia.android.util.UtilConfig;

import java.util.HashSet;
import java.util.Set;

/**
 * Use {@link BackstackFragmentActivity} to make use of this class
 *
 * To try and simplify common occurrences, this fragment encapsulates:
 * <ul>
 * <li>Manage the back button (stack) when navigating through multiple fragments</li>
 * <li>Know all dirty elements that have happened on its page set</li>
 * </ul>
 */
public abstract class BaseFragment<ACTIVITY extends BackstackFragmentActivity<ACTIVITY, DIRTY_ELEMENT>, DIRTY_ELEMENT> extends Fragment implements BackstackFragment<DIRTY_ELEMENT> {
    private static final String TAG = "BaseFragment";

    // If the fragment has been resumed for the first time yet
    private boolean fragmentHasShownFirstTime = false;

    protected ACTIVITY activity;

    // Identifiers for dirty elements, which is set outside and then refreshed by the individual
    // fragments
    private final Set<DIRTY_ELEMENT> dirtyPageElements = new HashSet<DIRTY_ELEMENT>();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Cached here and refreshed in onResume so the typed host is available before the first
        // display callback.
        activity = (ACTIVITY) getActivity();
    }

    /**
     * Override fragment lifecycle OnStart to detect if this is the first time a fragment has been
     * shown and notify anyone who is listening.
     */
    @Override
    public void onStart() {
        super.onStart();
        // Only the first start counts as a START display; later starts rely on resume or hidden
        // changes.
        if (!fragmentHasShownFirstTime) {
            Log.d(TAG, getClass().getName() + " is being displayed after START");
            fragmentIsBeingDisplayedInternal(FragmentDisplayReasonEnum.START);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Invoked when we are on the screen.
        if (!hidden) {
            Log.d(TAG, getClass().getName() + " is being displayed after FOCUSED");
            fragmentIsBeingDisplayedInternal(FragmentDisplayReasonEnum.FOCUSED);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        activity = (ACTIVITY) getActivity();

        // The first resume follows the START display; later resumes of a visible fragment display it again
        if (fragmentHasShownFirstTime) {
            if (isFragmentVisible()) {
                Log.d(TAG, getClass().getName() + " is being displayed after RESUME");
                fragmentIsBeingDisplayedInternal(FragmentDisplayReasonEnum.RESUME);
            }
        } else {
            // The first resume only marks the fragment as shown, because onStart already reported
            // START for it.
            fragmentHasShownFirstTime = true;
        }
    }

    @Override
    public boolean isFragmentVisible() {
        return isVisible();
    }

    /**
     * Get this fragment ready to be initialized (so the fragment can now add its initialize
     * methods here, not within any life cycle methods)
     *
     * @param displayReason Enum to explain the context of this happening
     */
    protected abstract void fragmentIsBeingDisplayed(FragmentDisplayReasonEnum displayReason);

    /**
     * Return a friendly title to be shown in the action bar while this fragment is showing
     *
     * @return CharSequence
     */
    public abstract CharSequence getActionBarTitleText();

    /**
     * Returns the icon resource shown alongside the action bar title.
     */
    public abstract int getActionBarTitleIcon();

    public <T extends BaseFragment<ACTIVITY, DIRTY_ELEMENT>> T navigateToFragment(Class<T> fragmentClass, FragmentInitializing<DIRTY_ELEMENT, T> fragmentInitializing, FragmentIsReady<DIRTY_ELEMENT, T> ready) {
        // Delegates to the host activity, so this must not be called before onAttach has set it.
        return activity.navigateToFragment(fragmentClass, fragmentInitializing, ready);
    }

    /**
     * Don't allow overriding this - do not add any statements to this method, but handle data in
     * {@link BaseFragment#fragmentIsBeingDisplayed(FragmentDisplayReasonEnum)}.
     *
     * @param displayReason Enum to explain the context of this happening
     */
    final void fragmentIsBeingDisplayedInternal(FragmentDisplayReasonEnum displayReason) {
        try {
            fragmentIsBeingDisplayed(displayReason);
            // Dirty elements are not refreshed on START, since a first display loads fresh data
            // anyway. The subclass's display hook runs before any refresh.
            if (displayReason != FragmentDisplayReasonEnum.START && containsDirtyElements()) {
                Log.d(TAG, "Fragment is flagged as dirty, requesting to reload:" + getClass().getName());
                refreshDirtyElements();
            }
        } catch (NullPointerException e) {
            UtilConfig.logError(TAG, "Failed to display fragment", "Null pointer when fragment is displayed - check life cycle", e);
        }
    }

    public ACTIVITY getActivityHostingThisFragment() {
        return activity;
    }

    /**
     * Fragments can override this if they want to do something on back
     *
     * @return If the event has been handled by the fragment
     */
    @Override
    public boolean handledBackPress() {
        return false;
    }

    public String getScreenName() {
        return null;
    }

    @Override
    public final boolean containsDirtyElements() {
        // Read without the lock, so a concurrent add may not be seen until the next display.
        return dirtyPageElements.size() > 0;
    }

    @Override
    public final void setDirtyElement(DIRTY_ELEMENT dirtyElement) {
        // Locked because elements can be flagged from other threads while a refresh is draining
        // the set.
        synchronized (dirtyPageElements) {
            dirtyPageElements.add(dirtyElement);
        }
    }

    /**
     * So we can synchronise here and handle it as needed
     */
    @Override
    public final void refreshDirtyElements() {
        synchronized (dirtyPageElements) {
            if (dirtyPageElements.size() > 0) {
                // Each refresh is posted to the main thread, so it runs after this method returns
                // and the set is cleared.
                Handler handler = new Handler(Looper.getMainLooper());
                for (final DIRTY_ELEMENT dirtyPageElement : dirtyPageElements) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!refreshDirtyElement(dirtyPageElement)) {
                                // Inside the Runnable, "this" is the Runnable rather than the
                                // fragment.
                                Log.wtf(TAG, "Unhandled dirty page element:" + dirtyPageElement + " for fragment:" + this);
                            }
                        }
                    });
                }
                // Cleared while still locked; an element flagged during the posted refreshes waits
                // for the next display. Duplicates collapse in the set, so each element refreshes
                // once.
                dirtyPageElements.clear();
            }
        }
    }

    /**
     * Handle the refreshing of each fragment
     *
     * @param dirtyPageElement The page element which has changed
     * @return If it was handled. If not handled, an error is raised
     */
    protected abstract boolean refreshDirtyElement(DIRTY_ELEMENT dirtyPageElement);

}
