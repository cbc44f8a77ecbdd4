/*
 * A one-shot timer thread: after sleeping for the given milliseconds it sets a flag and posts an
 * empty message to the callback. If stopTimer interrupts the sleep first, the thread ends quietly
 * with no message and the flag stays false.
 */
package com.drabevia.android.util.thread;

import android.os.Handler;
import android.os.Message;

public class AbandonTimer extends Thread
{
	private final long timeToWaitMS;
	private final Handler handler;
	private boolean timeoutHasElapsed;

	public AbandonTimer(long timeToWaitMS, Handler.Callback abandonCallback)
	{
		this.timeToWaitMS = timeToWaitMS;
		// A Handler built this way binds to the Looper of the thread that constructs the timer, so
		// the callback runs on that thread.
		this.handler = new Handler(abandonCallback);
		this.timeoutHasElapsed = false;
	}

	@Override
	public final void run()
	{
		try
		{
			sleep(timeToWaitMS);
			timeoutHasElapsed = true;
			handler.sendMessage(Message.obtain());
		}
		catch (InterruptedException e)
		{

		}
	}

	public void stopTimer()
	{
		interrupt();
	}

	public boolean isTimeoutHasElapsed()
	{
		return timeoutHasElapsed;
	}
}
