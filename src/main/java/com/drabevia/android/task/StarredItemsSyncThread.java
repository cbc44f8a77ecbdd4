package com.drabevia.android.task;

import com.drabevia.android.AppConstants;
import com.drabevia.android.SessionInfo;
import com.drabevia.android.VZAlert;
import com.drabevia.android.activity.DrabeViaActivity;
import com.drabevia.android.rest.RestRequestResponseListener;
import com.drabevia.android.rest.star.RestStarSync;
import com.drabevia.android.sqlite.StarsDB;
import com.drabevia.android.util.thread.BaseThreadedObject;
import com.drabevia.gangnam.dc.domain.account.StarredItemView;
import com.drabevia.gangnam.dc.domain.request.account.RequestStarredItemsToSync;
import com.drabevia.gangnam.dc.domain.response.StatusEnum;
import com.drabevia.gangnam.dc.domain.response.account.ResponseStarredItemsToSync;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the local stars and the server's in step: each run sends the star operations StarsDB
 * recorded since the last sync, applies the changes the server returns and saves both sync times
 * in StarsDB. interruptThread wakes it for an immediate sync.
 */
public class StarredItemsSyncThread extends BaseThreadedObject {

	private static final String TAG = "StarredItemsSyncThread";

	/**
	 * One minute (60000 ms).
	 */
	public static final int DEFAULT_TIME_MS_BETWEEN_SYNCS = 60*1000;

	private final DrabeViaActivity activity;

	public StarredItemsSyncThread(final DrabeViaActivity activity) {
		super(DEFAULT_TIME_MS_BETWEEN_SYNCS);
		this.activity = activity;
	}

	@Override
	protected void executeThreadIteration() {
		// Stars are kept per account, so there is nothing to sync without one.
		final String accountIdHex = SessionInfo.INSTANCE.accountIdHex;
		// A sessionId of 0 or less means there is no session.
		if (SessionInfo.INSTANCE.sessionId <= 0 || accountIdHex == null) {
			return;
		}

		try {
			StarsDB.SyncTimes lastSyncTimes = StarsDB.INSTANCE.getLastStarredSyncTimes();
			// No saved times means 0 for both. All recorded operations are then sent, with 0 as
			// the last server time.
			long lastClientSyncTime = lastSyncTimes == null ? 0 : lastSyncTimes.clientStarSyncTime;
			long lastServerSyncTime = lastSyncTimes == null ? 0 : lastSyncTimes.serverStarSyncTime;

			// Taken before the operations are read and one millisecond back, since the read is
			// strictly after it: an operation stamped while this sync runs is sent next time, and
			// one stamped at the same millisecond is sent twice rather than never.
			final long newClientSyncTime = System.currentTimeMillis() - 1;

			// The lists are kept so that applyServerChanges can tell this client's own changes
			// when the server returns them.
			final List<StarredItemView> playlists = StarsDB.INSTANCE.getPlaylistStarOperationSinceTimestamp(lastClientSyncTime);
			final List<StarredItemView> videoOverviews = StarsDB.INSTANCE.getVideoOverviewStarOperationSinceTimestamp(lastClientSyncTime);
			final List<StarredItemView> artists = StarsDB.INSTANCE.getArtistStarOperationSinceTimestamp(lastClientSyncTime);

			RestStarSync restStarSync = new RestStarSync(
					SessionInfo.INSTANCE.restUrl,
					new RequestStarredItemsToSync(
							SessionInfo.INSTANCE.client,
							SessionInfo.INSTANCE.applicationMode,
							AppConstants.APPLICATION_VERSION,
							AppConstants.APPLICATION_VERSION_DETAIL,
							AppConstants.RETAILER_GUID,
							SessionInfo.INSTANCE.accessToken,
							SessionInfo.INSTANCE.sessionId,
							SessionInfo.INSTANCE.countryId,
							SessionInfo.INSTANCE.language,
							SessionInfo.INSTANCE.age,
							lastServerSyncTime,
							playlists,
							videoOverviews,
							artists,
							// channels are not starred on this client
							new ArrayList<StarredItemView>(0)
					),
					new RestRequestResponseListener<ResponseStarredItemsToSync>() {
						@Override public void success(ResponseStarredItemsToSync response) {
							// An answer that comes after the thread was stopped, or once another
							// account is signed in, is dropped: StarsDB would write it into the
							// signed-in account's tables of whatever Stars.db is there by then.
							if (!isThreadRunning() || !accountIdHex.equals(SessionInfo.INSTANCE.accountIdHex)) {
								return;
							}
							try {
								// Server changes are stamped with the new sync time, so the next
								// sync does not send them back.
								boolean changed = applyServerChanges("Playlist", response.getPlaylists(), playlists, newClientSyncTime);
								// Uses |= rather than ||, so every kind is applied even after an
								// earlier one reports a change.
								changed |= applyServerChanges("VideoOverview", response.getVideoOverviews(), videoOverviews, newClientSyncTime);
								changed |= applyServerChanges("Artist", response.getArtists(), artists, newClientSyncTime);

								// Checked again after the writes, because the thread may have been
								// stopped while they ran. The sync times then stay unsaved, and
								// the same exchange repeats.
								if (!isThreadRunning()) {
									return;
								}
								// Only reached when all three kinds were applied. An exception
								// from applyServerChanges skips this line, so the next sync sends
								// the same operations and the same last server time.
								StarsDB.INSTANCE.saveStarredSyncTimes(newClientSyncTime, response.getServerTimestamp());

								if (changed) {
									// The fragment is told only when the server's changes altered
									// StarsDB.
									activity.starredItemsChangedSoNotifyCurrentFragment();
								}
							} catch (Exception e) {
								VZAlert.logError(TAG, "Star sync failed", "Failed to save the starred items from the server", e);
							}
						}

						@Override public void failure(StatusEnum status, String statusMessage, Throwable t) {
							// The sync times are left as they were, so the same operations are sent
							// again next time.
							VZAlert.logError(TAG, "Star sync failed", "Failed to sync the starred items - status:" + status + ", " + statusMessage, t);
						}
					},
					false
			);

			// Run on this thread: the results are applied here, and the next sync waits for this
			// one.
			restStarSync.run();

		} catch (Exception e) {
			VZAlert.logError(TAG, "Star sync failed", "Failed to read the star operations to sync", e);
		}
	}

