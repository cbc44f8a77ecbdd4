package com.drabevia.android.util;

import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public final class DeviceUtils {

    /**
     * Smallest screen width, in dp, of a 7" tablet; 10" tablets start at 720.
     */
    private static final int TABLET_7_INCH_MIN_WIDTH_DP = 600;

    /**
     * Exclusive upper bound of the 7" range.
     */
    private static final int TABLET_10_INCH_MIN_WIDTH_DP = 720;

    private DeviceUtils() {
    }

    /**
     * The size of the whole display, not only of the app's window.
     */
    public static DisplayMetrics discoverScreenMetrics(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    /**
     * Whether the user lets the screen follow the device's rotation.
     */
    public static boolean isAutoRotationEnabled(Context context) {
        // A missing setting reads as 0, so it counts as disabled.
        return Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
    }

    /**
     * True for screens Android classes as small (under 320 x 426 dp).
     */
    public static boolean isMiniPhone(Context context) {
        // The mask keeps only the size bits of screenLayout.
        int screenSize = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return screenSize == Configuration.SCREENLAYOUT_SIZE_SMALL;
    }

    /**
     * Smallest width ignores rotation; 600 to 719 dp is 7", so 600 gives true and 720 gives false.
     */
    public static boolean isTablet7Inch(Context context) {
        int smallestWidthDp = getSmallestScreenWidthDp(context);
        return smallestWidthDp >= TABLET_7_INCH_MIN_WIDTH_DP && smallestWidthDp < TABLET_10_INCH_MIN_WIDTH_DP;
    }

    /**
     * True when a network connection exists or is being made.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    private static int getSmallestScreenWidthDp(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp;
    }
}
