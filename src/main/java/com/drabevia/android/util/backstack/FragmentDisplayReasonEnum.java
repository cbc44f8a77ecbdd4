package com.drabevia.android.util.backstack;

/**
 * Tells fragmentIsBeingDisplayed why it was called; dirty refreshes skip START.
 */
public enum FragmentDisplayReasonEnum {
    /**
     * Because the fragment has reached Fragment#onStart
     */
    START,

    /**
     * Because the fragment has been resumed (typically from Activity#OnResume)
     */
    RESUME,

    /**
     * Because the fragment has now gained focus
     */
    FOCUSED
}
