/*
 * Called on the finished thread itself, after its loop has ended and cleanup has run.
 */
package com.drabevia.android.util.thread;

public interface IThreadedObjectCompleteListener
{
	public void threadStopped(BaseThreadedObject threadedObject);
}
