package com.drabevia.android.task;

import android.util.Log;

import com.drabevia.android.AppConstants;
import com.drabevia.android.SessionInfo;
import com.drabevia.android.VZAlert;
import com.drabevia.android.activity.DrabeViaActivity;
import com.drabevia.android.rest.RestRequest;
import com.drabevia.android.rest.RestRequestResponseListener;
import com.drabevia.android.rest.session.RestSessionSettings;
import com.drabevia.android.util.SharedPreferencesUtil;
import com.drabevia.android.util.thread.BaseThreadedObject;
import com.drabevia.gangnam.dc.domain.request.EmptyAuthenticatedRequest;
import com.drabevia.gangnam.dc.domain.response.StatusEnum;
import com.drabevia.gangnam.dc.domain.response.session.ResponseSessionSettings;

import java.io.IOException;

/**
 * Polls session/settings while a session is running: the advert settings are handed to the
 * activity, and a changed editorial publish id clears the HTTP cache as a new session would.
 * With sleepFirstRun the first request waits one interval, for when the session has just
 * delivered the same settings.
 */
public class SessionSettingsThread extends BaseThreadedObject {

	private static final String TAG = "SessionSettingsThread";

	/**
	 * Five minutes (300000 ms).
	 */
	public static final int DEFAULT_TIME_MS_BETWEEN_REQUESTS = 5*60*1000;

	private final DrabeViaActivity activity;

	public SessionSettingsThread(final DrabeViaActivity activity, final boolean sleepFirstRun) {
		// Sleeping before each run rather than after it only delays the first request; the interval
		// between requests stays the same.
		super(DEFAULT_TIME_MS_BETWEEN_REQUESTS, sleepFirstRun);
		this.activity = activity;
	}

	@Override
	protected void executeThreadIteration() {
		// Built anew on each poll, so the request carries the token, session id and locale
		// SessionInfo holds at that moment.
		final RestSessionSettings restSessionSettings = new RestSessionSettings(
				SessionInfo.INSTANCE.restUrl,
				new EmptyAuthenticatedRequest(
						SessionInfo.INSTANCE.client,
						SessionInfo.INSTANCE.applicationMode,
						AppConstants.APPLICATION_VERSION,
						AppConstants.APPLICATION_VERSION_DETAIL,
						AppConstants.RETAILER_GUID,
						SessionInfo.INSTANCE.accessToken,
						SessionInfo.INSTANCE.sessionId,
						SessionInfo.INSTANCE.countryId,
						SessionInfo.INSTANCE.language,
						SessionInfo.INSTANCE.age
				),
				new RestRequestResponseListener<ResponseSessionSettings>() {
					@Override public void success(ResponseSessionSettings response) {
						// A result that arrives after cancelTasks stopped this thread belongs to a
						// session that is over.
						if (!isThreadRunning()) {
							return;
						}

						// Runs before the advert settings are handed on.
						publishedVersionIdReceived(response.getCurrentEditorialPublishId());
						activity.trackAdvertisingSettings(response.getAdvertSettings());
					}

					@Override public void failure(StatusEnum status, String statusMessage, Throwable t) {
						// The next poll tries again.
						VZAlert.logError(TAG, "Session settings failed", "Failed to load the session settings - status:" + status + ", " + statusMessage, t);
					}
				},
				true
		);

		// Run on this thread, so one poll finishes before the next interval starts; results are
		// still posted to the UI thread.
		try {
			restSessionSettings.run();
		} catch (Exception e) {
			// An unexpected error is logged the same way as a failed response.
			VZAlert.logError(TAG, "Session settings failed", "Unexpected error requesting the session settings", e);
		}
	}

	/**
	 * Runs on the UI thread. Same handling as DrabeViaActivity.enterApplicationWithNewSession: the
	 * cached responses belong to the previous publish, so they are cleared and the new id saved.
	 */
	private void publishedVersionIdReceived(final long currentEditorialPublishId) {
		// An unset preference reads as 0, so on a fresh install any nonzero id counts as a change
		// and clears the cache.
		long lastPublishedVersionId = SharedPreferencesUtil.getLongFromPreferences(activity, AppConstants.CURRENT_EDITORIAL_PUBLISH_ID);
		if (lastPublishedVersionId != currentEditorialPublishId) {
			try {
				// The cache must be cleared because the cached responses belong to the previous
				// publish.
				RestRequest.clearCache();
				Log.d(TAG, "Published version change has been detected, caches are cleared");
			} catch (IOException e) {
				// Even when the clear fails, the new id is saved below, so the clear is not tried
				// again for this publish.
				VZAlert.logError(TAG, "Failed to clear HTTP cache", "IO error trying to fully delete cache after published version change", e);
			}

			// Both copies are updated, so later polls and sessions compare against this id.
			SessionInfo.INSTANCE.currentlyPublishedVersionId = currentEditorialPublishId;
			SharedPreferencesUtil.saveLongToPreferences(activity, AppConstants.CURRENT_EDITORIAL_PUBLISH_ID, currentEditorialPublishId);
		}
	}
}
