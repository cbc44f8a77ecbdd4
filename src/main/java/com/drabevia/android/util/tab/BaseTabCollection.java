package com.drabevia.android.util.tab;

import android.view.View;

/**
 * Tracks the selected tab and reports changes to subclasses through itemSelected.
 */
public abstract class BaseTabCollection
{
	protected int selectedIndex = -1;
	protected View selectedView;

	private final Object syncObj = new Object();

	public abstract <TAB_STRIP extends BaseTabStrip> void populateTabStrip(TAB_STRIP baseTabStrip);

	/**
	 * The index to the first tab item on start
	 * 
	 * @return Either the index of the first item or -1 if nothing is selected and -2 if no action is to be performed
	 */
	public abstract int getStartingIndex();

	/**
	 * Selecting the already selected index does nothing, so itemSelected fires only on a real
	 * change and receives the old index, which is -1 before any selection.
	 */
	public final void switchIndex(int idx, View currView)
	{
		synchronized (syncObj)
		{
			if (idx != selectedIndex)
			{
				int previousSelectedIdx = selectedIndex;
				selectedIndex = idx;
				selectedView = currView;
				itemSelected(selectedIndex, selectedView, previousSelectedIdx);
			}
		}
	}

	protected abstract void itemSelected(int newlySelectedIndex, View newlySelectedView, int previouslySelectedIndex);

	public int getSelectedIndex()
	{
		return selectedIndex;
	}

	/**
	 * Sets the index without calling itemSelected or updating selectedView, so a later switchIndex
	 * to this index is ignored.
	 */
	public void setSelectedIndex(int selectedIndex)
	{
		this.selectedIndex = selectedIndex;
	}
}
