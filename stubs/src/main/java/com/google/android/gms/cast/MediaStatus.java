// Stand-in for Google Play services' Cast MediaStatus (not served here): only the members this app calls.
package com.google.android.gms.cast;

public class MediaStatus {

    public static final int PLAYER_STATE_PLAYING = 2;

    private final int playerState;

    MediaStatus(int playerState) {
        this.playerState = playerState;
    }

    public int getPlayerState() {
        return playerState;
    }
}
