package com.drabevia.android.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.drabevia.android.adapter.BaseTabsAdapter;
import com.drabevia.android.tab.BaseTab;
import com.drabevia.android.util.tab.BaseTabLayout;
import com.drabevia.android.util.tab.BaseTabStrip;
import com.drabevia.android.util.tab.ViewPagerTabCollection;

/**
 * The scrolling row of tab headers above a ViewPager of tabs. Each tab of the adapter inflates
 * its own header; tapping a header shows its page, and swiping the pages moves the selection.
 */
public class SlidingTabLayout extends BaseTabLayout<SlidingTabStrip, SlidingTabLayout.TabsAdapterTabCollection> {

	private boolean distributeEvenly;
	private TabsAdapterTabCollection tabCollection;

	public SlidingTabLayout(Context context) {
		super(context);
	}

	public SlidingTabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * The strip gets none of the layout's XML attributes, which belong to the layout itself.
	 */
	@Override
	protected SlidingTabStrip instanceTabStrip(Context context, AttributeSet attrs, int defStyle) {
		return new SlidingTabStrip(context);
	}

	/**
	 * When true the headers share the width equally, otherwise each is as wide as its content.
	 * Call before setViewPager.
	 */
	public void setDistributeEvenly(boolean distributeEvenly) {
		// This is only read when setViewPager builds the tab collection, so a later change has no
		// effect until setViewPager is called again.
		this.distributeEvenly = distributeEvenly;
	}

	public void setSelectedIndicatorColors(int... colors) {
		tabStrip.setSelectedIndicatorColors(colors);
	}

	/**
	 * Builds one header per tab of the adapter, and follows the adapter's pager.
	 */
	public void setViewPager(BaseTabsAdapter<?> tabsAdapter) {
		ViewPager viewPager = tabsAdapter.getViewPager();
		tabCollection = new TabsAdapterTabCollection(tabsAdapter, distributeEvenly);
		// The headers must exist before an index is selected and before the indicator is placed on
		// them.
		setTabs(tabCollection);
		tabCollection.setSelectedIndex(tabCollection.getStartingIndex());
		// This puts the indicator on the pager's current page at once, before any scroll event
		// arrives.
		tabStrip.onViewPagerPageChanged(viewPager.getCurrentItem(), 0f);
		viewPager.addOnPageChangeListener(new PageChangeListener());
	}

	/**
	 * Scrolls so that the header ends up centred, as a tap on it does.
	 */
	private void scrollToCentre(View tabView) {
		// Example: the layout is 400 wide and the header sits at left 500 with width 100, so this
		// scrolls to 500 - 150 = 350.
		smoothScrollTo(tabView.getLeft() - ((getWidth() - tabView.getWidth()) / 2), 0);
	}

	/**
	 * The tabs of a BaseTabsAdapter; selecting one shows its page.
	 */
	public static class TabsAdapterTabCollection extends ViewPagerTabCollection {

		private final BaseTabsAdapter<?> tabsAdapter;
		private final boolean distributeEvenly;

		TabsAdapterTabCollection(BaseTabsAdapter<?> tabsAdapter, boolean distributeEvenly) {
			this.tabsAdapter = tabsAdapter;
			this.distributeEvenly = distributeEvenly;
			// itemSelected needs the inherited viewPager, so it is set here from the adapter.
			this.viewPager = tabsAdapter.getViewPager();
		}

		@Override
		public <TAB_STRIP extends BaseTabStrip> void populateTabStrip(TAB_STRIP baseTabStrip) {
			// Only a SlidingTabStrip is expected. Any other strip makes this cast throw
			// ClassCastException.
			SlidingTabStrip slidingTabStrip = (SlidingTabStrip) baseTabStrip;
			for (BaseTab<?> tab : tabsAdapter.getTabs()) {
				View headerView = tab.inflateHeaderLayout(slidingTabStrip);
				// every header starts unselected; the adapter selects the shown one
				tab.updateTabHeader(false);
				if (distributeEvenly) {
					// Width 0 with weight 1 splits the strip's width equally, whatever each header
					// contains.
					headerView.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
				}
				slidingTabStrip.addView(headerView);
			}
		}

		@Override
		protected void itemSelected(int newlySelectedIndex, View newlySelectedView, int previouslySelectedIndex) {
			// The pager then reports onPageSelected, which updates the stored index.
			viewPager.setCurrentItem(newlySelectedIndex);
		}
	}

	private class PageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// This keeps the indicator under the finger while the pages are dragged.
			tabStrip.onViewPagerPageChanged(position, positionOffset);
		}

		@Override
		public void onPageSelected(int position) {
			// remember the page without selecting it again
			tabCollection.setSelectedIndex(position);
			// This is null when the pager has more pages than headers.
			View tabView = tabStrip.getChildAt(position);
			if (tabView != null) {
				scrollToCentre(tabView);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			if (state == ViewPager.SCROLL_STATE_IDLE) {
				// Once scrolling stops, the indicator snaps to the selected page and any leftover
				// offset is cleared.
				tabStrip.onViewPagerPageChanged(tabCollection.getSelectedIndex(), 0f);
			}
		}
	}
}
