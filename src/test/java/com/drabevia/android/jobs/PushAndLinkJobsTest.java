/*
 * Robolectric tests that drive the whole app through AppHarness and its stub server, covering push
 * and web links. Push registration is tied to the session: the server keeps registrations by
 * access token, and the app keeps the id in preferences. A push broadcast goes through
 * GcmBroadcastReceiver to GcmIntentService, and the notification it posts must open
 * DrabeViaActivity on the pushed video. A VIEW link goes through IntentCatcherActivity, which
 * either starts the app or finishes without starting anything. The PlayQueue singleton outlives
 * each test, so it is emptied after every test, and assertPlays checks both its contents and what
 * is playing.
 */
package com.drabevia.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import com.drabevia.android.AppHarness;
import com.drabevia.android.R;
import com.drabevia.android.SessionInfo;
import com.drabevia.android.activity.DrabeViaActivity;
import com.drabevia.android.activity.IntentCatcherActivity;
import com.drabevia.android.fragment.LoginFragment;
import com.drabevia.android.fragment.PlayZoneFragment;
import com.drabevia.android.gcm.GcmBroadcastReceiver;
import com.drabevia.android.gcm.GcmIntentService;
import com.drabevia.android.player.PlayQueue;
import com.drabevia.android.util.SharedPreferencesUtil;

/** Push registration, a push message opening the app on its video or playlist, and web links. */
@RunWith(RobolectricTestRunner.class)
public class PushAndLinkJobsTest {

    @Rule
    public final TestRule stopApp = AppHarness.stopAppAfterEachTest();

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void localPlayerKnowsTheServersStreams() {
        // Each data source the shadow player is handed gets media info (a 200000 ms duration and
        // no preparation delay), so the app's streams can be prepared and played without a real
        // decoder.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(200000, 0));
    }

    @After
    public void emptyTheQueue() {
        // PlayQueue.INSTANCE is shared across tests, so a queue left over from one test would make
        // the next test's queue comparison fail.
        if (PlayQueue.INSTANCE.size() > 0) {
            PlayQueue.INSTANCE.clearQueue();
        }
    }

    @Test
    public void aSessionRegistersForPushOnceAndLogoutMakesTheNextSessionRegisterAgain() {
        DrabeViaActivity activity = AppHarness.startToZones();
        // This is the token of the session the app opened on its own at start, before anyone
        // signed in.
        String anonymousToken = SessionInfo.INSTANCE.accessToken;
        // Both sides must be done: the stub server has recorded an id under this token, and the
        // app has stored the id under "prefs_gcm_id".
        AppHarness.waitFor("account/registerGCM", () -> AppHarness.server().getGcmRegistrations().containsKey(anonymousToken)
                && SharedPreferencesUtil.getStringFromPreferences(activity, "prefs_gcm_id") != null);
        String id = AppHarness.server().getGcmRegistrations().get(anonymousToken);
        assertEquals(id, SharedPreferencesUtil.getStringFromPreferences(activity, "prefs_gcm_id"));

        // Logging out must drop the stored id; that removal is what makes the next session
        // register again instead of treating itself as already registered.
        activity.logout("Token invalid");
        AppHarness.waitFor("the login screen", () -> activity.getCurrentlyShownFragment() instanceof LoginFragment);
        assertNull(SharedPreferencesUtil.getStringFromPreferences(activity, "prefs_gcm_id"));

        View root = ((LoginFragment) activity.getCurrentlyShownFragment()).getView();
        AppHarness.waitFor("sign in", () -> root.findViewById(R.id.signInLoginClickField) != null);
        root.findViewById(R.id.signInLoginClickField).performClick();
        AppHarness.waitFor("the sign-in form", () -> root.findViewById(R.id.emailText) != null);
        ((EditText) root.findViewById(R.id.emailText)).setText("test@example.com");
        ((EditText) root.findViewById(R.id.passwordText)).setText("password1");
        root.findViewById(R.id.tv_submit).performClick();
        // Passing requires the same id to be registered again, now under the signed-in token
        // "test-token-adult", and stored again in the app's preferences.
        AppHarness.waitFor("the new session's registration", () -> id.equals(AppHarness.server().getGcmRegistrations().get("test-token-adult"))
                && id.equals(SharedPreferencesUtil.getStringFromPreferences(activity, "prefs_gcm_id")));
    }

