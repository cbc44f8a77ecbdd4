// Stand-in for Google Play services' analytics Tracker (the analytics service is not here): only the members this app calls.
// Sent hits are kept, newest last, in Tracker.SENT_HITS for a test to read.
package com.google.android.gms.analytics;

import android.content.Context;
import android.content.res.XmlResourceParser;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {

    private static final int MAX_KEPT_HITS = 200;

    /** The last hits sent by any tracker, oldest first. */
    public static final List<Map<String, String>> SENT_HITS = Collections.synchronizedList(new ArrayList<Map<String, String>>());

    private final String trackingId;
    private String screenName;
    /**
     * These three flags are only stored here; in the library they turn on advertising id
     * collection, automatic screen views for activities and reporting of uncaught exceptions.
     */
    private boolean advertisingIdCollection;
    private boolean autoActivityTracking;
    private boolean exceptionReporting;

    Tracker(Context context, int configResId) {
        trackingId = readTrackingId(context, configResId);
    }

    public void enableAdvertisingIdCollection(boolean enabled) {
        advertisingIdCollection = enabled;
    }

    public void enableAutoActivityTracking(boolean enabled) {
        autoActivityTracking = enabled;
    }

    public void enableExceptionReporting(boolean enabled) {
        exceptionReporting = enabled;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<>(params);
        if (trackingId != null) {
            hit.put("&tid", trackingId);
        }
        if (screenName != null && !hit.containsKey("&cd")) {
            hit.put("&cd", screenName);
        }
        synchronized (SENT_HITS) {
            SENT_HITS.add(hit);
            while (SENT_HITS.size() > MAX_KEPT_HITS) {
                SENT_HITS.remove(0);
            }
        }
    }

    private static String readTrackingId(Context context, int configResId) {
        try {
            XmlResourceParser parser = context.getResources().getXml(configResId);
            try {
                boolean inTrackingId = false;
                // Only ga_trackingId is read here; the library also applies the other settings in
                // the configuration file, such as automatic activity tracking.
                for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                    if (event == XmlPullParser.START_TAG) {
                        inTrackingId = "string".equals(parser.getName())
                                && "ga_trackingId".equals(parser.getAttributeValue(null, "name"));
                    } else if (event == XmlPullParser.TEXT && inTrackingId) {
                        return parser.getText().trim();
                    }
                }
            } finally {
                parser.close();
            }
        } catch (Exception e) {
            // no readable configuration: hits go without a tracking id
        }
        return null;
    }
}
