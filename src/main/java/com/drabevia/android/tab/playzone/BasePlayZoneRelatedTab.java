package com.drabevia.android.tab.playzone;

import android.support.annotation.DrawableRes;

import com.drabevia.android.fragment.PlayZoneFragment;
import com.drabevia.android.tab.IconAndTwoLineTextTab;
import com.drabevia.gangnam.dc.domain.video.VideoOverviewView;

/**
 * Common base for the play zone tabs that list what is related to the video being played. The
 * video is handed over with loadRelatedForVideo; a tab whose layout is not expanded yet loads it
 * once the layout exists.
 */
public abstract class BasePlayZoneRelatedTab extends IconAndTwoLineTextTab<PlayZoneFragment> {

	/**
	 * The video whose related items are shown, null when there is none.
	 */
	protected VideoOverviewView videoOverview;

	BasePlayZoneRelatedTab(final PlayZoneFragment fragment, final String headerTextLine1, final String headerTextLine2, final @DrawableRes int headerImage, final @DrawableRes int selectedHeaderImage) {
		super(fragment, headerTextLine1, headerTextLine2, headerImage, selectedHeaderImage);
	}

	/**
	 * Shows the items related to this video, loading them at once when the layout exists.
	 */
	public final void loadRelatedForVideo(final VideoOverviewView videoOverview) {
		this.videoOverview = videoOverview;
		if (isLayoutExpanded()) {
			refreshEntireTab();
		}
	}

	/**
	 * The related items follow the video being played, so being shown loads nothing new.
	 */
	@Override
	public void isBeingShown() {
	}

	/**
	 * True once expandLayout has built the adapter; only then does loadRelatedForVideo load at
	 * once.
	 */
	protected abstract boolean isLayoutExpanded();

	/**
	 * Cancels any load, drops the video and empties the list, so nothing is shown until a new
	 * video is handed over.
	 */
	public abstract void clearData();

	/**
	 * Each subclass returns its own TAG constant.
	 */
	public abstract String getTag();
}
