/*
 * Catalogue of stream quality variations, each with a numeric id, a display name and a CDN folder
 * name; getById maps a stored id back to its constant by scanning values().
 */
package com.drabevia.gangnam.dc.domain.video;

public enum DigitalAssetServerVariationEnum {

    /**
     * MULTI_BITRATE is the only constant without a CDN folder, so getFolderNameForCDN returns null
     * for it. Id order does not follow quality either: SUPER_LOW comes after HD1080P with id 7.
     */
    MULTI_BITRATE (1,"Multi-bitrate", null),
    LOW (2,"Low quality","HLS_Low"),
    MEDIUM (3,"Medium quality","HLS_Med"),
    HIGH (4,"High quality","HLS_High"),
    HD720P (5,"High definition 720P format","HLS_HD720p"),
    HD1080P (6,"High definition 1080P format","HLS_HD1080p"),
    SUPER_LOW (7,"Super Low quality","HLS_SuperLow"),
    FOURK (8,"Super High definition 4k format","HLS_4k");

    private int id;
    private String friendlyName;
    private String folderNameForCDN;

    private DigitalAssetServerVariationEnum(int id, String friendlyName, String folderNameForCDN) {
        this.id = id;
        this.friendlyName = friendlyName;
        this.folderNameForCDN = folderNameForCDN;
    }

    /**
     * Linear scan over the eight constants, with the int id widened to long for the comparison;
     * getById(5) returns HD720P, while 0 or anything above 8 returns null instead of throwing.
     */
    public static DigitalAssetServerVariationEnum getById(long id) {
        for(DigitalAssetServerVariationEnum dasve : DigitalAssetServerVariationEnum.values()) {
            if (dasve.getId() == id) {
                return dasve;
            }
        }

        return null;
    }

    public final int getId() {
        return this.id;
    }

    public final String getFriendlyName() {
        return this.friendlyName;
    }

    public final String getFolderNameForCDN() {
        return this.folderNameForCDN;
    }
}
