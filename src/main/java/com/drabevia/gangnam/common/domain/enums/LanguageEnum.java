/*
 * Supported languages, each with a short numeric id and a lowercase code. The ids jump from 5 to
 * 10, so 6 to 9 match nothing.
 */
package com.drabevia.gangnam.common.domain.enums;

public enum LanguageEnum {
    en(1, "en"),
    fr(2, "fr"),
    it(3, "it"),
    de(4, "de"),
    es(5, "es"),
    nl(10, "nl"),
    pt(11, "pt");

    private short id;
    private String code;

    LanguageEnum(int id, final String code) {
        this.id = (short) id;
        this.code = code;
    }

    public short getId() {
        return id;
    }

    public String getCode() {
        return code;
    }

    /**
     * Matches ignoring case, so "FR" gives fr; null matches no constant and returns defaultValue.
     */
    public static LanguageEnum getByCode(String code, LanguageEnum defaultValue) {
        LanguageEnum returnValue = defaultValue;

        for (LanguageEnum language : LanguageEnum.values()) {
            if (language.code.equalsIgnoreCase(code)) {
                returnValue = language;
                break;
            }
        }

        return returnValue;
    }

    /**
     * The long argument is compared with the widened short id; no match returns defaultValue.
     */
    public static LanguageEnum getById(long id, LanguageEnum defaultValue) {
        LanguageEnum returnValue = defaultValue;

        for (LanguageEnum language : LanguageEnum.values()) {
            if (language.id == id) {
                returnValue = language;
                break;
            }
        }

        return returnValue;
    }

    public static LanguageEnum getById(final short languageId) throws IllegalArgumentException {
        LanguageEnum result = getById(languageId, null);

        // A null from the lookup, for example for id 6, becomes an IllegalArgumentException.
        if (result == null)
            throw new IllegalArgumentException("The language with id:" + languageId + " is not supported for Gangnam");

        return result;
    }
}
