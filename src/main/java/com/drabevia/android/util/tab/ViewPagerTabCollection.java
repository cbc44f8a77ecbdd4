/*
 * A tab collection tied to a ViewPager: it starts at the pager's current page, or at -1 (nothing
 * selected) while no pager is set.
 */
package com.drabevia.android.util.tab;

import android.support.v4.view.ViewPager;

public abstract class ViewPagerTabCollection extends BaseTabCollection
{
	protected ViewPager viewPager;

	@Override
	public int getStartingIndex()
	{
		return viewPager == null ? -1 : viewPager.getCurrentItem();
	}

}
