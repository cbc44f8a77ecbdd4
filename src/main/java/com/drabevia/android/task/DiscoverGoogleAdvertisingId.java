package com.drabevia.android.task;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.drabevia.android.SessionInfo;
import com.drabevia.android.activity.DrabeViaActivity;
import com.drabevia.android.util.thread.BaseSingleRunThreadedObject;

/**
 * Reads the Google advertising id into SessionInfo.googleAdvertisingId. Play services must not be
 * asked for it on the UI thread, hence the thread; without Play services the id stays null.
 */
public class DiscoverGoogleAdvertisingId extends BaseSingleRunThreadedObject {

	private static final String TAG = "DiscoverGoogleAdvertisingId";

	private final Context context;

	public DiscoverGoogleAdvertisingId(final DrabeViaActivity activity) {
		// The application context, so this thread holds no reference to the activity that started
		// it.
		this.context = activity.getApplicationContext();
	}

	@Override
	protected void executeSingleThreadIteration() {
		try {
			AdvertisingIdClient.Info advertisingIdInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
			SessionInfo.INSTANCE.googleAdvertisingId = advertisingIdInfo.getId();
		} catch (Exception e) {
			// Any failure is only logged, and googleAdvertisingId keeps the value it had.
			Log.w(TAG, "The Google advertising id is not available", e);
		}
	}
}
