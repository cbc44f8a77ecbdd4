// Stand-in for the Facebook SDK's AppEventsLogger (the Facebook app events service is not here): only the members this app calls.
package com.facebook.appevents;

import android.content.Context;
import android.util.Log;

public class AppEventsLogger {

    private AppEventsLogger() {
    }

    /** Records that the app came to the foreground; there is no service to report it to. */
    public static void activateApp(Context context) {
        Log.d("AppEventsLogger", "activateApp " + context.getPackageName());
    }
}
