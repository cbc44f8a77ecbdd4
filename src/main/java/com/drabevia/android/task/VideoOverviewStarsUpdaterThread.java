package com.drabevia.android.task;

import com.drabevia.android.VZAlert;
import com.drabevia.android.activity.DrabeViaActivity;
import com.drabevia.android.sqlite.StarsDB;
import com.drabevia.android.util.thread.BaseSingleRunThreadedObject;
import com.drabevia.gangnam.dc.domain.video.VideoOverviewView;

import java.util.ArrayList;
import java.util.List;

/**
 * Saves the videos list edited in My Zone to StarsDB: starred videos no longer in the list are
 * unstarred, and the rest take the list's order (first in the list shown first). The star sync is
 * then asked to send the changes.
 */
public class VideoOverviewStarsUpdaterThread extends BaseSingleRunThreadedObject {

	private static final String TAG = "VideoOverviewStarsUpdaterThread";

	private final DrabeViaActivity activity;
	private final List<VideoOverviewView> videoOverviews;

	public VideoOverviewStarsUpdaterThread(final DrabeViaActivity activity, final List<VideoOverviewView> videoOverviews) {
		this.activity = activity;
		// Copied on the calling thread, as the adapter may change its list while this one runs.
		this.videoOverviews = new ArrayList<>(videoOverviews);
	}

	@Override
	protected void executeSingleThreadIteration() {
		try {
			final List<Long> starredIds = StarsDB.INSTANCE.getStarredVideoOverviewIds();
			final long timestamp = System.currentTimeMillis();

			List<Long> listedIds = new ArrayList<>(videoOverviews.size());
			for (VideoOverviewView videoOverview : videoOverviews) {
				listedIds.add(videoOverview.getId());
			}

			for (Long starredId : starredIds) {
				if (!listedIds.contains(starredId)) {
					if (!StarsDB.INSTANCE.setVideoOverviewStarred(starredId, false, timestamp, null, 0)) {
						return;
					}
				}
			}

			// StarsDB lists the highest ordering first, so the top of the list gets the highest.
			// Saved from the bottom up, because each ordering given moves the rows at and above it
			// up by one. An item unstarred with its row toggle while still listed stays unstarred.
			int ordering = 1;
			for (int i = listedIds.size() - 1; i >= 0; i--) {
				long id = listedIds.get(i);
				if (starredIds.contains(id)) {
					if (!StarsDB.INSTANCE.setVideoOverviewStarred(id, true, timestamp, null, ordering)) {
						return;
					}
					ordering++;
				}
			}

			activity.syncStarChangesNowIfPossible();

		} catch (Exception e) {
			VZAlert.logError(TAG, "My Zone save failed", "Failed to save the starred videos from My Zone", e);
		}
	}
}
