/*
 * Stream quality levels listed in ascending order; ordinal() and compareTo follow this declaration
 * order.
 */
package com.drabevia.android.player;

public enum StreamQuality {
    LOW,
    MEDIUM,
    HIGH,
    HD720P,
    HD1080P,
    FOURK

}
