/*
 * Static helpers over the platform telephony service: one fetches the TelephonyManager from a
 * Context, and the other reports whether a call is ringing or off-hook.
 */
package com.drabevia.android.util.phone;

import android.content.Context;
import android.telephony.TelephonyManager;

public abstract class TelephonyUtils
{
	public static TelephonyManager getTelephonyManager(Context context)
	{
		return (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	public static boolean isActiveCall(Context context)
	{
		TelephonyManager telephonyManager = getTelephonyManager(context);
		boolean activeCall = false;

		// With no manager the result stays false.
		if (telephonyManager != null)
		{
			switch (telephonyManager.getCallState())
			{
			case TelephonyManager.CALL_STATE_OFFHOOK:
			case TelephonyManager.CALL_STATE_RINGING:
				activeCall = true;
				break;
			default:
				break;
			}
		}

		return activeCall;
	}
}
