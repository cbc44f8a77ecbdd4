/*
 * Notification button events, each with a short id and a description.
 */
package com.drabevia.gangnam.common.domain.enums;

public enum NotificationEventEnum {
    OK(1, "OK text/button"),
    CANCEL(2, "Cancel text/button");

    private final short id;
    private final String name;

    NotificationEventEnum(final int id, final String name) {
        this.id = (short) id;
        this.name = name;
    }

    /**
     * An unknown id throws IllegalArgumentException instead of returning null.
     */
    public static NotificationEventEnum getById(final int id) {

        for (NotificationEventEnum value : NotificationEventEnum.values()) {
            if (value.id == id) {
                return value;
            }
        }

        throw new IllegalArgumentException("Unhandled id:" + id);
    }

    public short getId() {
        return id;
    }

    /**
     * Returns the description, for example "OK text/button", while the inherited name() still
     * returns the constant name "OK".
     */
    public String getName() {
        return name;
    }
}
