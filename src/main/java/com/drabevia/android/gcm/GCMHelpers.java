/*
 * Registers the device for push messages in the background and reports the registration id to the
 * server only when it differs from the id stored in preferences under "prefs_gcm_id". The
 * background step reads the stored id, checks Play Services, asks for an id and, if it is new,
 * sends a REST request built from the current session fields. The new id is saved only in the
 * success callback, so a failed request leaves the old value and the next call tries again. When
 * Play Services are unavailable the stored value becomes "n/a", and onPostExecute logs a warning
 * for a nonzero status that is not user-recoverable.
 */
package com.drabevia.android.gcm;

import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.drabevia.android.AppConstants;
import com.drabevia.android.R;
import com.drabevia.android.SessionInfo;
import com.drabevia.android.VZAlert;
import com.drabevia.android.activity.DrabeViaActivity;
import com.drabevia.android.rest.RestRequestResponseListener;
import com.drabevia.android.rest.account.RestAccountRegisterGCM;
import com.drabevia.android.util.SharedPreferencesUtil;
import com.drabevia.gangnam.dc.domain.request.account.RequestRegisterGCM;
import com.drabevia.gangnam.dc.domain.response.ResponseEmpty;
import com.drabevia.gangnam.dc.domain.response.StatusEnum;

public class GCMHelpers {
	public static final String TAG = "GCMHelpers";

	/**
	 * The activity is the Context for preferences, the Play Services check and the sender id
	 * string, and both the task and the response listener keep a reference to it.
	 */
	public static void registerIfNeeded(final DrabeViaActivity activity) {
		// The work below runs on a background thread so the main thread is not blocked
		AsyncTask<Void, Void, Integer> task = new AsyncTask<Void, Void, Integer>() {
			@Override
			protected Integer doInBackground(Void... params) {
				// Status handed to onPostExecute; 0 equals ConnectionResult.SUCCESS, so every path
				// that resets it to 0 suppresses the warning.
				int googlePlayServicesStatusCode = 0;
				try {
					// get the last used registration id (might be null)
					final String lastUsedRegistrationId = SharedPreferencesUtil.getStringFromPreferences(activity, "prefs_gcm_id");

					// check if google services are available (ie google account available...)
					googlePlayServicesStatusCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
					if (googlePlayServicesStatusCode == ConnectionResult.SUCCESS) {
						// It appears that Google Play Services are available
						GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(activity);
						// register is a blocking network call, which is why this runs in
						// doInBackground.
						final String registrationId = gcm.register(activity.getString(R.string.gcm_sender_id));

						if(registrationId != null) {
							// Example: stored "abc" and obtained "abc" sends nothing; a stored
							// null or "n/a" never matches a real id, so a request is sent.
							if (lastUsedRegistrationId != null && registrationId.equals(lastUsedRegistrationId)) {
								Log.d(TAG, "Discovered the same GCM id, no changes made");
							} else {
								RestAccountRegisterGCM registerRequest = new RestAccountRegisterGCM(SessionInfo.INSTANCE.restUrl, new RequestRegisterGCM(SessionInfo.INSTANCE.client, SessionInfo.INSTANCE.applicationMode,
										AppConstants.APPLICATION_VERSION, AppConstants.APPLICATION_VERSION_DETAIL, "X87ZQA", SessionInfo.INSTANCE.accessToken, SessionInfo.INSTANCE.sessionId,
										SessionInfo.INSTANCE.countryId, SessionInfo.INSTANCE.language, SessionInfo.INSTANCE.age, registrationId), new RestRequestResponseListener<ResponseEmpty>() {
									@Override
									public void success(ResponseEmpty response) {
										SharedPreferencesUtil.saveStringToPreferences(activity, "prefs_gcm_id", registrationId);
										Log.d(TAG, "Stored new registration id in prefs:" + registrationId);
									}

									@Override
									public void failure(StatusEnum statusEnum, String statusMessage, Throwable throwable) {
										// Failures are reported only while a session exists
										// (sessionId above 0).
										if (SessionInfo.INSTANCE.sessionId > 0) {
											VZAlert.logError(TAG, "Failed to register GCM", "Error trying to save GCM registration id - " + statusMessage, throwable);
										}
									}
								}, false);

								registerRequest.setRetryPolicyIncremental(3, 1000, 1.5d);
								registerRequest.makeRequest();
							}
						}
					} else {
						// The warning is kept only on the run that first writes "n/a"; later runs
						// find "n/a" and force status 0, so the warning is not repeated.
						if (lastUsedRegistrationId != null && lastUsedRegistrationId.equals("n/a")) {
							googlePlayServicesStatusCode = 0;
						} else {
							SharedPreferencesUtil.saveStringToPreferences(activity, "prefs_gcm_id", "n/a");
						}
					}
				} catch (Exception ex) {
					// These messages are treated as expected registration errors and are not
					// reported; any other exception is logged, and every exception resets the
					// status so no warning follows.
					if (!"SERVICE_NOT_AVAILABLE".equals(ex.getMessage()) && !"AUTHENTICATION_FAILED".equals(ex.getMessage()) && !"PHONE_REGISTRATION_ERROR".equals(ex.getMessage()) && !"class java.io.IOException - InternalServerError".equals(ex.getMessage())) {
						VZAlert.logError(TAG, "Failed to discover GCM", "Error trying to discover a users GCM id", ex);
					}
					googlePlayServicesStatusCode = 0;
				}
				return googlePlayServicesStatusCode;
			}

			@Override
			protected void onPostExecute(Integer googlePlayServicesStatusCode) {
				// The null check guards the unboxing of the result.
				if(googlePlayServicesStatusCode != null && googlePlayServicesStatusCode != 0) {
					if (!GooglePlayServicesUtil.isUserRecoverableError(googlePlayServicesStatusCode)) {
						// this is a device that doesn't support Google Play services.  i.e. an emulator without google play
						Log.w(TAG, "This device is not supported for Google Play services");
					}
				}
			}
		};
		task.execute(null, null, null);
	}
}
