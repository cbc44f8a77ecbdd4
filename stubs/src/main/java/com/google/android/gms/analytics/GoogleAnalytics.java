// Stand-in for Google Play services' GoogleAnalytics (the analytics service is not here): only the members this app calls.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

    private static GoogleAnalytics instance;

    private final Context context;

    private GoogleAnalytics(Context context) {
        this.context = context;
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    /** A tracker configured by an XML resource (its ga_trackingId string is put on every hit). */
    public Tracker newTracker(int configResId) {
        return new Tracker(context, configResId);
    }
}
