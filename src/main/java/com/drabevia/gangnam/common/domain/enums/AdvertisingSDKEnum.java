/*
 * Lists the supported advertising SDKs, with a lookup by constant name.
 */
package com.drabevia.gangnam.common.domain.enums;

public enum AdvertisingSDKEnum {
    YUME,
    GOOGLE_IMA,
    TREMOR,
    SMARTCLIP;

    /**
     * Matches the constant name ignoring case, so "google_ima" gives GOOGLE_IMA; null or no match
     * returns null.
     */
    public static AdvertisingSDKEnum getByName(String name) {
        AdvertisingSDKEnum returnValue = null;

        if (name != null) {
            for (AdvertisingSDKEnum asdke : values()) {
                if (asdke.name().equalsIgnoreCase(name)) {
                    returnValue = asdke;
                    break;
                }
            }
        }

        return returnValue;
    }
}
