/*
 * Reasons a video stopped playing, each tied to a one-byte id and handed to the player as a
 * CompletionReason; getById turns a stored byte back into its constant.
 */
package com.drabevia.gangnam.dc.domain.video;

import com.drabevia.android.player.CompletionReason;

public enum VideoEndReasonEnum implements CompletionReason  {
    STREAM_COMPLETE((byte) 1),
    USER_REQUESTED_PLAY_QUEUE_NEXT((byte) 2),
    USER_REQUESTED_PLAY_QUEUE_PREV((byte) 3),
    PLAYER_CLOSED((byte) 4),
    CONNECTION_ERROR((byte) 5),
    STREAM_STOPPED_SYSTEM((byte) 6),
    STREAM_STOPPED_USER((byte) 7),
    PLAY_QUEUE_CLEARED((byte) 8),
    USER_REQUESTED_STOP_WITH_REMOTE_CONTROL((byte) 9),
    USER_REQUESTED_PLAY_QUEUE_CURRENT((byte) 10);

    private byte id;

    VideoEndReasonEnum(byte id) {
        this.id = id;
    }

    public final byte getId() {
        return id;
    }

    /**
     * Returns the first constant whose id matches, e.g. (byte) 9 gives
     * USER_REQUESTED_STOP_WITH_REMOTE_CONTROL; any byte outside 1 to 10 yields null.
     */
    public static VideoEndReasonEnum getById(byte id) {
        for (VideoEndReasonEnum vere : VideoEndReasonEnum.values()) {
            if (vere.id == id) {
                return vere;
            }
        }

        return null;
    }
}
