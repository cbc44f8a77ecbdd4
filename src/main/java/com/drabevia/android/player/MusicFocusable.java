package com.drabevia.android.player;

/**
 * Interface representing something that can react to audio focus events.
 */
public interface MusicFocusable {
    /** Signals that audio focus was gained. */
    public void onGainedAudioFocus();

    /** Signals that audio focus was lost. If canDuck is true, audio can continue in
     at a lower volume. Otherwise, everything must stop. */
    public void onLostAudioFocus(boolean canDuck);
	}
