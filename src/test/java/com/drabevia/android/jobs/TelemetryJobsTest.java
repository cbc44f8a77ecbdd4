/*
 * Checks the app's telemetry and request plumbing against the stub server: analytics hits, the
 * analytics flush when the app stops, error reports through VZAlert, and the REST response cache.
 * Tests read their results from the stub server's counters and records or from Tracker.SENT_HITS.
 * They wait on those values because the app sends in the background. The @After method puts two
 * pieces of process-wide state back, SessionInfo's close time and VZAlert's private send switch,
 * since later tests would otherwise inherit them.
 */
package com.drabevia.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.net.ConnectException;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import com.drabevia.android.AppHarness;
import com.drabevia.android.SessionInfo;
import com.drabevia.android.VZAlert;
import com.drabevia.android.activity.DrabeViaActivity;
import com.drabevia.android.fragment.ZonesFragment;
import com.drabevia.android.rest.RestRequest;
import com.drabevia.android.rest.RestRequestResponseListener;
import com.drabevia.android.rest.artist.RestArtistGetVideosById;
import com.drabevia.android.util.SharedPreferencesUtil;
import com.drabevia.gangnam.dc.domain.analytics.AnalyticItem;
import com.drabevia.gangnam.dc.domain.request.RequestAlert;
import com.drabevia.gangnam.dc.domain.request.RequestId;
import com.drabevia.gangnam.dc.domain.response.StatusEnum;
import com.drabevia.gangnam.dc.domain.response.artist.ResponseArtistAndVideos;
import com.drabevia.stubserver.StubServer;
import com.google.android.gms.analytics.Tracker;

@RunWith(RobolectricTestRunner.class)
public class TelemetryJobsTest {

    @Rule
    public final TestRule stopApp = AppHarness.stopAppAfterEachTest();

    /** The app's session and VZAlert's send switch outlive a test: the next test starts cold and may report. */
    @After
    public void resetProcessState() throws Exception {
        SessionInfo.INSTANCE.sessionWasClosedTime = 0;
        // emailSendingFailed is private and static, so reflection with setAccessible is used;
        // setBoolean(null, …) works because a static field needs no instance.
        Field failed = VZAlert.class.getDeclaredField("emailSendingFailed");
        failed.setAccessible(true);
        failed.setBoolean(null, false);
    }

    @Test
    public void analyticsGoToGoogleAnalyticsAndAreFlushedOnceToTheServerWhenTheAppStops() {
        // Clearing SENT_HITS keeps hits from earlier tests in the process from satisfying hasHit.
        Tracker.SENT_HITS.clear();
        ActivityController<DrabeViaActivity> controller = AppHarness.start(null);
        StubServer server = AppHarness.server();
        AppHarness.waitFor("the Zones screen", () -> controller.get().getCurrentlyShownFragment() instanceof ZonesFragment);
        // In GA hit maps, &cd holds the screen name and &utv the user-timing variable, so this
        // waits for the Welcome screen view and the session timing.
        AppHarness.waitFor("the Welcome screen view and the start-up timing in GA", () -> hasHit("&cd", "Welcome") && hasHit("&utv", "Created session"));
        // Nothing may reach analytic/collect while the app runs.
        assertEquals(0, server.getRequestCount("analytic/collect"));

        // Stopping the activity is what triggers the flush.
        controller.pause().stop();
        AppHarness.waitFor("analytic/collect", () -> server.getAnalyticEvents().stream().anyMatch(TelemetryJobsTest::isSessionCreated));
        // After a settle the count must still be 1, so the flush happened a single time.
        AppHarness.settle(500);
        assertEquals(1, server.getRequestCount("analytic/collect"));
    }

