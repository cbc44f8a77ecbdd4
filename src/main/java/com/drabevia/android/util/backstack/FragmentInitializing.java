/*
 * Callback handed a newly created fragment so the caller can configure it.
 */
package com.drabevia.android.util.backstack;

public interface FragmentInitializing<DIRTY_ELEMENT, T extends BackstackFragment<DIRTY_ELEMENT>> {

    public void initialiseFragment(T createdFragment);
}
