/*
 * Checked exception PlayQueue throws when an add would fill its cap.
 */
package com.drabevia.android.player;

public class MaxQueueSizeReachedException extends Exception {
	private static final long serialVersionUID = 8393752118770506123L;

}