    @Test
    public void errorReportsCarryTheSessionSkipNetworkFailuresAndStopAfterAFailedDelivery() {
        AppHarness.startToZones();
        StubServer server = AppHarness.server();
        // The arguments are the tag, the subject suffix, the message and the throwable.
        VZAlert.logError("Test", "Broken", "something broke", new IllegalStateException("boom"));
        AppHarness.waitFor("monitor/alert", () -> alert(server, "something broke") != null);
        RequestAlert alert = alert(server, "something broke");
        assertTrue(alert.getSubject(), alert.getSubject().endsWith("Broken"));
        // The body must carry the current session id and the country id 229.
        assertTrue(alert.getBody(), alert.getBody().contains("sessionId:" + SessionInfo.INSTANCE.sessionId)
                && alert.getBody().contains("countryId:229"));
        assertTrue(alert.getJsError().getMessage(), alert.getJsError().getMessage().contains("boom"));

        // The alerts sent so far are the baseline for the counts below.
        int sent = server.getRequestCount("monitor/alert");
        // A ConnectException counts as a network failure, so this report is never sent.
        VZAlert.logError("Test", "Offline", "no network", new ConnectException("refused"));
        server.failNext("monitor/alert", StatusEnum.UNEXPECTED_ERROR);
        VZAlert.logError("Test", "Lost", "not delivered", new IllegalStateException());
        // Only the "Lost" alert reaches the server, so the count rises by exactly 1; had "Offline"
        // been sent too, it would rise by 2.
        AppHarness.waitFor("the failed delivery", () -> server.getRequestCount("monitor/alert") == sent + 1);
        AppHarness.settle(300);
        // After the failed delivery VZAlert stops sending, so this report never arrives and the
        // count stays at sent + 1.
        VZAlert.logError("Test", "After", "after the failure", new IllegalStateException());
        AppHarness.settle(500);
        assertEquals(sent + 1, server.getRequestCount("monitor/alert"));
        assertNull(alert(server, "no network"));
        assertNull(alert(server, "after the failure"));
    }

    @Test
    public void restCacheServesAgainAndIsClearedOnNewPublishCountryOrVersion() {
        ActivityController<DrabeViaActivity> controller = AppHarness.start(null);
        StubServer server = AppHarness.server();
        showsZones(controller);
        // The zone/assets requests of the first start are the baseline.
        int fetched = server.getRequestCount("zone/assets");
        // The answer is written to the cache directory under this file name.
        assertTrue(new File(controller.get().getCacheDir(), "VZR-ZoneAssets.1.vzc").exists());

        restartAfterExpiry(controller, 2);
        // A new session with unchanged settings answers from the cache, so the count does not
        // move.
        assertEquals("served from the cache", fetched, server.getRequestCount("zone/assets"));

        // A new publish id clears the cache, so the next start fetches again.
        server.changeSetting("currentEditorialPublishId", 2);
        restartAfterExpiry(controller, 3);
        assertEquals("fetched after a new publish", fetched + 1, server.getRequestCount("zone/assets"));

        server.changeSetting("countryId", 230);
        restartAfterExpiry(controller, 4);
        assertEquals("fetched after a country change", fetched + 2, server.getRequestCount("zone/assets"));

        // a new version of the app starts with the session still valid
        controller.pause().stop().destroy();
        // Saving an older last version name than the running app's makes the next start look like
        // an upgrade.
        SharedPreferencesUtil.saveStringToPreferences(controller.get(), "prefs_last_version_name", "5.1.0");
        // startAgain is used without waiting for expiry, so the session is still valid and only
        // the version differs.
        showsZones(AppHarness.startAgain());
        assertEquals("fetched after a new app version", fetched + 3, server.getRequestCount("zone/assets"));
    }

