/*
 * Reasons a video began playing, each with a one-byte id and passed to the player as a
 * StartReason; getById maps ids back to constants.
 */
package com.drabevia.gangnam.dc.domain.video;

import com.drabevia.android.player.StartReason;

public enum VideoStartReasonEnum implements StartReason {
    USER_REQUESTED((byte) 1),
    AUTO_PLAY_QUEUE((byte) 2),
    USER_SKIPPED_PLAY_QUEUE_NEXT((byte) 3),
    USER_SKIPPED_PLAY_QUEUE_PREV((byte) 4),
    PLAY_QUEUE_ITEM_REMOVED((byte) 6),
    USER_REQUESTED_WITH_REMOTE_CONTROL((byte) 7),
    AUTO_REPLAYED_ON_APP_RESUME((byte) 8),
    AUTO_PLAY((byte) 9),
    USER_REQUESTED_PLAY_QUEUE((byte) 10);

    private byte id;

    VideoStartReasonEnum(byte id) {
        this.id = id;
    }

    public final byte getId() {
        return id;
    }

    /**
     * Returns the constant whose id matches, or null; no constant uses 5, so getById((byte) 5) is
     * null even though 4 and 6 resolve.
     */
    public static VideoStartReasonEnum getById(byte id) {
        for (VideoStartReasonEnum vsre : VideoStartReasonEnum.values()) {
            if (vsre.id == id) {
                return vsre;
            }
        }

        return null;
    }
}
