package com.drabevia.android.util.backstack;

/**
 * Contract for fragments that track changed data and refresh it lazily when shown again.
 */
public interface BackstackFragment<DIRTY_ELEMENT> {

    /**
     * Does the fragment currently contain elements that need refreshing
     *
     * @return True if data has been changed that needs refreshing when the fragment shows
     */
    public boolean containsDirtyElements();

    /**
     * Set that an element on the fragment has changed and should get refreshed the next time
     * it is shown.
     */
    public void setDirtyElement(DIRTY_ELEMENT dirtyElement);

    /**
     * This should only ever get called when the fragment has already been displayed
     */
    public void refreshDirtyElements();

    /**
     * Fragments can override this if they want to do something on back
     *
     * @return If back has been handled
     */
    public boolean handledBackPress();

    /**
     * Is the fragment currently being shown to the user
     */
    public boolean isFragmentVisible();
}
