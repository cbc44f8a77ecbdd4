/*
 * Routes app analytic events to Google Analytics and to the app's own backend, following
 * per-category rules fetched from the backend. startCapturing prepares the tracker, starts the
 * background sender and loads the rules. Until the rules arrive, trackAnalytic queues events in
 * pendingEvents, and they are replayed once loading succeeds. Events whose rule allows backend
 * capture are buffered in drabeViaAnalyticsItems; the sender copies them out under syncObj, posts
 * them, and puts them back if the post fails. stopCapturing cancels rule loading, stops the
 * sender, starts one last send if items remain, and drops the tracker.
 */
package com.drabevia.android.analytic;

import android.util.Log;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.drabevia.android.AppConstants;
import com.drabevia.android.R;
import com.drabevia.android.SessionInfo;
import com.drabevia.android.VZAlert;
import com.drabevia.android.activity.DrabeViaActivity;
import com.drabevia.android.rest.RestRequest;
import com.drabevia.android.rest.RestRequestResponseListener;
import com.drabevia.android.rest.analytic.RestAnalyticCategories;
import com.drabevia.android.util.thread.BaseThreadedObject;
import com.drabevia.gangnam.dc.domain.analytics.AnalyticCategory;
import com.drabevia.gangnam.dc.domain.analytics.AnalyticItem;
import com.drabevia.gangnam.dc.domain.request.EmptyRequest;
import com.drabevia.gangnam.dc.domain.request.RequestAnalyticCollect;
import com.drabevia.gangnam.dc.domain.response.StatusEnum;
import com.drabevia.gangnam.dc.domain.response.analytic.ResponseAnalyticCategories;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This is a single shared instance. The tracker, the category rules and the queued items are all
 * guarded by syncObj.
 */
public class AnalyticManager {

    /**
     * The single shared instance; the private constructor prevents others.
     */
    public static final AnalyticManager INSTANCE = new AnalyticManager();
    private static final String TAG = "AnalyticManager";

    /**
     * One lock shared by calling threads, the REST callbacks and the sender thread.
     */
    private final Object syncObj = new Object();
    private DrabeViaActivity activity;
    private Tracker googleAnalyticsTracker;
    private RestAnalyticCategories restAnalyticCategories;
    /**
     * Keyed by category text as the server returns it. While it is empty, trackAnalytic queues
     * events instead of dropping them.
     */
    private final Map<String,AnalyticCategory> categoryRuleMap = new HashMap<>();
    private AnalyticsEventThread analyticsEventThread;
    private final List<AnalyticItem> drabeViaAnalyticsItems = new ArrayList<>(50);
    /**
     * Events that arrived before the rules loaded; processPendingEvents replays them.
     */
    private final List<AnalyticEvent> pendingEvents = new ArrayList<>();

    private AnalyticManager() {

    }

    /**
     * Requires:
     *  - SessionInfo to be set so we can get the restUrl
     */
    public void startCapturing(final DrabeViaActivity activity) {
        // Kept because readyGoogleAnalytics needs it as the context for the tracker.
        this.activity = activity;

        // Each null check lets a repeat call reuse what already exists, and lets a call after
        // stopCapturing rebuild the tracker and the sender.
        if ( googleAnalyticsTracker == null ) {
            // Let us get google analytics ready
            readyGoogleAnalytics();
        }

        if ( analyticsEventThread == null ) {
            analyticsEventThread = new AnalyticsEventThread(false);
            analyticsEventThread.start();
        }

        // Rules are fetched only while the map is empty and no request is already in flight. If
        // the rules are already loaded, queued events are replayed at once.
        if ( categoryRuleMap.size() == 0 ) {
            // Let us get the category detail from the backend
            if (restAnalyticCategories == null) {
                restAnalyticCategories = new RestAnalyticCategories(SessionInfo.INSTANCE.restUrl, new EmptyRequest(SessionInfo.INSTANCE.client, SessionInfo.INSTANCE.applicationMode, AppConstants.APPLICATION_VERSION, AppConstants.APPLICATION_VERSION_DETAIL, "X87ZQA"), new RestRequestResponseListener<ResponseAnalyticCategories>() {
                    @Override
                    public void success(ResponseAnalyticCategories response) {
                        // Clearing the field lets a later startCapturing issue a fresh request.
                        restAnalyticCategories = null;
                        synchronized (syncObj) {
                            for (AnalyticCategory category : response.getCategories()) {
                                // If two categories share a name, the later one replaces the
                                // earlier.
                                categoryRuleMap.put(category.getCategory(), category);
                            }
                        }
                        // The replay runs after this lock is released; processPendingEvents takes
                        // the lock itself.
                        processPendingEvents();
                    }

                    @Override
                    public void failure(StatusEnum status, String message, Throwable error) {
                        restAnalyticCategories = null;
                        // On failure the map stays empty, so events keep queuing until a later
                        // startCapturing loads the rules.
                        VZAlert.logError(TAG, "AnalyticsEventThread failed", "Could not load analytic categories for this client so no analytic events will be tracked:" + status + ":" + message, error);
                    }
                }, false);
                restAnalyticCategories.setRetryPolicyStandard(10, 5000);
                restAnalyticCategories.makeRequest();
            }
        } else {
            processPendingEvents();
        }
    }

