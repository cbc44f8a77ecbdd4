/*
 * A threaded object that runs its work at most once. It passes a sleep time of 0 to the base loop,
 * and its only iteration calls the subclass step and then stops the loop.
 */
package com.drabevia.android.util.thread;

public abstract class BaseSingleRunThreadedObject extends BaseThreadedObject
{

	public BaseSingleRunThreadedObject()
	{
		this(null, null);
	}

	public BaseSingleRunThreadedObject(IThreadedObjectCompleteListener threadedObjectCompleteListener)
	{
		this(null, threadedObjectCompleteListener);
	}

	public BaseSingleRunThreadedObject(UncaughtExceptionHandler exceptionHandler)
	{
		this(exceptionHandler, null);
	}

	public BaseSingleRunThreadedObject(UncaughtExceptionHandler exceptionHandler,
			IThreadedObjectCompleteListener threadedObjectCompleteListener)
	{
		super(0, exceptionHandler, threadedObjectCompleteListener);
	}

	@Override
	protected final void executeThreadIteration()
	{
		try
		{
			executeSingleThreadIteration();
		}
		finally
		{
			// The finally block ends the loop even if the step throws. The exception then leaves
			// run, so the base class's cleanup and completion listener are skipped.
			stopThread();
		}
	}

	protected abstract void executeSingleThreadIteration();
}
