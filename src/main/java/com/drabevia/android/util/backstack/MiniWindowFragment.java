package com.drabevia.android.util.backstack;

public abstract class MiniWindowFragment<ACTIVITY extends BackstackFragmentActivity<ACTIVITY, DIRTY_ELEMENT>, DIRTY_ELEMENT> extends BaseFragment<ACTIVITY, DIRTY_ELEMENT> {

    /**
     * Starts false, so a fragment that is never windowed never gets a normal-mode callback.
     */
    private boolean currentlyShownWindowed = false;

    /**
     * Does the current fragment setup allow it to fit in a mini window
     *
     * @return True if fits in a window
     */
    protected abstract boolean canGoMiniWindow();

    /**
     * The fragment is currently showing in a window and it needs to change its content to be contained
     * within a smaller window, instead of filling the screen
     */
    protected abstract void fragmentIsNowWindowedMode();

    /**
     * The fragment is currently showing within the window bounds at the moment, but it has now been
     * reopened and is showing at the top of the stack.
     */
    protected abstract void fragmentIsNowNormalMode();

    final boolean isCurrentlyShownWindowed() {
        return currentlyShownWindowed;
    }

    /**
     * Set whether the fragment is shown within a mini window
     *
     * @param currentlyShownWindowed If the fragment is now showing within a window
     */
    final void setCurrentlyShownWindowed(boolean currentlyShownWindowed) {
        // Callbacks fire only when the state actually changes, so repeated calls with the same
        // value do nothing.
        if (this.currentlyShownWindowed != currentlyShownWindowed) {
            this.currentlyShownWindowed = currentlyShownWindowed;
            if (currentlyShownWindowed) {
                fragmentIsNowWindowedMode();
            } else {
                fragmentIsNowNormalMode();
            }
        }
    }

    /**
     * If the fragment has been completed and should just be removed totally.
     *
     * @param forceClose If the fragment should always be removed
     */
    public void closeFragment(boolean forceClose) {
        // Closing is left to the host activity, which must already be attached; forceClose is
        // passed along unchanged.
        activity.closeMiniWindowFragment(this, forceClose);
    }

    @Override
    public boolean handledBackPress() {
        // Same behaviour as the base class, so by default back is not handled here.
        return super.handledBackPress();
    }
}
