package com.drabevia.android.util.backstack;

/**
 * Drawer styles that reflect the state of the drawer when the fragment is FOCUSED
 */
public enum DrawerStyle {
    /**
     * When the fragment is shown to the user, allow the drawer to be opened by clicking on the
     * drawer button or swiping the drawer open.
     */
    SHOWN_UNLOCKED,

    /**
     * Keep the drawer shown when it can be.
     */
    SHOWN_LOCKED,

    /**
     * Hide the drawer completely when this fragment is shown.
     */
    HIDDEN

}