    private void processPendingEvents() {
        // Needs both the tracker and the rules, or the events stay queued. With rules loaded,
        // trackAnalytic never adds to pendingEvents, so the loop does not change the list it
        // walks. Re-entering syncObj on the same thread is allowed.
        if ( googleAnalyticsTracker != null && categoryRuleMap.size() > 0 ) {
            synchronized (syncObj) {
                for ( AnalyticEvent analyticEvent : pendingEvents ) {
                    trackAnalytic(analyticEvent);
                }
                // Cleared after the loop so each queued event is replayed once.
                pendingEvents.clear();
            }
        }
    }

    public void stopCapturing() {
        synchronized (syncObj) {
            if ( restAnalyticCategories != null ) {
                restAnalyticCategories.cancelRequest();
                restAnalyticCategories = null;
            }
            if ( analyticsEventThread != null ) {
                // A one-shot sender is started only when items remain, giving them one more send
                // attempt.
                analyticsEventThread.stopThread();
                analyticsEventThread = null;
                if ( drabeViaAnalyticsItems.size() > 0 ) {
                    // We still have data so let us send it just once now.
                    new AnalyticsEventThread(true).start();
                }
            }
            // Both Google and backend capture need the tracker. From here on, while rules stay
            // loaded, trackAnalytic logs each event as unmanaged and drops it.
            googleAnalyticsTracker = null;
        }
    }

    private void readyGoogleAnalytics() {
        // Tracker settings come from the analytics XML resource. Automatic activity tracking is
        // off, so screens are reported only through trackScreenView.
        googleAnalyticsTracker = GoogleAnalytics.getInstance(activity).newTracker(R.xml.analytics);
        googleAnalyticsTracker.enableAdvertisingIdCollection(true);
        googleAnalyticsTracker.enableAutoActivityTracking(false);
        googleAnalyticsTracker.enableExceptionReporting(true);
    }

    public void trackScreenView(final String screenName) {
        synchronized (syncObj) {
            // Screen views are skipped before startCapturing and after stopCapturing.
            if (googleAnalyticsTracker != null) {
                Log.d(TAG, "Google Analytics track screen:" + screenName);
                googleAnalyticsTracker.setScreenName(screenName);
                googleAnalyticsTracker.send(new HitBuilders.ScreenViewBuilder().build());
            }
        }
    }

