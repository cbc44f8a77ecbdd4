package com.drabevia.android.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import java.util.Locale;

/**
 * Static helpers only. The private constructor keeps the class from being instantiated.
 */
public final class StringUtils {

    /**
     * Digits in each folder of an image vault path.
     */
    private static final int VAULT_FOLDER_DIGITS = 3;

    /**
     * Folders in an image vault path.
     */
    private static final int VAULT_FOLDERS = 4;

    private StringUtils() {
    }

    /**
     * Formats a time as m:ss parts, rounded to the nearest second: "mm:ss" under an hour, else
     * "h:mm:ss"; e.g. 83,600 ms gives "01:24" and 3,723,000 ms gives "1:02:03".
     */
    public static String stringForTime(long timeMs) {
        // rounding - to nearest second
        int totalSeconds = (int) Math.round(timeMs / 1000.0);

        // Hours are not capped at 24, so 90,000,000 ms gives "25:00:00".
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        // Locale.US keeps ASCII digits whatever the device locale is.
        return hours > 0 ? String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds) :
                String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    /**
     * The image vault folder of an id: the id padded with zeros to twelve digits and split into
     * four folders of three digits, e.g. 1234567 gives "000/001/234/567". Any digits beyond twelve
     * stay in the first folder.
     */
    public static String encodeNumberIntoVaultFolder(long number) {
        String digits = String.format(Locale.US, "%0" + (VAULT_FOLDER_DIGITS * VAULT_FOLDERS) + "d", number);
        StringBuilder folder = new StringBuilder(digits);
        for (int i = 1; i < VAULT_FOLDERS; i++) {
            // Inserting from the right at length - 3, - 6 and - 9 means each slash lands to the
            // left of the ones before it, so the earlier positions stay valid.
            folder.insert(digits.length() - i * VAULT_FOLDER_DIGITS, '/');
        }
        return folder.toString();
    }

    /**
     * Text made of one character drawn as the drawable, for titles that show an icon instead of
     * words.
     */
    public static CharSequence getIconAsSpannableString(Context context, @DrawableRes int drawableRes) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableRes);
        // Without bounds the drawable has no size and the span shows nothing.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        // The span needs a character to replace, and the single space is that character.
        SpannableString text = new SpannableString(" ");
        text.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text;
    }

    /**
     * "rELATED" gives "Related"; null and "" are returned as they are.
     */
    public static String upperCaseFirstLetterRestLowercase(String text) {
        if (text == null || text.length() == 0) {
            return text;
        }
        // Casing follows the device locale, so the same text can give different results on
        // different devices.
        return text.substring(0, 1).toUpperCase(Locale.getDefault()) + text.substring(1).toLowerCase(Locale.getDefault());
    }
}
