/*
 * Abstract base for the tabs of a fragment. It holds the fragment a tab belongs to and that
 * fragment's hosting activity. It declares the hooks used to build the tab's header and body,
 * refresh it, stop it and react to being selected or shown.
 */
package com.drabevia.android.tab;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.drabevia.android.DirtyElementEnum;
import com.drabevia.android.activity.DrabeViaActivity;
import com.drabevia.android.util.backstack.BaseFragment;
import com.drabevia.android.view.SlidingTabStrip;

public abstract class BaseTab<FRAGMENT extends BaseFragment<DrabeViaActivity, DirtyElementEnum>> {

    protected final FRAGMENT fragment;
    protected final DrabeViaActivity activity;

    BaseTab(FRAGMENT fragmentPassed) {
        fragment = fragmentPassed;
        activity = fragmentPassed.getActivityHostingThisFragment();
    }

    public abstract void refreshEntireTab();

    public abstract void refreshDueToStarChanges();

    public abstract void onStop();

    public abstract View expandLayout(Context context, ViewGroup parent);

    public abstract View inflateHeaderLayout(SlidingTabStrip slidingTabStrip);

    public abstract void updateTabHeader(boolean isSelected);

    public abstract void isBeingShown();

}
