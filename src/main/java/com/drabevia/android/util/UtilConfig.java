/*
 * Sends error reports through a replaceable static logger, falling back to the Android error log
 * when none is installed.
 */
package com.drabevia.android.util;

import android.util.Log;

public class UtilConfig {
    public static interface CustomLogger {
        public void logError(String tag, String message1, String message2, Throwable throwable);
    }

    public static CustomLogger customLogger;

    public static void logError(String tag, String message1, String message2, Throwable throwable) {
        if (customLogger == null) {
            // Without a custom logger the two messages are joined, so "Save" and "Failed" are
            // logged as "Save > Failed".
            Log.e(tag, message1 + " > " + message2, throwable);
        } else {
            customLogger.logError(tag, message1, message2, throwable);
        }
    }

}
