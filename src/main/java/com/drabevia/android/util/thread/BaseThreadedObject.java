package com.drabevia.android.util.thread;

/**
 * Class for creating controllable threaded objects.
 * 
 * Execute the thread method in the executeThreadIteration() method. The thread waits before each iteration while it is suspended.
 * 
 * The methods stopThread(), suspendThread(), resumeThread() and interruptThread() can be called to control the thread
 * 
 * The isThreadSuspended() method can be called to check if the thread is suspended
 */
public abstract class BaseThreadedObject extends Thread
{
	/**
	 * Pause in milliseconds between iterations; 0 or less means no pause.
	 */
	protected long threadSleepTime;
	protected boolean sleepBeforeRun;
	/**
	 * Written by other threads, so volatile: a stop is seen at once by the loop and by callbacks.
	 */
	protected volatile boolean threadRunning;

	protected boolean threadSuspended;

	private IThreadedObjectCompleteListener threadedObjectCompleteListener;

	public BaseThreadedObject(long threadSleepTime)
	{
		this(threadSleepTime, false, null, null);
	}

	public BaseThreadedObject(long threadSleepTime, IThreadedObjectCompleteListener threadedObjectCompleteListener)
	{
		this(threadSleepTime, false, null, threadedObjectCompleteListener);
	}

	public BaseThreadedObject(long threadSleepTime, UncaughtExceptionHandler exceptionHandler)
	{
		this(threadSleepTime, false, exceptionHandler, null);
	}

	public BaseThreadedObject(long threadSleepTime, UncaughtExceptionHandler exceptionHandler,
			IThreadedObjectCompleteListener threadedObjectCompleteListener)
	{
		this(threadSleepTime, false, exceptionHandler, threadedObjectCompleteListener);
	}

	public BaseThreadedObject(long threadSleepTime, boolean sleepBeforeRun)
	{
		this(threadSleepTime, sleepBeforeRun, null, null);
	}

	public BaseThreadedObject(long threadSleepTime, boolean sleepBeforeRun,
			IThreadedObjectCompleteListener threadedObjectCompleteListener)
	{
		this(threadSleepTime, sleepBeforeRun, null, threadedObjectCompleteListener);
	}

	public BaseThreadedObject(long threadSleepTime, boolean sleepBeforeRun, UncaughtExceptionHandler exceptionHandler)
	{
		this(threadSleepTime, sleepBeforeRun, exceptionHandler, null);
	}

	public BaseThreadedObject(long threadSleepTime, boolean sleepBeforeRun, UncaughtExceptionHandler exceptionHandler,
			IThreadedObjectCompleteListener threadedObjectCompleteListener)
	{
		super();

		this.threadSleepTime = threadSleepTime;
		this.sleepBeforeRun = sleepBeforeRun;
		this.setUncaughtExceptionHandler(exceptionHandler);
		this.threadedObjectCompleteListener = threadedObjectCompleteListener;

		this.threadRunning = false;
		this.threadSuspended = false;
	}

	/**
	 * The thread method. Used for executing the thread once.
	 */
	protected abstract void executeThreadIteration();

	/**
	 * Throws IllegalThreadStateException if run is entered again while threadRunning is still
	 * true.
	 */
	@Override
	public final void run()
	{
		if (!threadRunning)
		{
			threadRunning = true;

			performThreadStartupInitialisation();

			while (threadRunning)
			{
				// An interrupt during a sleep or suspension is swallowed and the loop tests
				// threadRunning again, which is how stopThread and resumeThread wake the thread.
				try
				{
					// For sleeping before we run
					if (sleepBeforeRun && threadRunning && threadSleepTime > 0)
					{
						Thread.sleep(threadSleepTime);
					}

					// Suspend the thread if required
					waitIfThreadIsSuspended();

					executeThreadIteration();

					// If we are running a repeating thread and we haven't stopped the thread during the last iteration and the thread sleep time is greater then 0 we sleep for
					// the required amount of time
					if (!sleepBeforeRun && threadRunning && threadSleepTime > 0)
					{
						Thread.sleep(threadSleepTime);
					}
				}
				catch (InterruptedException e)
				{

				}
			}

			// Runs on this thread after the loop ends, before the listener hears of the stop.
			performThreadCleanup();

			if (threadedObjectCompleteListener != null)
			{
				threadedObjectCompleteListener.threadStopped(this);
			}
		}
		else
		{
			throw new IllegalThreadStateException("The thread is already started");
		}
	}

	/**
	 * Blocks while suspended; only an interrupt wakes it, since nothing calls notify, and the
	 * interrupt also clears the suspension.
	 */
	private void waitIfThreadIsSuspended() throws InterruptedException
	{
		synchronized (this)
		{
			if (threadSuspended)
			{
				while (threadSuspended)
				{
					try
					{
						wait();
					}
					catch (InterruptedException e)
					{
						threadSuspended = false;
						throw e;
					}
				}
			}
		}
	}

	public void stopThread()
	{
		threadRunning = false;
		// Interrupts only a sleeping or waiting thread so a running iteration is not cut short;
		// the loop then sees threadRunning as false.
		if (getState() == State.WAITING || getState() == State.TIMED_WAITING)
		{
			interrupt();
		}
	}

	/**
	 * Takes effect before the next iteration, not during the current one.
	 */
	public void suspendThread()
	{
		threadSuspended = true;
	}

	public void resumeThread()
	{
		if (threadSuspended)
		{
			threadSuspended = false;
			// Interrupts to break the wait; if the thread is sleeping between iterations the sleep
			// also ends early.
			interrupt();
		}
	}

	public final void interruptThread()
	{
		interrupt();
	}

	/**
	 * Override to perform optional cleanup
	 */
	protected void performThreadCleanup()
	{

	}

	/**
	 * Override to perform optional initialisation before the thread is started
	 */
	protected void performThreadStartupInitialisation()
	{

	}

	protected void setThreadSleepTime(long threadSleepTime)
	{
		this.threadSleepTime = threadSleepTime;
	}

	public boolean isThreadSuspended()
	{
		return threadSuspended;
	}

	public boolean isThreadRunning()
	{
		return threadRunning;
	}
}
