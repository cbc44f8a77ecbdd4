/*
 * The one notification type, a dialog box, with a short id and a description.
 */
package com.drabevia.gangnam.common.domain.enums;

public enum NotificationTypeEnum {
    DIALOG(1, "Dialog box");

    private final short id;
    private final String name;

    NotificationTypeEnum(final int id, final String name) {
        this.id = (short) id;
        this.name = name;
    }

    /**
     * Only id 1 resolves, to DIALOG; any other id throws IllegalArgumentException.
     */
    public static NotificationTypeEnum getById(final int id) {

        for (NotificationTypeEnum value : NotificationTypeEnum.values()) {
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
     * Returns the description "Dialog box", not the constant name that name() returns.
     */
    public String getName() {
        return name;
    }
}