	/**
	 * Applies one kind of server change to StarsDB and reports whether anything changed. Items
	 * that match what this client has just sent are its own changes coming back and are skipped.
	 * Stars are applied in ascending ordering, because StarsDB makes room at each given ordering
	 * by moving the rows at and above it up by one. Throws when StarsDB refuses a change.
	 */
	private boolean applyServerChanges(final String tableNameNoPrefix, final List<StarredItemView> serverItems, final List<StarredItemView> sentItems, final long timestamp) {
		// Nothing to apply, so nothing changed.
		if (serverItems == null || serverItems.isEmpty()) {
			return false;
		}

		// Keyed by id. If an id was sent twice, the later entry is the one compared.
		Map<Long, StarredItemView> sentById = new HashMap<>(sentItems.size());
		for (StarredItemView sentItem : sentItems) {
			sentById.put(sentItem.getId(), sentItem);
		}

		List<StarredItemView> itemsToApply = new ArrayList<>(serverItems.size());
		for (StarredItemView serverItem : serverItems) {
			StarredItemView sentItem = sentById.get(serverItem.getId());
			// e.g. sent starred at ordering 3, returned starred at 3: skipped. Returned at 4, or
			// unstarred: applied.
			if (sentItem == null || sentItem.isStarred() != serverItem.isStarred() || sentItem.getOrdering() != serverItem.getOrdering()) {
				itemsToApply.add(serverItem);
			}
		}

		// e.g. orderings 5, 2, 3 are applied as 2, 3, 5. Collections.sort is stable, so equal
		// orderings keep the server's order.
		Collections.sort(itemsToApply, new Comparator<StarredItemView>() {
			@Override public int compare(StarredItemView lhs, StarredItemView rhs) {
				return Integer.compare(lhs.getOrdering(), rhs.getOrdering());
			}
		});

		boolean changed = false;
		for (StarredItemView item : itemsToApply) {
			boolean saved;
			switch (tableNameNoPrefix) {
				case "Playlist":
					saved = StarsDB.INSTANCE.setPlaylistStarred(item.getId(), item.isStarred(), timestamp, null, item.getOrdering());
					break;
				case "VideoOverview":
					saved = StarsDB.INSTANCE.setVideoOverviewStarred(item.getId(), item.isStarred(), timestamp, null, item.getOrdering());
					break;
				case "Artist":
					saved = StarsDB.INSTANCE.setArtistStarred(item.getId(), item.isStarred(), timestamp, null, item.getOrdering());
					break;
				default:
					// Thrown to the caller's catch, like a refused change, so the sync times are
					// not saved.
					throw new IllegalArgumentException("Unhandled star table:" + tableNameNoPrefix);
			}

			// A refused change (the session ended meanwhile) keeps the sync times from being saved,
			// so the server sends it again next time.
			if (!saved) {
				throw new IllegalStateException("Could not save the server's star change for " + tableNameNoPrefix + " id:" + item.getId());
			}
			// Set only after a change was saved.
			changed = true;
		}

		return changed;
	}
}
