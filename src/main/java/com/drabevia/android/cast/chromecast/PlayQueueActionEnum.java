/*
 * Lists the actions a play-queue message can ask the receiver to perform.
 */
package com.drabevia.android.cast.chromecast;

public enum PlayQueueActionEnum {
    AUTH,
    CHANGE_QUALITY,
    REPLACE_ALL,
    ADD,
    ADD_NEXT,
    ADD_ALL,
    ADD_ALL_NEXT,
    CLEAR_QUEUE,
    MOVE_TO,
    SEEK,
    REMOVE,
    PLAY,
    PAUSE
}