    @Test
    public void aPushShowsTheNotificationAndOpeningItPlaysItsVideo() throws Exception {
        // This imitates a GCM delivery: the receive action, the app's package as category, and
        // extras naming message "m-7" and video 1003.
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory("com.drabevia.android")
                .putExtra("drabevia.messageId", "m-7").putExtra("drabevia.videoOverviewId", "1003")
                .putExtra("drabevia.type", "simple").putExtra("drabevia.header", "New video").putExtra("drabevia.body", "Neon Tide is out");
        List<android.content.BroadcastReceiver> receivers = shadowOf(app).getReceiversForIntent(push);
        // The list of receivers is the failure message, so a failure shows what was found instead.
        assertTrue(receivers.toString(), receivers.stream().anyMatch(r -> r instanceof GcmBroadcastReceiver));
        app.sendBroadcast(push);
        // Idling the main looper delivers the broadcast, and the receiver then starts the service.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(new ComponentName(app, GcmIntentService.class), started.getComponent());
        // The service is created but not left to its worker thread; onHandleIntent is protected,
        // so it is called by reflection, and it runs synchronously on the test thread.
        GcmIntentService service = Robolectric.buildService(GcmIntentService.class, started).create().get();
        java.lang.reflect.Method handle = GcmIntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
        handle.setAccessible(true);
        handle.invoke(service, started);

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(notifications).getAllNotifications();
        assertEquals(1, shown.size());
        // The notification's PendingIntent keeps the intent it wraps, and Robolectric exposes that
        // intent here.
        Intent open = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals(new ComponentName(app, DrabeViaActivity.class), open.getComponent());

        DrabeViaActivity activity = AppHarness.start(open).get();
        // A push for one video queues just that video and plays it.
        assertPlays(activity, List.of(1003L));
    }

    @Test
    public void aWebLinkOpensTheAppOnItsVideo() {
        DrabeViaActivity activity = openLink("https://www.drabevia.com/vd/1002/Nologin");
        assertPlays(activity, List.of(1002L));
    }

    @Test
    public void aWebLinkOpensTheAppOnItsPlaylist() {
        DrabeViaActivity activity = openLink("https://www.drabevia.com/playlist/1101");
        // Playlist 1101 queues six videos in this order, and the first of them, 1001, must be the
        // one playing.
        assertPlays(activity, List.of(1001L, 1011L, 1003L, 1012L, 1013L, 1002L));
    }

    @Test
    public void aLinkThatIsNotTheAppsStartsNothing() {
        // The first link is on another host; the second is on the app's host but is neither a
        // video nor a playlist path.
        for (String link : new String[] {"https://example.com/video/1002", "https://www.drabevia.com/about"}) {
            IntentCatcherActivity catcher = Robolectric.buildActivity(IntentCatcherActivity.class,
                    new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
            assertNull(link, shadowOf(catcher).getNextStartedActivity());
            // The catcher must close itself even when it starts nothing.
            assertTrue(link, catcher.isFinishing());
        }
    }

    // ---- helpers

    /** The host delivers the VIEW intent to IntentCatcherActivity, which starts the app with what it parsed. */
    private DrabeViaActivity openLink(String link) {
        // The browsable category matches what a browser sends, so the resolution below checks the
        // manifest's intent filter rather than a direct start.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
        ComponentName catcherName = view.resolveActivity(app.getPackageManager());
        assertEquals(IntentCatcherActivity.class.getName(), catcherName.getClassName());
        IntentCatcherActivity catcher = Robolectric.buildActivity(IntentCatcherActivity.class, view).setup().get();
        Intent started = shadowOf(catcher).getNextStartedActivity();
        assertNotNull(link, started);
        assertEquals(new ComponentName(app, DrabeViaActivity.class), started.getComponent());
        return AppHarness.start(started).get();
    }

    private static void assertPlays(DrabeViaActivity activity, List<Long> queue) {
        // This waits until the play zone is shown and the queue holds exactly these ids in this
        // order, not just the same set.
        AppHarness.waitFor("the play zone with " + queue, () -> activity.getCurrentlyShownFragment() instanceof PlayZoneFragment
                && queueIds().equals(queue));
        PlayZoneFragment playZone = (PlayZoneFragment) activity.getCurrentlyShownFragment();
        // Surfaces are handed to the play zone's views on every poll, before checking that the
        // first queued video is both current and playing.
        AppHarness.waitFor("playback of " + queue.get(0), () -> {
            AppHarness.giveSurfaces(playZone.getView());
            return playZone.isVideoPlaying() && PlayQueue.INSTANCE.getCurrentVideo().getVideoOverview().getId() == queue.get(0);
        });
    }

    private static List<Long> queueIds() {
        // Ids come out in queue order, so the caller's comparison also checks ordering.
        return PlayQueue.INSTANCE.getQueue().stream().map(r -> r.getVideoOverview().getId()).collect(Collectors.toList());
    }
}
