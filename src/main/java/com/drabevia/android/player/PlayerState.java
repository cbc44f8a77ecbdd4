/*
 * Lifecycle states of a player, with predicates that group them for callers.
 */
package com.drabevia.android.player;

/**
 * Defines the possible states that a player can be in at any point in time
 *
 */
public enum PlayerState {
    IDLE, PREPARING, PLAYING, PAUSED, BUFFERING, SEEKING;

    public boolean isInPreparingOrPlaybackState() {
        return switch (this) {
            // Every state except IDLE.
            case PAUSED, PLAYING, BUFFERING, SEEKING, PREPARING -> true;
            default -> false;
        };

    }

    public boolean isInPlayingState() {
        return switch (this) {
            // PAUSED and PREPARING are excluded, so a seeking or buffering player still counts as
            // playing.
            case PLAYING, BUFFERING, SEEKING -> true;
            default -> false;
        };
    }

    public boolean isInPlaybackState() {
        return switch (this) {
            case PAUSED, PLAYING, BUFFERING, SEEKING -> true;
            default -> false;
        };
    }

    public boolean isInIdleState() {
        return switch (this) {
            // True only for IDLE, the one value the default branch covers.
            case PAUSED, PLAYING, BUFFERING, SEEKING, PREPARING -> false;
            default -> true;
        };
    }

    public boolean isInNonPlaybackState() {
        // True for IDLE and PREPARING.
        return !isInPlaybackState();
    }


}