    public void trackAnalytic(final AnalyticEvent analyticEvent) {
        // Checked before taking the lock: any value above 1800000 is rejected unless the category
        // is App_Rating. Example: a Video_start_times value of 1800001 is logged as an error and
        // dropped, while the same value under App_Rating passes.
        if ( analyticEvent.value != null && analyticEvent.value > 1800000L &&
                analyticEvent.category != AnalyticEventCategory.App_Rating ) {
            VZAlert.logError(TAG,"AnalyticsEventThread found strange time value","Ignoring analytic event as value was out of range of what we think is acceptable.\n" + analyticEvent,null);
            return;
        }

        synchronized (syncObj) {
            // Example: Search_type is looked up as "Search type".
            final String category = analyticEvent.category.getText();

            final AnalyticCategory analyticCategory = categoryRuleMap.get(category);

            if ( analyticCategory != null && googleAnalyticsTracker != null ) {
                // Each rule flag is checked on its own, so one event can go to Google Analytics,
                // the backend, both or neither.
                if ( analyticCategory.isCaptureGA() ) {
                    Log.d(TAG, "Google Analytics track event:" + analyticEvent);
                    switch (analyticEvent.analyticLogStyle) {
                        case TIMING:
                            googleAnalyticsTracker.send(new HitBuilders.TimingBuilder()
                                    .setCategory(category)
                                    .setVariable(analyticEvent.action)
                                    .setLabel(analyticEvent.label)
                                    .setValue(analyticEvent.value == null ? 0l : (long) analyticEvent.value)
                                    .build());
                            break;
                        case EVENT:
                            googleAnalyticsTracker.send(new HitBuilders.EventBuilder()
                                    .setCategory(category)
                                    .setAction(analyticEvent.action)
                                    .setLabel(analyticEvent.label)
                                    .setValue(analyticEvent.value == null ? 0l : (long) analyticEvent.value)
                                    .build());
                            break;
                        default:
                            throw new RuntimeException("Unsupported analyticLogStyle:" + analyticEvent.analyticLogStyle);
                    }
                }

                if ( analyticCategory.isCaptureDrabeVia() ) {
                    Log.d(TAG, "DrabeVia Analytics track event:" + analyticEvent);
                    Long sessionId = SessionInfo.INSTANCE.sessionId;
                    // A non-positive session id is sent as null.
                    if ( sessionId <= 0 ) {
                        sessionId = null;
                    }
                    // The item carries the event's creation time and the server's category id
                    // rather than the category name.
                    drabeViaAnalyticsItems.add(new AnalyticItem(analyticEvent.dateCreated, sessionId,
                                                    analyticCategory.getId(),analyticEvent.action,analyticEvent.label,
                                                    analyticEvent.value,analyticEvent.screen));
                }

            } else {
                // An empty map means the rules are still loading, so the event is kept. Otherwise,
                // whether the category is unknown or the tracker is missing, the event is logged
                // and dropped.
                if (categoryRuleMap.size() == 0) {
                    // We are still loading so just add this as a pending event
                    Log.d(TAG, "Tracking pending event:" + analyticEvent);
                    pendingEvents.add(analyticEvent);
                } else {
                    // We are not configured to handle this event.
                    Log.w(TAG, "Found an event which is not managed by the server:" + analyticEvent);
                }
            }
        }
    }

    /**
     * Posts buffered items to the backend. When runOnlyOnce is set, the thread stops itself after
     * its first iteration.
     */
    private class AnalyticsEventThread extends BaseThreadedObject {
        private boolean runOnlyOnce;

        AnalyticsEventThread(boolean runOnlyOnce) {
            super(120000L,!runOnlyOnce);
            this.runOnlyOnce = runOnlyOnce;
        }

        @Override
        protected void executeThreadIteration() {
            // The size is read without the lock as a quick check; the copy itself happens under
            // syncObj.
            if ( drabeViaAnalyticsItems.size() > 0 ) {
                List<AnalyticItem> analyticItems = null;
                Log.d(TAG,"Sending new analytics events:" + drabeViaAnalyticsItems.size());
                try {
                    // This locks syncObj only while copying, so trackAnalytic is not blocked
                    // during the request.
                    synchronized (syncObj) {
                        // Copying and clearing under the lock sends items tracked during the HTTP
                        // call in the next batch, and trackAnalytic is not blocked by the request.
                        analyticItems = new ArrayList<>(drabeViaAnalyticsItems.size());
                        analyticItems.addAll(drabeViaAnalyticsItems);
                        drabeViaAnalyticsItems.clear();
                    }
                    // Built from the session's REST base URL, which must be set by the time this
                    // runs.
                    final URL url = new URL(SessionInfo.INSTANCE.restUrl + "analytic/collect");
                    final HttpURLConnection urlConnection = RestRequest.makeJSONRequest(url,
                            new RequestAnalyticCollect(
                                    SessionInfo.INSTANCE.client,
                                    SessionInfo.INSTANCE.applicationMode,
                                    AppConstants.APPLICATION_VERSION,
                                    AppConstants.APPLICATION_VERSION_DETAIL,
                                    "X87ZQA",
                                    analyticItems,
                                    new Date()));
                    switch (urlConnection.getResponseCode()) {
                        case HttpURLConnection.HTTP_OK:
                        // A missing response code (-1) counts as success, so that batch is not
                        // resent.
                        case -1: // No response code returned
                            break;
                        default:
                            // Any other code throws, so the catch below puts the batch back.
                            throw new Exception("Invalid HTTP response code - expected " + HttpURLConnection.HTTP_OK + " but received:" + urlConnection.getResponseCode());
                    }
                } catch (Exception ex) {
                    VZAlert.logError(TAG,"AnalyticsEventThread failed","Could not request server",ex);
                    // analyticItems is null only when the failure came before the copy, in which
                    // case nothing was taken out. Restored items go after anything tracked in the
                    // meantime.
                    if (analyticItems != null) {
                        synchronized (syncObj) {
                            drabeViaAnalyticsItems.addAll(analyticItems);
                        }
                    }
                }
            }
            // A one-shot thread stops after this single pass whether or not the send worked.
            if ( runOnlyOnce ) {
                stopThread();
            }
        }
    }
}
