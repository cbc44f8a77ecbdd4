/*
 * Handles an incoming push message on the service's worker thread, turns its "drabevia.*" extras
 * into a custom-layout notification, then releases the wake lock held for it by
 * GcmBroadcastReceiver. onHandleIntent passes only regular messages with non-empty extras to
 * sendNotification. That method builds a tap intent to DrabeViaActivity carrying the message id,
 * playlist type id and video overview id, then chooses a layout from the "type" extra, downloading
 * the optional image synchronously. Nothing is shown when type, header or body is empty or the
 * type is unknown. The notification id comes from "drabevia.notificationNumber", so messages
 * sharing a number replace one another.
 */
package com.drabevia.android.gcm;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.drabevia.android.R;
import com.drabevia.android.VZAlert;
import com.drabevia.android.activity.DrabeViaActivity;
import com.drabevia.android.util.NumberUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * This {@code IntentService} does the actual handling of the GCM message.
 * {@code GcmBroadcastReceiver} (a {@code WakefulBroadcastReceiver}) holds a
 * partial wake lock for this service while the service does its work. When the
 * service is finished, it calls {@code completeWakefulIntent()} to release the
 * wake lock.
 */
public class GcmIntentService extends IntentService {
	/**
	 * Builds and shows a notification from the "drabevia.*" extras of an incoming GCM message.
	 */
	public static final int NOTIFICATION_ID = 1;
	private static final String TAG = "GcmIntentService";

