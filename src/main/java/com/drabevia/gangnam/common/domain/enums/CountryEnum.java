/*
 * Supported countries, each with a numeric id and the two-letter codes it covers; the first code
 * always equals the constant name. Lookups search by code or by id and fall back to a default
 * given by the caller, while the single-argument id lookup throws instead.
 */
package com.drabevia.gangnam.common.domain.enums;

public enum CountryEnum {
    AT(15, "AT"),
    BE(22, "BE"),
    DK(59, "DK", "GL", "FO"),
    FI(73, "FI", "AX"),
    FR(74, "FR", "NC", "GF", "PF", "TF", "MC", "RE", "PM", "MQ", "GP"),
    DE(81, "DE"),
    IE(105, "IE"),
    IT(108, "IT", "SM", "VA"),
    LU(128, "LU"),
    NL(154, "NL"),
    NO(164, "NO"),
    PT(176, "PT"),
    ES(203, "ES", "AD"),
    SE(209, "SE"),
    CH(210, "CH", "LI"),
    GB(229, "GB", "JE", "GG", "IM", "GI");

    private short id;
    private String[] countriesIncluded;

    /**
     * @param countriesIncluded the first is the 'main' country
     */
    CountryEnum(int id, final String... countriesIncluded) {
        this.id = (short) id;
        this.countriesIncluded = countriesIncluded;
    }

    public short getId() {
        return id;
    }

    /**
     * Returns the constant name, for example "FR" for FR.
     */
    public String getCode() {
        return toString();
    }

    //this may return null if nothing caught
    public static CountryEnum getByCode(String code, final CountryEnum defaultCountry) {
        CountryEnum returnValue = defaultCountry;

        // Matches code exactly and case-sensitively against every included code, so "MC" gives FR,
        // but "mc" or null gives defaultCountry.
        for (CountryEnum ce : values()) {
            for (String countryIncluded : ce.countriesIncluded) {
                if (countryIncluded.equals(code)) {
                    return ce;
                }
            }
        }

        return returnValue;
    }

    //this may return null if nothing caught
    public static CountryEnum getById(short countryId, final CountryEnum defaultCountry) {
        CountryEnum returnValue = defaultCountry;

        for (CountryEnum ce : CountryEnum.values()) {
            if (ce.id == countryId) {
                returnValue = ce;
                break;
            }
        }

        return returnValue;
    }

    public static CountryEnum getById(final short countryId) throws IllegalArgumentException {
        CountryEnum result = getById(countryId, null);

        // An id with no constant, such as 16, turns the null from the two-argument lookup into an
        // IllegalArgumentException.
        if (result == null)
            throw new IllegalArgumentException("The country with id:" + countryId + " is not supported for Gangnam");

        return result;
    }
}
