/*
 * Pages a ViewPager through a list of tabs that the subclass builds, and keeps the tab headers in
 * step with the page on screen. The constructor builds the tabs first, then registers this adapter
 * with the ViewPager and the SlidingTabLayout, so the tabs exist before either asks for a count.
 * Each page view is made by its tab and also serves as that page's key. setPrimaryItem moves the
 * header highlight and tells the new tab it is shown, while onStop and refreshDueToStarChanges
 * pass through to every tab.
 */
package com.drabevia.android.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.drabevia.android.tab.BaseTab;
import com.drabevia.android.view.SlidingTabLayout;

import java.util.List;

public abstract class BaseTabsAdapter<TAB extends BaseTab> extends PagerAdapter {

    protected final String TAG;
    protected final Context context;
    protected final List<TAB> tabs;

    /**
     * Stays -1 until the first page has been made primary.
     */
    private int lastPositionShown = -1;
    private ViewPager viewPager;
    private final SlidingTabLayout slidingTabLayout;

    protected BaseTabsAdapter(String TAG, Context context, ViewPager viewPager, SlidingTabLayout slidingTabLayout) {
        this.TAG = TAG;
        this.context = context;
        this.viewPager = viewPager;
        this.slidingTabLayout = slidingTabLayout;

        this.tabs = instanceTabs();

        this.viewPager.setAdapter(this);
        slidingTabLayout.setSelectedIndicatorColors(Color.WHITE);
        slidingTabLayout.setViewPager(this);
    }

    /**
     * Called from the base constructor, before a subclass's own field initializers and constructor
     * body have run.
     */
    protected abstract List<TAB> instanceTabs();

    @Override
    public final int getCount() {
        return tabs.size();
    }
    @Override
    public final boolean isViewFromObject(View startingView, Object endingView) {
        return endingView == startingView;
    }

    /**
     * The page view itself is returned as the key, which is why isViewFromObject compares by
     * identity.
     */
    @Override
    public final Object instantiateItem(ViewGroup collection, int position) {
        TAB tab = tabs.get(position);
        View tabView = tab.expandLayout(context,collection);
        collection.addView(tabView, 0);

        return tabView;
    }

    @Override
    public final void setPrimaryItem(ViewGroup container, int position, Object object) {
        // Repeated calls for the same page do nothing. On the first call, with -1 stored and a
        // page other than 0, tab 0's header is cleared instead: starting on page 2 clears tab 0
        // and highlights tab 2.
        if (lastPositionShown!=position) {
            if (lastPositionShown>-1) {
                tabs.get(lastPositionShown).updateTabHeader(false);
            } else if (position>0) {
                tabs.get(0).updateTabHeader(false);
            }

            lastPositionShown = position;

            this.tabs.get(lastPositionShown).isBeingShown();
            this.tabs.get(position).updateTabHeader(true);

            slidingTabLayout.invalidate();
            viewPager.invalidate();
        }
    }

    public final void onStop() {
        for (TAB tab : tabs) {
            tab.onStop();
        }
    }

    public final void refreshDueToStarChanges() {
        for (TAB tab : tabs) {
            tab.refreshDueToStarChanges();
        }
    }

    public List<TAB> getTabs() {
        return tabs;
    }

    public ViewPager getViewPager() {
        return viewPager;
    }


}