	/**
	 * IntentService requires a name, passed to super, for its worker thread.
	 */
	public GcmIntentService() {
		super("GcmIntentService");
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		Bundle extras = intent.getExtras();
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
		String messageType = gcm.getMessageType(intent);

		if (!extras.isEmpty()) { // has effect of unparcelling Bundle
			// Only regular GCM messages are handled; other message types are ignored.
			if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
				Log.i(TAG, "Completed work @ " + SystemClock.elapsedRealtime());
				sendNotification(extras);
				Log.i(TAG, "Received: " + extras.toString());
			}
		}
		// Release the wake lock provided by the WakefulBroadcastReceiver.
		GcmBroadcastReceiver.completeWakefulIntent(intent);
	}

	/**
	 * Downloads and decodes an image synchronously on the worker thread. Returns null on an
	 * IOException (a malformed URL included) or when decodeStream cannot decode the data; callers
	 * treat null as no image.
	 */
	private Bitmap getBitmapFromURL(String strURL) {
		Bitmap myBitmap = null;
		try {
			URL url = new URL(strURL);
			HttpURLConnection connection = (HttpURLConnection)url.openConnection();
			connection.setDoInput(true);
			connection.connect();
			InputStream input = connection.getInputStream();
			myBitmap = BitmapFactory.decodeStream(input);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return myBitmap;
	}

	@SuppressLint("NewApi")
	private void sendNotification(Bundle msg) {
		// May be null when the key is absent; it is forwarded to the activity as is.
		String messageId = msg.getString("drabevia.messageId");
		// A missing or non-numeric value falls back to 0.
		int videoOverviewId = NumberUtils.parseInt(msg.getString("drabevia.videoOverviewId"), 0);
		int playlistTypeId = NumberUtils.parseInt(msg.getString("drabevia.playlistTypeId"), 0);

		// An absent key yields "", which makes the emptiness check below skip the notification.
		String type = msg.getString("drabevia.type", "");
		String header = msg.getString("drabevia.header", "");
		String body = msg.getString("drabevia.body", "");

		NotificationManager mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);

		Intent notificationIntent = new Intent(this, DrabeViaActivity.class);
		notificationIntent.putExtra("GCM_MESSAGE_ID", messageId);
		notificationIntent.putExtra("GCM_MESSAGE_PLAYLIST_TYPE_ID", playlistTypeId);
		notificationIntent.putExtra("GCM_MESSAGE_VIDEO_OVERVIEW_ID", videoOverviewId);

		// a unique action per intent so each notification keeps its own extras
		notificationIntent.setAction(Long.toString(System.currentTimeMillis()));

		// All notifications share request code 0; FLAG_CANCEL_CURRENT cancels a matching earlier
		// PendingIntent and creates a new one carrying these extras.
		PendingIntent pendingIntent = PendingIntent.getActivity(this,0, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
		mBuilder.setContentIntent(pendingIntent);
		mBuilder.setAutoCancel(true);
        mBuilder.setSmallIcon(R.drawable.ic_launcher);
		mBuilder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);

		// Built before the custom layouts are chosen; contentView and bigContentView are then
		// assigned directly on the built notification.
		Notification notification = mBuilder.build();

		// All three extras must be non-empty; otherwise the method ends without showing or logging
		// anything.
		if(!TextUtils.isEmpty(type) && !TextUtils.isEmpty(header) && !TextUtils.isEmpty(body)) {
			if (TextUtils.equals(type, "simple")) {
				RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.simple_notification);

				remoteViews.setTextViewText(R.id.title, header);
				remoteViews.setTextViewText(R.id.content, body);

				String imageUrl = msg.getString("drabevia.image", "");
				Bitmap bitmap = null;
				if (!TextUtils.isEmpty(imageUrl)) {
					bitmap = getBitmapFromURL(imageUrl);
				}

				// Without a downloaded image the launcher icon is shown instead, padded on all
				// sides by notification_padding.
				if(bitmap != null) {
					remoteViews.setImageViewBitmap(R.id.smallIconView, bitmap);
				} else {
					remoteViews.setImageViewResource(R.id.smallIconView, R.drawable.ic_launcher);
					int padding = getResources().getDimensionPixelSize(R.dimen.notification_padding);
					remoteViews.setViewPadding(R.id.smallIconView, padding, padding, padding, padding);
				}
				notification.contentView = remoteViews;

				// The expanded view is set only on API 16 and above, where bigContentView exists,
				// and only when an image was fetched; otherwise only the collapsed view is used.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && bitmap != null) {
					RemoteViews bigRemoteViews = new RemoteViews(getPackageName(), R.layout.simple_notification_big);

					bigRemoteViews.setTextViewText(R.id.title, header);
					bigRemoteViews.setTextViewText(R.id.content, body);
					bigRemoteViews.setImageViewBitmap(R.id.smallIconView, bitmap);

					notification.bigContentView = bigRemoteViews;
				}

			} else if(TextUtils.equals(type, "promotionFull")) {
				RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.promoting_notification);

				remoteViews.setTextViewText(R.id.title, header);
				remoteViews.setTextViewText(R.id.content, body);

				String imageUrl = msg.getString("drabevia.image", "");
				Bitmap bitmap = null;
				if (!TextUtils.isEmpty(imageUrl)) {
					bitmap = getBitmapFromURL(imageUrl);
				}

				// The collapsed promotion view carries no image; the picture appears only in the
				// expanded layout.
				notification.contentView = remoteViews;

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && bitmap != null) {
					RemoteViews bigRemoteViews = new RemoteViews(getPackageName(), R.layout.promoting_notification_big);

					bigRemoteViews.setTextViewText(R.id.title, header);
					bigRemoteViews.setTextViewText(R.id.content, body);
					bigRemoteViews.setImageViewBitmap(R.id.bigPictureView, bitmap);


					notification.bigContentView = bigRemoteViews;
				}

			} else {
				// Returning here skips notify, so an unknown type displays nothing.
				VZAlert.logError(TAG, "Invalid notification type", "Can't handle notification - unknown notification type: " + type, null);
				return;
			}

			// Falls back to 0 when missing or non-numeric; for example, two messages without a
			// number both use id 0 and the second replaces the first.
			int notificationNumber = NumberUtils.parseInt(msg.getString("drabevia.notificationNumber"), 0);
			mNotificationManager.notify(notificationNumber, notification);
			Log.d(TAG, "Showing notification, notificationNumber" + notificationNumber + ", header:" + header + ", body:" + body);
		}
	}
}
