package com.drabevia.android.player;

/**
 * The completion reason for a piece of media that has ended
 *
 */
public interface CompletionReason {

}
