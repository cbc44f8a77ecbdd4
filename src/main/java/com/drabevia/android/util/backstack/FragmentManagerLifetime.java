package com.drabevia.android.util.backstack;

/**
 * Decides how long a navigated fragment is kept and whether back can return to it.
 */
public enum FragmentManagerLifetime {
    /**
     * Keep the fragment list for the duration of the current Activity.
     */
    KEEP,

    /**
     * Keep the fragment list for the duration of the current Activity, but don't add anything to
     * the backstack.
     */
    KEEP_BUT_NO_BACKSTACK,

    /**
     * Remove the fragment when you hit back from the fragment or when it gets
     * hidden (navigate to another fragment)
     */
    REMOVE
}
