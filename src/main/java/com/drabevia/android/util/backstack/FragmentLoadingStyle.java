package com.drabevia.android.util.backstack;

/**
 * The fragment can either keep a single instance of itself or always create a new instance depending
 * on the situation.
 */
public enum FragmentLoadingStyle {

    /**
     * Reuse the existing fragment instance if the fragment already exists
     */
    SINGLE_INSTANCE,

    /**
     * Always create a new fragment, rather than showing the same fragment instance
     */
    ALWAYS_NEW,

    /**
     * This fragment should be shown within a dialog popup than shown as part of the Activity
     */
    DIALOG
}
