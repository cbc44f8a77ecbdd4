package com.drabevia.android.util;

import android.graphics.Color;
import android.support.v4.graphics.ColorUtils;

public final class ColorUtil {

    /**
     * Perceived brightness (0 to 1) under which a colour counts as dark.
     */
    private static final double DARK_BRIGHTNESS_LIMIT = 0.5;

    private ColorUtil() {
    }

    /**
     * Uses the perceived brightness (0.299 R + 0.587 G + 0.114 B); alpha is ignored.
     */
    public static boolean isColorDark(int color) {
        // e.g. pure red (255,0,0) gives 0.299, which is dark, so text is white. Yellow (255,255,0)
        // gives 0.886, which is light.
        double brightness = (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
        return brightness < DARK_BRIGHTNESS_LIMIT;
    }

    /**
     * The same hue and saturation with the HSL lightness set to the given value (0 to 1); the alpha
     * is kept.
     */
    public static int setColorLightness(int color, float lightness) {
        float[] hsl = new float[3];
        ColorUtils.colorToHSL(color, hsl);
        hsl[2] = lightness;
        // HSLToColor gives an opaque colour, so the original alpha is put back.
        return ColorUtils.setAlphaComponent(ColorUtils.HSLToColor(hsl), Color.alpha(color));
    }

    /**
     * The colour for text drawn over the background: white over dark colours, black over light
     * ones.
     */
    public static int getOverlayColorByBackgroundColor(int backgroundColor) {
        return isColorDark(backgroundColor) ? Color.WHITE : Color.BLACK;
    }
}
