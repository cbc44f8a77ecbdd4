/*
 * Interface hints, each with an integer id.
 */
package com.drabevia.gangnam.common.domain.enums;

public enum InterfaceHintEnum {
    PLAY_NOW(1),
    OPEN_ARTIST_ZONE(2),
    //same id as 'OPEN_ARTIST_ZONE'
    DRILLDOWN(2);

    private int id;

    InterfaceHintEnum(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /**
     * Returns the first constant in declaration order with a matching id, so 2 always yields
     * OPEN_ARTIST_ZONE and never DRILLDOWN; an unknown id returns null.
     */
    public static InterfaceHintEnum getById(final int interfaceHintId) {

        InterfaceHintEnum ihe = null;

        for (InterfaceHintEnum interfaceHintEnum : InterfaceHintEnum.values()) {
            if (interfaceHintEnum.id == interfaceHintId) {
                ihe = interfaceHintEnum;
                break;
            }
        }

        return ihe;
    }
}
