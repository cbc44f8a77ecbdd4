/*
 * Two render sizes, each with an integer id.
 */
package com.drabevia.gangnam.common.domain.enums;

public enum RenderTypeEnum {
    LARGE(1),
    SMALL(2);

    private int id;

    RenderTypeEnum(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /**
     * Id 1 gives LARGE, 2 gives SMALL, and any other id throws IllegalArgumentException rather
     * than returning null.
     */
    public static RenderTypeEnum getById(final int renderTypeId) {

        for (RenderTypeEnum renderType : RenderTypeEnum.values()) {
            if (renderType.id == renderTypeId) {
                return renderType;
            }
        }

        throw new IllegalArgumentException("Render type not found:" + renderTypeId);
    }
}
