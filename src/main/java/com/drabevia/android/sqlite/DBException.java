/*
 * Checked exception for database failures that also reports itself when built: the first one
 * created in the process goes to VZAlert.logError, and each later one is only written to the
 * Android log.
 */
package com.drabevia.android.sqlite;

import android.util.Log;

import com.drabevia.android.VZAlert;

/**
 * <p/>
 * Exception raised when DB problems arise.
 */
public class DBException extends Exception {

    private static final long serialVersionUID = -1244301006650284031L;

    /**
     * Static, so it is shared by every instance; it is set after the first report and never reset.
     */
    private static boolean hasSentEmailAlert = false;

    DBException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
        if (hasSentEmailAlert) {
            Log.e("DBException", detailMessage, throwable);
        } else {
            VZAlert.logError("DBException", "SQLite database exception has been raised", detailMessage, throwable);
            DBException.hasSentEmailAlert = true;
        }
    }

    DBException(String detailMessage) {
        this(detailMessage, null);
    }

}