    @Test
    public void restRequestCachesOnlyOkAnswersAndReportsStatusFailuresWithoutRetry() {
        DrabeViaActivity activity = AppHarness.startToZones();
        StubServer server = AppHarness.server();
        // The cache file the artist request writes for artist 1; it must not exist before the
        // first answer.
        File cached = new File(activity.getCacheDir(), "VZR-Artist.VideosById.1.vzc");
        assertFalse(cached.exists());
        int before = server.getRequestCount("artist/getVideosById");

        server.failNext("artist/getVideosById", StatusEnum.UNEXPECTED_ERROR);
        // The retry policy set in artistVideos allows retries, yet the count rises by only one:
        // status failures are not retried.
        assertEquals(StatusEnum.UNEXPECTED_ERROR, artistVideos(1).outcome);
        assertEquals("a status failure is final", before + 1, server.getRequestCount("artist/getVideosById"));
        assertFalse("failures are not cached", cached.exists());

        // The next call succeeds and only then is the cache file written.
        assertEquals(StatusEnum.OK, artistVideos(1).outcome);
        assertTrue(cached.exists());
        // The third call is answered from the file, so the server count is before + 2: the failure
        // and the success.
        Outcome again = artistVideos(1);
        assertTrue(again.fromCache);
        assertEquals(before + 2, server.getRequestCount("artist/getVideosById"));

        // getCacheKeyForSearchQuery gives a key for "a/b" and null for the ten-character term.
        assertNotNull(RestRequest.getCacheKeyForSearchQuery("a/b"));
        assertNull("long search terms are not cached", RestRequest.getCacheKeyForSearchQuery("0123456789"));
    }

    /**
     * Holds what artistVideos observed: the final status and whether the cache answered.
     */
    private static final class Outcome {
        StatusEnum outcome;
        boolean fromCache;
    }

    /** Runs the app's artist/getVideosById request on this thread and returns how it ended. */
    private static Outcome artistVideos(long artistId) {
        Outcome result = new Outcome();
        // The anonymous listener cannot assign a local variable, so it records the status through
        // this reference.
        AtomicReference<StatusEnum> status = new AtomicReference<>();
        RestArtistGetVideosById request = new RestArtistGetVideosById(SessionInfo.INSTANCE.restUrl, new RequestId(SessionInfo.INSTANCE.client,
                SessionInfo.INSTANCE.applicationMode, "5.2.0", "", "X87ZQA", SessionInfo.INSTANCE.accessToken, SessionInfo.INSTANCE.sessionId,
                SessionInfo.INSTANCE.countryId, SessionInfo.INSTANCE.language, SessionInfo.INSTANCE.age, artistId),
                new RestRequestResponseListener<ResponseArtistAndVideos>() {
                    @Override public void success(ResponseArtistAndVideos response) {
                        status.set(StatusEnum.OK);
                    }

                    @Override public void failure(StatusEnum s, String message, Throwable t) {
                        status.set(s);
                    }
                }, false);
        request.setRetryPolicyStandard(2, 10);
        // run() executes on the calling thread, so the listener has set the status by the time it
        // returns.
        request.run();
        result.outcome = status.get();
        result.fromCache = request.wasLoadedFromCache();
        return result;
    }

    private static void showsZones(ActivityController<DrabeViaActivity> controller) {
        // Waits for both the Zones fragment and its "Featured" row, so the zone data has loaded.
        AppHarness.waitFor("the Zones rows", () -> controller.get().getCurrentlyShownFragment() instanceof ZonesFragment
                && AppHarness.visibleTexts(controller.get().getWindow().getDecorView()).contains("Featured"));
    }

    private static void restartAfterExpiry(ActivityController<DrabeViaActivity> controller, int sessions) {
        AppHarness.comeBackAfterSessionExpiry(controller);
        // sessions is the expected total of session/new requests, counted since the app started in
        // this test.
        AppHarness.waitFor("session " + sessions, () -> AppHarness.server().getRequestCount("session/new") == sessions);
        showsZones(controller);
    }

    private static boolean hasHit(String key, String value) {
        // Hits are read under the list's own lock.
        synchronized (Tracker.SENT_HITS) {
            for (Map<String, String> hit : Tracker.SENT_HITS) {
                if (value.equals(hit.get(key))) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean isSessionCreated(AnalyticItem item) {
        // Matches the event with category id 15 and action "Created session".
        return item.getAnalyticCategoryId() == 15 && "Created session".equals(item.getAction());
    }

    private static RequestAlert alert(StubServer server, String text) {
        // Returns the first alert whose body contains the text, or null if none does.
        for (RequestAlert alert : server.getAlerts()) {
            if (alert.getBody() != null && alert.getBody().contains(text)) {
                return alert;
            }
        }
        return null;
    }
}
