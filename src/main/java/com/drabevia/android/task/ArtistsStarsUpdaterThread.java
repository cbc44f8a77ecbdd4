package com.drabevia.android.task;

import com.drabevia.android.VZAlert;
import com.drabevia.android.activity.DrabeViaActivity;
import com.drabevia.android.sqlite.StarsDB;
import com.drabevia.android.util.thread.BaseSingleRunThreadedObject;
import com.drabevia.gangnam.dc.domain.artist.ArtistView;

import java.util.ArrayList;
import java.util.List;

/**
 * Saves the artists list edited in My Zone to StarsDB: starred artists no longer in the list are
 * unstarred, and the rest take the list's order (first in the list shown first). The star sync is
 * then asked to send the changes.
 */
public class ArtistsStarsUpdaterThread extends BaseSingleRunThreadedObject {

	private static final String TAG = "ArtistsStarsUpdaterThread";

	private final DrabeViaActivity activity;
	private final List<ArtistView> artists;

	public ArtistsStarsUpdaterThread(final DrabeViaActivity activity, final List<ArtistView> artists) {
		this.activity = activity;
		// Copied on the calling thread, as the adapter may change its list while this one runs.
		this.artists = new ArrayList<>(artists);
	}

	@Override
	protected void executeSingleThreadIteration() {
		try {
			// Read once before any change, so every check below tests the stars as they were when
			// the save began.
			final List<Long> starredIds = StarsDB.INSTANCE.getStarredArtistIds();
			// One timestamp for every change made by this save.
			final long timestamp = System.currentTimeMillis();

			List<Long> listedIds = new ArrayList<>(artists.size());
			for (ArtistView artist : artists) {
				listedIds.add(artist.getId());
			}

			// Removed artists are unstarred first; any failed write ends the save and skips the
			// sync.
			for (Long starredId : starredIds) {
				if (!listedIds.contains(starredId)) {
					if (!StarsDB.INSTANCE.setArtistStarred(starredId, false, timestamp, null, 0)) {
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
				// For example, with A, B and C listed and starred, C gets 1, B 2 and A 3, so A is
				// shown first.
				if (starredIds.contains(id)) {
					if (!StarsDB.INSTANCE.setArtistStarred(id, true, timestamp, null, ordering)) {
						return;
					}
					ordering++;
				}
			}

			// Reached only when every write succeeded.
			activity.syncStarChangesNowIfPossible();

		} catch (Exception e) {
			VZAlert.logError(TAG, "My Zone save failed", "Failed to save the starred artists from My Zone", e);
		}
	}
}
