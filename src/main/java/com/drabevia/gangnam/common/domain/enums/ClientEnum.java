/*
 * Client device kinds, each with an id stored as a short and a flag that is true only for mobile
 * and tablet devices.
 */
package com.drabevia.gangnam.common.domain.enums;

public enum ClientEnum {
    MOBILE_DEVICES(1, true),
    TABLET_DEVICES(2, true),
    CONNECTED_TV_DEVICES(3, false),
    WEB_APP(4, false),
    CHROMECAST(5, false);

    private final short id;
    private final boolean android;

    ClientEnum(final int id, boolean android) {
        this.id = (short) id;
        this.android = android;
    }

    public short getId() {
        return id;
    }

    public boolean isAndroid() {
        return android;
    }

    /**
     * Searches linearly by id; an id outside 1 to 5 returns null.
     */
    public static ClientEnum getById(final short id) {
        ClientEnum returnValue = null;
        for (ClientEnum ce : ClientEnum.values()) {
            if (ce.id == id) {
                returnValue = ce;
                break;
            }
        }
        return returnValue;
    }

}
