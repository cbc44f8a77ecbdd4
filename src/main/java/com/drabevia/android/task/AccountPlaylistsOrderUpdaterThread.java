/*
 * Sends the user's playlist order to the server once, off the UI thread. The constructor turns the
 * given playlists into their ids, in list order. executeSingleThreadIteration builds one reorder
 * request from those ids and the session values and runs it on the current thread. A success needs
 * no follow-up, and a failure is only logged, so the user sees no error.
 */
package com.drabevia.android.task;

import com.drabevia.android.AppConstants;
import com.drabevia.android.SessionInfo;
import com.drabevia.android.VZAlert;
import com.drabevia.android.rest.RestRequestResponseListener;
import com.drabevia.android.rest.account.RestAccountPlaylistReorder;
import com.drabevia.android.util.thread.BaseSingleRunThreadedObject;
import com.drabevia.gangnam.dc.domain.account.AccountPlaylistView;
import com.drabevia.gangnam.dc.domain.request.RequestIds;
import com.drabevia.gangnam.dc.domain.response.ResponseEmpty;
import com.drabevia.gangnam.dc.domain.response.StatusEnum;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends the order of the user's account playlists, as edited in My Zone, to
 * accountPlaylist/reorder.
 */
public class AccountPlaylistsOrderUpdaterThread extends BaseSingleRunThreadedObject {

	private static final String TAG = "AccountPlaylistsOrderUpdaterThread";

	/**
	 * Ids in the order the list had at construction; for example, playlists with ids 7, 3 and 9
	 * give [7, 3, 9].
	 */
	private final List<Long> accountPlaylistIds;

	public AccountPlaylistsOrderUpdaterThread(final List<AccountPlaylistView> accountPlaylists) {
		// The ids are taken on the calling thread, as the adapter may change its list meanwhile.
		accountPlaylistIds = new ArrayList<>(accountPlaylists.size());
		for (AccountPlaylistView accountPlaylist : accountPlaylists) {
			accountPlaylistIds.add(accountPlaylist.getId());
		}
	}

	@Override
	protected void executeSingleThreadIteration() {
		RestAccountPlaylistReorder restAccountPlaylistReorder = new RestAccountPlaylistReorder(
				SessionInfo.INSTANCE.restUrl,
				new RequestIds(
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
						accountPlaylistIds
				),
				new RestRequestResponseListener<ResponseEmpty>() {
					@Override public void success(ResponseEmpty response) {
					}

					// Logged with the status and message; the saved order is not retried beyond
					// the request's own retry policy.
					@Override public void failure(StatusEnum status, String statusMessage, Throwable t) {
						VZAlert.logError(TAG, "Failed to reorder playlists", "Failed to save the account playlists order - status:" + status + ", " + statusMessage, t);
					}
				},
				false
		);
		// The same retry settings as the tab requests.
		restAccountPlaylistReorder.setRetryPolicyIncremental(3, 1000, 1.5);
		// Run on this thread, which exists only to send this request.
		restAccountPlaylistReorder.run();
	}
}
