/*
 * Base for RecyclerView adapters tied to a fragment; it stores the fragment and reads the hosting
 * activity once, so subclasses can use activity from their own constructors onward.
 */
package com.drabevia.android.adapter;

import android.support.v7.widget.RecyclerView;

import com.drabevia.android.DirtyElementEnum;
import com.drabevia.android.activity.DrabeViaActivity;
import com.drabevia.android.util.backstack.BaseFragment;

public abstract class BaseRecyclerViewFragmentAdapter<FRAGMENT extends BaseFragment<DrabeViaActivity,DirtyElementEnum>,VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected final FRAGMENT fragment;
    protected final DrabeViaActivity activity;
    protected BaseRecyclerViewFragmentAdapter(FRAGMENT fragment) {
        this.fragment = fragment;
        this.activity = fragment.getActivityHostingThisFragment();
    }

}
