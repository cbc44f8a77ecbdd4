/*
 * Base for content screens that share one layout, a title bar with four optional buttons above a
 * ViewPager of tabs. onViewCreated binds the views, hides all four buttons, configures the sliding
 * tabs and then asks the subclass for its adapter through instanceTabsAdapter. setMainBarIcons
 * later shows only the buttons given a listener. Star changes and onStop are passed to the adapter
 * once it exists.
 */
package com.drabevia.android.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.drabevia.android.R;
import com.drabevia.android.adapter.BaseTabsAdapter;
import com.drabevia.android.view.CheckImageBox;
import com.drabevia.android.view.FSJoeyTextView;
import com.drabevia.android.view.SlidingTabLayout;

public abstract class BaseStandardContentFragment<TABS_ADAPTER extends BaseTabsAdapter> extends BaseStarEnabledFragment {
	
	ImageButton btnCreateNew, btnOptions, btnPlayAll;
	CheckImageBox btnStar;
	FSJoeyTextView barTitle;
	ViewPager viewPager;
	TABS_ADAPTER viewPagerAdapter;
	
	@Override
	public final View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		
		return inflater.inflate(R.layout.fragment_standard_content, container, false);
	}
	
	@Override
	public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		barTitle = (FSJoeyTextView) view.findViewById(R.id.barTitle);
		btnCreateNew = (ImageButton) view.findViewById(R.id.createNew);
		btnOptions = (ImageButton) view.findViewById(R.id.toggleOptions);
		btnPlayAll = (ImageButton) view.findViewById(R.id.playAll);
		btnStar = (CheckImageBox) view.findViewById(R.id.toggleStar);
		
		// All buttons start hidden until setMainBarIcons supplies listeners.
		btnCreateNew.setVisibility(View.GONE);
		btnOptions.setVisibility(View.GONE);
		btnPlayAll.setVisibility(View.GONE);
		btnStar.setVisibility(View.GONE);
		
		final SlidingTabLayout mSlidingTabLayout = (SlidingTabLayout) view.findViewById(R.id.sliding_tabs);
		mSlidingTabLayout.setDistributeEvenly(true);
		viewPager = (ViewPager) view.findViewById(R.id.viewPager);
		// Keeps up to two pages on each side of the current one alive, so switching tabs does not
		// rebuild them.
		viewPager.setOffscreenPageLimit(2);
		// Created last, so the subclass adapter receives an already configured pager and tab
		// strip.
		viewPagerAdapter=instanceTabsAdapter(viewPager, mSlidingTabLayout);
	}
	
	@Override
	public void refreshDueToStarChanges() {
		// The adapter is null until onViewCreated runs, so earlier star notifications are ignored.
		if(viewPagerAdapter != null) {
			viewPagerAdapter.refreshDueToStarChanges();
		}
	}
	
	@Override
	public void onStop() {
		super.onStop();
		if(viewPagerAdapter != null) {
			viewPagerAdapter.onStop();
		}
	}
	
	/**
	 * Call only after onViewCreated, which binds the buttons; a null listener hides its button and
	 * a non-null one shows it.
	 */
	public void setMainBarIcons(final View.OnClickListener listenerForCreateNewButton, final View.OnClickListener listenerForOptionsButton, final View.OnClickListener listenerForStarButton, final View.OnClickListener listenerForPlayAllButton) {
		//Listeners
		btnCreateNew.setOnClickListener(listenerForCreateNewButton);
		btnOptions.setOnClickListener(listenerForOptionsButton);
		btnStar.setOnClickListener(listenerForStarButton);
		btnPlayAll.setOnClickListener(listenerForPlayAllButton);
		
		//Visibility
		btnCreateNew.setVisibility(listenerForCreateNewButton == null ? View.GONE : View.VISIBLE);
		btnOptions.setVisibility(listenerForOptionsButton == null ? View.GONE : View.VISIBLE);
		btnStar.setVisibility(listenerForStarButton == null ? View.GONE : View.VISIBLE);
		btnPlayAll.setVisibility(listenerForPlayAllButton == null ? View.GONE : View.VISIBLE);
	}
	
	public void setMainBarText(final String headerBarText) {
		barTitle.setText(headerBarText);
	}
	
	public abstract TABS_ADAPTER instanceTabsAdapter(ViewPager viewPager, SlidingTabLayout slidingTabLayout);
}
