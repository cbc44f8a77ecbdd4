/*
 * A horizontally scrolling tab bar that wraps a single tab strip, which the subclass builds in
 * instanceTabStrip. setTabs clears the strip and lets the collection fill it. It then gives each
 * child a click listener that knows that child's index. A click scrolls the bar so the tab is
 * centred and then reports the index and view to the collection through switchIndex.
 */
package com.drabevia.android.util.tab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

public abstract class BaseTabLayout<TAB_STRIP extends BaseTabStrip, TAB_COLLECTION extends BaseTabCollection>
		extends HorizontalScrollView
{
	public static final String TAG = "BaseTabLayout";

	protected final Context context;
	protected final TAB_STRIP tabStrip;
	private TAB_COLLECTION tabCollection;

	public BaseTabLayout(Context context)
	{
		this(context, null, 0);
	}

	public BaseTabLayout(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);

	}

	public BaseTabLayout(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		this.context = context;
		this.setHorizontalScrollBarEnabled(false);
		this.setFillViewport(true);

		// This abstract method runs inside the superclass constructor chain, before any field
		// initialisers in the subclass have run, so the subclass must not rely on its own fields
		// here.
		tabStrip = instanceTabStrip(context, attrs, defStyle);
		addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	public void setTabs(TAB_COLLECTION tabCollection)
	{
		tabStrip.removeAllViews();
		this.tabCollection = tabCollection;
		if (tabCollection != null)
		{
			tabCollection.populateTabStrip(tabStrip);

			// Listeners are bound by child position, so the collection must add exactly one child
			// view per tab, in tab order.
			for (int i = 0; i < tabStrip.getChildCount(); i++)
			{
				tabStrip.getChildAt(i).setOnClickListener(new TabClickListener(i));
			}
		}
	}

	public void scrollToTab(int tabIndex, boolean forceCall)
	{
		if (forceCall)
		{
			// tabIndex must be a valid child index of the strip. Both branches reach the same
			// TabClickListener. performClick also plays the click sound and sends the
			// accessibility event, while callOnClick only invokes the listener.
			tabStrip.getChildAt(tabIndex).performClick();
		}
		else
		{
			tabStrip.getChildAt(tabIndex).callOnClick();
		}
	}

	protected abstract TAB_STRIP instanceTabStrip(Context context, AttributeSet attrs, int defStyle);

	private class TabClickListener implements OnClickListener
	{
		private final int index;

		TabClickListener(int index)
		{
			this.index = index;
		}

		@Override
		public void onClick(View v)
		{
			final int scrollAmount;
			int scrollX = getScrollX();
			int layoutWidth = getWidth();
			int tabWidth = v.getWidth();

			// Scroll so that the clicked tab ends up centred
			scrollAmount = (v.getLeft() - ((layoutWidth - tabWidth) / 2));

			// Worked example: a layout 400 wide and a tab at left 500 with width 100 give 500 -
			// 150 = 350, so the tab sits at 150 to 250 on screen.
			smoothScrollTo(scrollAmount, 0);

			// No null check is needed here, because setTabs(null) removes every child and so
			// leaves no listener behind.
			tabCollection.switchIndex(index, v);
		}

	}
}
