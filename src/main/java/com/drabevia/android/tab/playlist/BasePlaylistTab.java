/*
 * Sets up the playlist fragment's main bar each time a playlist tab is shown. isBeingShown hands
 * setMainBarIcons the four listeners from the getters, then runs the subclass's
 * isBeingShownInternal.
 */
package com.drabevia.android.tab.playlist;

import android.support.annotation.DrawableRes;
import android.view.View.OnClickListener;

import com.drabevia.android.fragment.PlaylistFragment;
import com.drabevia.android.tab.IconAndTwoLineTextTab;

/**
 * Common base for playlist tabs. Subclasses override only the button listeners they use; a null
 * listener is passed through for every other button.
 */
public abstract class BasePlaylistTab extends IconAndTwoLineTextTab<PlaylistFragment> {

	BasePlaylistTab(final PlaylistFragment fragment, final String headerTextLine1, final String headerTextLine2, final @DrawableRes int headerImage, final @DrawableRes int selectedHeaderImage) {
		super(fragment, headerTextLine1, headerTextLine2, headerImage, selectedHeaderImage);
	}

	protected OnClickListener getListenerForCreateNewButton() {
		return null;
	}

	protected OnClickListener getListenerForOptionsButton() {
		return null;
	}

	protected OnClickListener getListenerForStarButton() {
		return null;
	}

	protected OnClickListener getListenerForPlayAllButton() {
		return null;
	}

	protected abstract void isBeingShownInternal();

	@Override
	public final void isBeingShown() {
		fragment.setMainBarIcons(getListenerForCreateNewButton(), getListenerForOptionsButton(), getListenerForStarButton(), getListenerForPlayAllButton());
		isBeingShownInternal();
	}
}
