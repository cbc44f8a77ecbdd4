/*
 * Base for list-view adapters tied to a fragment; it keeps the fragment and the activity the
 * fragment reports as its host for subclasses to use.
 */
package com.drabevia.android.adapter;

import android.widget.BaseAdapter;

import com.drabevia.android.DirtyElementEnum;
import com.drabevia.android.activity.DrabeViaActivity;
import com.drabevia.android.util.backstack.BaseFragment;

abstract class BaseFragmentAdapter<FRAGMENT extends BaseFragment<DrabeViaActivity,DirtyElementEnum>> extends BaseAdapter {

    protected final FRAGMENT fragment;
    protected final DrabeViaActivity activity;
    BaseFragmentAdapter(FRAGMENT fragment) {
        this.fragment = fragment;
        this.activity = fragment.getActivityHostingThisFragment();
    }

}
