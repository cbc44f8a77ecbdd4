/*
 * Fetches a Google OAuth access token for the signed-in Plus account on its own thread and hands
 * the result to a listener on the main thread. run makes up to three attempts with a 500 ms pause
 * between failures. A success is posted through a Handler on the context's main looper. A failure
 * is reported only after the last attempt, and only when context and listener are non-null.
 * makeRequest starts the thread, so each instance can serve one request.
 */
package com.drabevia.android.request;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;
import com.drabevia.android.rest.RestConstants;

public class GoogleAuthTokenRequest extends Thread {
	
	public interface GoogleResponseListener {
		public void success(String accessToken);
		public void failure(String error, Exception exception);
	}
	
	private final GoogleApiClient googleApiClient;
	private final GoogleResponseListener googleResponseListener;
	private final Context context;
	
	public GoogleAuthTokenRequest(Context context, GoogleApiClient googleApiClient, GoogleResponseListener googleResponseListener) {
		this.context = context;
		this.googleApiClient = googleApiClient;
		this.googleResponseListener = googleResponseListener;
	}
	
	public void run() {
		String SCOPE="oauth2: https://www.googleapis.com/auth/plus.me email https://www.googleapis.com/auth/plus.profile.emails.read";
		boolean retry;
		int numTries=0;
		final int maxTries=3;
		
		// Loop trace: if attempt 1 fails, numTries is 1 (below 3), so it sleeps and retries; if
		// attempt 3 fails, numTries is 3, so failure is posted and the loop ends.
		do{
			retry=false;
			numTries++;
			try
			{
				final String token = GoogleAuthUtil.getToken(context, Plus.AccountApi.getAccountName(googleApiClient),SCOPE);
				
				// Posting to the main looper makes the listener run on the UI thread, not on this
				// worker thread.
				new Handler(context.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						googleResponseListener.success(token);
					}
				});
			} catch (final Exception e) {
				Log.e(RestConstants.TAG, "Exception when requesting Google token", e);
				if (numTries<maxTries)
				{
					// An interrupt during the pause is swallowed, so the retry still happens.
					try{Thread.sleep(500L);}catch(InterruptedException e2){}
					retry=true;
				}
				else if (context != null && googleResponseListener != null) {
					new Handler(context.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							googleResponseListener.failure("Failed to get token from Google", e);
						}
					});
				}
			}
			
		}while(retry);
	}
	
	public void makeRequest() {
		// Thread.start may be called only once; a second call on the same instance throws
		// IllegalThreadStateException.
		start();
	}
	
}
