/*
 * Callback receiving a created fragment once it is reported ready.
 */
package com.drabevia.android.util.backstack;

public interface FragmentIsReady<DIRTY_ELEMENT, T extends BackstackFragment<DIRTY_ELEMENT>> {

    public void fragmentIsReady(T createdFragment);
}
