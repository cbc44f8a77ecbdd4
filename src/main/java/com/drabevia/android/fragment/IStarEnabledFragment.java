/*
 * Contract for fragments that redraw their star indicators when starred items change.
 */
package com.drabevia.android.fragment;

public interface IStarEnabledFragment {
	
	void refreshDueToStarChanges();
}
