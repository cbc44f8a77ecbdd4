package com.drabevia.android.util;

public final class NumberUtils {

    private NumberUtils() {
    }

    /**
     * @return the decimal number in the text, or defaultValue when the text is null or not an int
     */
    public static int parseInt(String text, int defaultValue) {
        try {
            // Integer.parseInt throws NumberFormatException for null as well, so null also returns
            // defaultValue.
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
