package com.drabevia.android.player;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;

/**
 * Contains utility methods for use with Vz
 */
abstract class VzUtil {

	/**
	 * @param context This can be an activity or an application
	 * @return The telephony manager, or null if not available
	 */
	private static TelephonyManager getTelephonyManager(Context context) {
		// getSystemService can return null where telephony is missing, and callers check for that.
		return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	/**
	 * @param context This can be an activity or an application
	 * @return True if the phone is ringing or a call is in progress
	 */
	static boolean isActiveCall(Context context) {
		boolean active = false;
		TelephonyManager telephonyManager = getTelephonyManager(context);
		if (telephonyManager != null) {
			// Ringing and off-hook both count as an active call. Idle and any other state do not.
			switch (telephonyManager.getCallState()) {
				case TelephonyManager.CALL_STATE_RINGING:
				case TelephonyManager.CALL_STATE_OFFHOOK:
					active = true;
					break;
				default:
					break;
			}
		}
		return active;
	}

	/**
	 * A standard class to wait for a period of time before calling a handler with the intent of doing something
	 */
	public static class AbandonTimer extends Thread {

		private final long timeToWaitMS;

		private final Handler handler;

		private boolean timeoutHasElapsed;

		/**
		 * @param timeToWaitMS
		 *            Milliseconds to wait before the callback is called
		 * @param callback
		 *            Called on the creating thread's looper once the time has elapsed
		 */
		AbandonTimer(long timeToWaitMS, Handler.Callback callback) {
			super();
			this.timeToWaitMS = timeToWaitMS;
			// The Handler binds to the looper of the thread that constructs the timer, so the
			// callback runs there and not on this timer thread.
			this.handler = new Handler(callback);
			this.timeoutHasElapsed = false;
		}

		@Override
		public final void run() {
			try {
				// An interrupt during the sleep skips both the flag and the message. A stopped
				// timer never calls back.
				sleep(timeToWaitMS);
				// The flag is set before the message is sent, so a reader that sees the callback
				// also sees that the time elapsed.
				timeoutHasElapsed = true;
				handler.sendMessage(Message.obtain());
			} catch (InterruptedException e) {
				// Stopped before the timeout elapsed
			}
		}

		void stopTimer() {
			// Interrupting after the sleep has already ended has no effect. The message may still
			// be delivered.
			this.interrupt();
		}

		boolean isTimeoutHasElapsed() {
			return timeoutHasElapsed;
		}
	}
}
