/*
 * Item actions with short ids 1 to 5, exposed through getId only; there is no reverse lookup.
 */
package com.drabevia.gangnam.common.domain.enums;

public enum ItemActionEnum {
    PLAY(1),
    PLAY_NEXT(2),
    ADD(3),
    STAR(4),
    VIEW(5);

    private short id;

    private ItemActionEnum(int id) {
        this.id = (short) id;
    }

    public short getId() {
        return id;
    }

}
