/*
 * Holds one analytic hit, stamped with its creation time. AnalyticManager checks it against the
 * server's category rules, then sends it to Google Analytics, buffers it for the backend, or
 * queues it until the rules load.
 */
package com.drabevia.android.analytic;

import java.util.Date;

public class AnalyticEvent {

    /**
     * Set at construction rather than at send time, so queued events keep the moment they
     * happened.
     */
    final Date dateCreated;
    final AnalyticLogStyle analyticLogStyle;
    final AnalyticEventCategory category;
    public final String action;
    public final String label;
    public final String screen;
    /**
     * Null when no value was given; a null value is sent to Google Analytics as 0.
     */
    public final Long value;

    public AnalyticEvent(final String screen,final AnalyticLogStyle analyticLogStyle,
                         final AnalyticEventCategory category, final String action,final String label) {
        this(screen,analyticLogStyle,category,action,label,(Long)null);
    }

    public AnalyticEvent(final String screen,final AnalyticLogStyle analyticLogStyle,
                         final AnalyticEventCategory category, final String action,final String label,
                         final int value) {
        // The casts widen the int to long and box it, so the call resolves to the Long constructor
        // instead of this one.
        this(screen,analyticLogStyle,category,action,label,(Long)(long)value);
    }

    public AnalyticEvent(final String screen,final AnalyticLogStyle analyticLogStyle,
                         final AnalyticEventCategory category, final String action,final String label,
                         final Long value) {
        this.analyticLogStyle = analyticLogStyle;
        this.screen = screen;
        dateCreated = new Date();
        this.category = category;
        this.action = action;
        this.label = label;
        this.value = value;
    }

    @Override
    public String toString() {
        return  "analyticLogStyle=" + analyticLogStyle + ", category=" + category +
                ", action=" + action + ", label=" + label + ", screen=" + screen + ", value=" + value;
    }
}
