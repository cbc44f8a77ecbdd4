/*
 * Runs end-to-end playback scenarios under Robolectric. Each test starts the app through
 * AppHarness against the stub server and drives it the way a user would, through menus, popups,
 * dialogs and rows found by their visible text. It then checks the PlayQueue singleton, the play
 * zone fragment's state, toasts and the play records the server kept. A @Before hook makes every
 * shadow media player report a 5000 ms stream and records each stream URL handed to it. Most tests
 * begin with startWithEmptyQueue, because PlayQueue.INSTANCE is a static shared by all the tests,
 * and wait with waitForPlaying. A last group calls PlayQueue directly to pin down the position,
 * shuffle, loop and size rules the UI tests rest on.
 */
package com.drabevia.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabevia.android.AppHarness;
import com.drabevia.android.R;
import com.drabevia.android.activity.DrabeViaActivity;
import com.drabevia.android.dialog.ChooseStreamQualityDialogFragment;
import com.drabevia.android.dialog.DOBDialogFragment;
import com.drabevia.android.dialog.EULADialogFragment;
import com.drabevia.android.dialog.StarHelpDialogFragment;
import com.drabevia.android.sqlite.StarsDB;
import com.drabevia.android.player.MaxQueueSizeReachedException;
import com.drabevia.android.player.StreamQuality;
import com.drabevia.android.AppConstants;
import com.drabevia.android.SessionInfo;
import com.drabevia.android.Utils;
import com.drabevia.gangnam.common.domain.enums.AdvertisingSDKEnum;
import com.drabevia.gangnam.dc.domain.advert.AdvertView;
import com.drabevia.gangnam.dc.domain.video.VideoOverviewView;
import com.drabevia.gangnam.dc.domain.video.VideoQueuedFromEnum;
import com.drabevia.gangnam.dc.enums.LoginStyleEnum;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ois.android.controller.OISinstreamController;
import com.drabevia.android.fragment.PlayZoneFragment;
import com.drabevia.android.player.PlayQueue;
import com.drabevia.stubserver.StubServer;

/** The playback jobs, each from the app's start against the replacement server. */
// a tall phone screen, so the zone's rows and their first items are laid out
@Config(qualifiers = "w411dp-h1600dp")
@RunWith(RobolectricTestRunner.class)
public class PlaybackJobsTest {

    /**
     * Stops the app after every test through AppHarness. Static singletons such as
     * PlayQueue.INSTANCE and StarsDB.INSTANCE are not reset by it, which is why the start helpers
     * clear the queue and loop flag themselves.
     */
    @Rule
    public final TestRule stopApp = AppHarness.stopAppAfterEachTest();

    /**
     * The length every stream reports, in milliseconds. Idling the main looper for DURATION_MS +
     * 100 runs a stream past its end. The seek check waits for at least DURATION_MS / 2 - 100 =
     * 2400 ms.
     */
    private static final int DURATION_MS = 5000;

    /** The stream URLs the app handed to the device's media player, in order. */
    private final List<String> streams = new CopyOnWriteArrayList<>();
    /**
     * Every shadow player the app creates, in creation order, appended by the create listener. A
     * copy-on-write list can be iterated while the listener appends to it without a
     * ConcurrentModificationException.
     */
    private final List<ShadowMediaPlayer> players = new CopyOnWriteArrayList<>();

    /**
     * Runs before every test, so the provider and listener are in place before the app creates its
     * first player.
     */
    @Before
    public void deviceMediaPlayerKnowsTheServersStreams() {
        // the host's part: the device's media player can play any stream the app is given
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> {
            // The shadow's DataSource keeps the URL in a private field named dataSource, which is
            // read reflectively. Each lookup appends one entry, so streams.get(0) is the first
            // stream asked for and the last element is the latest one.
            streams.add(ReflectionHelpers.getField(dataSource, "dataSource"));
            // Robolectric's MediaInfo takes the duration and the preparation delay. Every stream
            // therefore lasts 5000 ms and is prepared 10 ms after prepareAsync.
            return new ShadowMediaPlayer.MediaInfo(DURATION_MS, 10);
        });
        // Keeps each shadow as the app creates its MediaPlayer, in the same order as the players
        // were made.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    /**
     * Circuit Bloom (1008) is appended first, then Play next on Gravel Road Anthem (1005) puts it
     * in front, which gives [1005, 1008]. The final step checks the cap: after padding to 1999
     * entries, one more add is refused with a toast.
     */
    @Test
    public void queueVideosPlayNextAddToEndShuffleAndTheFullQueue() {
        DrabeViaActivity activity = startWithEmptyQueue();
        clickMenu(activity, "Circuit Bloom", "Add to play queue");
        assertEquals("Video added to the play queue", ShadowToast.getTextOfLatestToast());
        clickMenu(activity, "Gravel Road Anthem", "Play next");
        assertEquals(List.of(1005L, 1008L), queuedIds());

        // shuffle a playlist from the zone's row: all of it queued and playing
        clickMenu(activity, "Fresh Pop", "Shuffle");
        // Polled instead of asserted at once, since the shuffled playlist is not queued within the
        // click itself. The count of 8 follows from the stub server's playlist contents.
        AppHarness.waitFor("the shuffled playlist", () -> queuedIds().size() == 8);
        assertTrue(activity.getCurrentlyShownFragment() instanceof PlayZoneFragment);

        // Pads with copies of entry 0 up to 1999, one below the size the queue refuses (see
        // theQueueRefusesABatchThatWouldReachTheMaximum). The toast list is then reset so the next
        // latest toast can only come from the refused add.
        fillQueueTo(1999);
        ShadowToast.reset();
        // Leaves the play zone for the rows, where Neon Tide's options button can be found by
        // reveal.
        activity.onBackPressed();
        clickMenu(activity, "Neon Tide", "Add to play queue");
        assertEquals("The play queue is full", ShadowToast.getTextOfLatestToast());
        // The size is still 1999, so the refused add queued nothing at all.
        assertEquals(1999, PlayQueue.INSTANCE.size());
    }

    @Test
    public void anonymousUserGetsTheAgeDialogForAdultVideos() {
        DrabeViaActivity activity = startWithEmptyQueue();
        // one 18+ video: log in or cancel
        clickMenu(activity, "Bonfire Season", "Play");
        // Passing null accepts any showing AlertDialog as the age dialog.
        AlertDialog dialog = ageDialog(null);
        assertEquals(activity.getString(R.string.message_age_restricted_unknown_play), ((TextView) dialog.findViewById(R.id.tv_body)).getText().toString());
        assertEquals("Log in", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        // The negative button cancels. After a 100 ms settle, the queue is still empty, so nothing
        // was queued behind the dialog.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        AppHarness.settle(100);
        assertEquals(0, PlayQueue.INSTANCE.size());

        // a playlist with 18+ videos: queue anyway leaves them out
        clickMenu(activity, "Guitar Heavy", "Play all now");
        // The first dialog is passed as before, so only a new dialog matches. Its negative button
        // here queues the playlist without its 18+ videos, and playback starts at 1005.
        ageDialog(dialog).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitForPlaying(activity, 1005);
        assertEquals(List.of(1005L, 1014L, 1006L, 1015L), queuedIds());
    }

    @Test
    public void underEighteenUserGetsThePlaylistWithoutItsAdultVideos() {
        // the seeded teen's login, stored as the app keeps it and restored by the Welcome screen
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("CURRENT_ACCESS_TOKEN", "test-token-teen").putInt("CURRENT_LOGIN_STYLE", LoginStyleEnum.DRABEVIA.getId()).commit();
        // The token and login style are written before the app starts so the launch restores the
        // teen's session. Unlike the anonymous case, the positive button of this dialog queues the
        // playlist minus its adult videos, giving the same four ids.
        DrabeViaActivity activity = startWithEmptyQueue();
        clickMenu(activity, "Guitar Heavy", "Play all now");
        AlertDialog dialog = ageDialog(null);
        assertEquals(activity.getString(R.string.message_age_restricted_under_18_play_all), ((TextView) dialog.findViewById(R.id.tv_body)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitForPlaying(activity, 1005);
        assertEquals(List.of(1005L, 1014L, 1006L, 1015L), queuedIds());
    }

    @Test
    public void signedInUserOfUnknownAgeIsAskedTheDateOfBirthThenPlays() {
        // a new Facebook account has no date of birth; the user declines the app's first question
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("LAST_LOGIN_STYLE", LoginStyleEnum.DRABEVIA.getId()).commit();
        // Started with AppHarness.start instead of startToZones, so the app stops on the login
        // landing, where the Facebook sign-up button is.
        DrabeViaActivity activity = AppHarness.start(null).get();
        // The wait needs the button shown and the skip field enabled, so the click below lands on
        // a ready screen.
        AppHarness.waitFor("the login landing", () -> activity.findViewById(R.id.btnFacebookSignUp) != null
                && activity.findViewById(R.id.btnFacebookSignUp).isShown() && activity.findViewById(R.id.skipLoginClickField).isEnabled());
        activity.findViewById(R.id.btnFacebookSignUp).performClick();
        AppHarness.waitFor("the Zones screen", () -> activity.getCurrentlyShownFragment() instanceof com.drabevia.android.fragment.ZonesFragment);
        ((AlertDialog) shownDialog(activity, EULADialogFragment.class, null)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The app's first date-of-birth question, dismissed with the negative button so the
        // account stays without an age.
        Dialog first = shownDialog(activity, DOBDialogFragment.class, null);
        ((DatePickerDialog) first).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        // Tapping the 18+ Bonfire Season with no age known asks again. Passing first makes the
        // wait accept only a newly shown dialog.
        tapVideoImage(activity, "Bonfire Season");
        DatePickerDialog asked = (DatePickerDialog) shownDialog(activity, DOBDialogFragment.class, first);
        // DatePicker months start at 0, so this is 1 January 1990, an age well over eighteen,
        // after which 1016 plays.
        asked.updateDate(1990, 0, 1);
        asked.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForPlaying(activity, 1016);
        assertEquals(List.of(1016L), queuedIds());
        // The server's account for the session's token now has an age of at least EIGHTEEN_PLUS,
        // so the chosen date reached the server.
        assertTrue(AppHarness.server().findAccountByToken(SessionInfo.INSTANCE.accessToken).getAge() >= AppConstants.EIGHTEEN_PLUS);
    }

    @Test
    public void playNowPlaysTheQueueAndSendsThePlaysStatisticsAtTheEnd() {
        DrabeViaActivity activity = startWithEmptyQueue();
        tapVideoImage(activity, "Paper Satellites");
        // Tapping the image of Paper Satellites plays it now, which makes 1001 the current,
        // playing video.
        PlayZoneFragment playZone = waitForPlaying(activity, 1001);
        // The assertion message is the URL itself, so a failure shows which stream was asked for.
        assertTrue(streams.get(0), streams.get(0).startsWith(StubServer.STREAM_URL));
        // Exactly one play record for 1001 exists at the server once it starts.
        assertEquals(1, plays(1001));
        clickMenu(activity, "Two Lanterns", "Add to play queue");

        // the stream ends: its statistics reach the server and the next video plays
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(DURATION_MS + 100));
        // statsSent needs a play record for 1001 whose stats are set, which means the
        // end-of-stream report reached the server.
        AppHarness.waitFor("video/update", () -> statsSent(1001));
        waitForPlaying(activity, 1011);
        // The play zone shows the queued video as artist - title. The message lists every visible
        // text in case of failure.
        assertTrue(AppHarness.visibleTexts(playZone.getView()).toString(), AppHarness.visibleTexts(playZone.getView()).contains("Mila & Ode - Two Lanterns"));
    }

    @Test
    public void anUnknownVideoGivesTheNotAvailableMessage() throws Exception {
        DrabeViaActivity activity = startWithEmptyQueue();
        // Jackson builds the overview from the short JSON keys i, t, a and d. Its id, 9999, is one
        // the test expects the server not to offer.
        VideoOverviewView gone = new ObjectMapper().readValue("{\"i\":9999,\"t\":\"Gone\",\"a\":\"Nobody\",\"d\":1000}", VideoOverviewView.class);
        // Queued directly as NEXT from a deep link, bypassing any menu, so the refusal must come
        // from playback itself.
        activity.queueVideos(PlayQueue.AddPosition.NEXT, VideoQueuedFromEnum.DEEP_LINK, 0, null, new ArrayList<>(List.of(gone)), true, false);
        AppHarness.waitFor("the rights message", () -> {
            // Surfaces are given on every poll, since playback, and so its rights check, waits for
            // a surface.
            AppHarness.giveSurfaces(activity.getWindow().getDecorView());
            return "This video is not available in your country.".equals(ShadowToast.getTextOfLatestToast());
        });
    }

    @Test
    public void theControlsPlayPauseSkipSeekAndHideOnTap() {
        DrabeViaActivity activity = startWithEmptyQueue();
        clickMenu(activity, "Circuit Bloom", "Add to play queue");
        tapVideoImage(activity, "Paper Satellites");
        PlayZoneFragment playZone = waitForPlaying(activity, 1001);
        // The media controller view holds every control used below, including play/pause, seekbar,
        // next and previous.
        View controls = playZone.getVzPlayer().getMediaController();

        // a tap on the video toggles the controls, and the controller reports it (isShowing reads AbstractController's field)
        boolean shown = playZone.getVzPlayer().getMediaController().isShowing();
        tap(controls.findViewById(R.id.mainFrame));
        assertEquals(!shown, playZone.getVzPlayer().getMediaController().isShowing());
        tap(controls.findViewById(R.id.mainFrame));
        assertEquals(shown, playZone.getVzPlayer().getMediaController().isShowing());

        controls.findViewById(R.id.playPauseButton).performClick(); // shows the controls
        // The first click only showed the controls, so this second click is the one that pauses
        // and the third resumes.
        controls.findViewById(R.id.playPauseButton).performClick();
        assertFalse(playZone.isVideoPlaying());
        controls.findViewById(R.id.playPauseButton).performClick();
        assertTrue(playZone.isVideoPlaying());

        SeekBar seekbar = controls.findViewById(R.id.seekbar);
        // Robolectric's shadow exposes the seekbar's listener, so a user drag is replayed as
        // start, a user-made change to 500, then stop.
        SeekBar.OnSeekBarChangeListener seek = shadowOf(seekbar).getOnSeekBarChangeListener();
        seek.onStartTrackingTouch(seekbar);
        seek.onProgressChanged(seekbar, 500, true);
        seek.onStopTrackingTouch(seekbar);
        // Progress 500 is expected to land mid-stream, at least 5000 / 2 - 100 = 2400 ms into it.
        AppHarness.waitFor("the seek to the middle", () -> playZone.getVzPlayer().getCurrentPosition() >= DURATION_MS / 2 - 100);

        controls.findViewById(R.id.nextButton).performClick();
        // Circuit Bloom (1008) was queued before Paper Satellites started, so Next plays it and
        // Previous goes back to 1001.
        waitForPlaying(activity, 1008);
        AppHarness.settle(1100); // the skip buttons come back after a short lock-out
        controls.findViewById(R.id.previousButton).performClick();
        waitForPlaying(activity, 1001);
    }

    @Test
    public void manageTheQueueJumpRemoveLoopAndClearAll() {
        DrabeViaActivity activity = startWithEmptyQueue();
        clickMenu(activity, "Circuit Bloom", "Add to play queue");
        clickMenu(activity, "Gravel Road Anthem", "Add to play queue");
        tapVideoImage(activity, "Paper Satellites");
        PlayZoneFragment playZone = waitForPlaying(activity, 1001);

        // tap a queued row, then Play: the queue jumps to it
        clickQueueRowMenu(activity, playZone, "Gravel Road Anthem", "Play");
        waitForPlaying(activity, 1005);
        // Removing Circuit Bloom (1008) leaves Paper Satellites (1001) and Gravel Road Anthem
        // (1005), in that order.
        clickQueueRowMenu(activity, playZone, "Circuit Bloom", "Remove");
        assertEquals(List.of(1001L, 1005L), queuedIds());

        // The queue's own options button opens the popup with the loop and clear items.
        clickPopup(activity, playZone.getView().findViewById(R.id.toggleOptions), "Loop on");
        assertTrue(PlayQueue.INSTANCE.isLoop());
        clickPopup(activity, playZone.getView().findViewById(R.id.toggleOptions), "Clear all");
        // Clear all asks for confirmation in an AlertDialog. The positive button empties the queue
        // and stops playback.
        AlertDialog question = (AlertDialog) ShadowDialog.getLatestDialog();
        question.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHarness.settle(100);
        assertEquals(0, PlayQueue.INSTANCE.size());
        assertFalse(playZone.isVideoPlaying());
    }

    @Test
    public void whenTheQueueRunsOutTheServerPicksAVideoForTheViewerAfterTheLastPlayed() {
        DrabeViaActivity activity = startWithEmptyQueue();
        clickMenu(activity, "Paper Satellites", "Add to play queue");
        tapVideoImage(activity, "Circuit Bloom");
        // Circuit Bloom (1008) plays first. When its stream runs out Paper Satellites (1001)
        // follows, and when that one ends the queue is exhausted.
        waitForPlaying(activity, 1008);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(DURATION_MS + 100));
        PlayZoneFragment playZone = waitForPlaying(activity, 1001);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(DURATION_MS + 100));
        AppHarness.waitFor("an autoplay video", () -> {
            // The autoplay video cannot start until the player has a surface, so one is given on
            // every poll.
            AppHarness.giveSurfaces(playZone.getView());
            return playZone.getAutoplayVideo() != null && playZone.isVideoPlaying();
        });
        // the anonymous viewer gets Nova Lane's next video after Paper Satellites, passing over her 18+ Midnight Postcard
        assertEquals(1002, playZone.getAutoplayVideo().getVideoOverview().getId());
        // The newest play record at the server carries the queued-from value that marks autoplay
        // on an empty queue.
        assertEquals("AUTO_PLAY_QUEUE_EMPTY", lastPlay().getQueuedFrom());
    }

    @Test
    public void prerollAdvertIsAskedForBeforeContent() {
        // PREROLLS_REQUESTED_FOR_HOST is a static list, so entries from earlier tests are cleared
        // first.
        OISinstreamController.PREROLLS_REQUESTED_FOR_HOST.clear();
        // The server is reset and given its advert before the app starts. The NoReset start then
        // launches through startAgain and only clears the queue, leaving the server state set here
        // in place.
        AppHarness.server().reset();
        AppHarness.server().setPrerollAdvert(new AdvertView(0, 600000, StubServer.BASE_URL + "vast/preroll.xml", 1, 1, 0, null, 0, 0, AdvertisingSDKEnum.SMARTCLIP));
        DrabeViaActivity activity = startWithEmptyQueueNoReset();
        tapVideoImage(activity, "Paper Satellites");
        waitForPlaying(activity, 1001);
        // One preroll was asked for, for the advert's URL, before 1001 played.
        assertEquals(1, OISinstreamController.PREROLLS_REQUESTED_FOR_HOST.size());
        assertTrue(OISinstreamController.PREROLLS_REQUESTED_FOR_HOST.get(0).startsWith(StubServer.BASE_URL + "vast/preroll.xml"));
    }

    @Test
    public void chooseStreamQualityListsTheVideosQualitiesAndChangesTheStream() {
        DrabeViaActivity activity = startWithEmptyQueue();
        tapVideoImage(activity, "Paper Satellites");
        PlayZoneFragment playZone = waitForPlaying(activity, 1001);
        View controls = playZone.getVzPlayer().getMediaController();
        clickPopup(activity, controls.findViewById(R.id.settingsButton), "Choose quality");

        // The quality list lives in the fragment's own view, which findDialog waits for.
        ChooseStreamQualityDialogFragment dialog = (ChooseStreamQualityDialogFragment) findDialog(activity, ChooseStreamQualityDialogFragment.class);
        ListView list = dialog.getView().findViewById(R.id.listView);
        List<String> rows = new ArrayList<>();
        // Each adapter row is built on demand and its title read, giving the labels in list order.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.title)).getText().toString());
        }
        assertEquals(List.of("HD 720p", "High quality", "Medium quality", "Low quality"), rows);
        // Position 3 is Low quality in the list just checked. Its row layout takes the click.
        list.getAdapter().getView(3, null, list).findViewById(R.id.layoutRow).performClick();

        AppHarness.waitFor("the low stream", () -> {
            AppHarness.giveSurfaces(playZone.getView());
            // The latest stream asked for is the low one, so the change restarted the stream at
            // the new quality.
            return streams.get(streams.size() - 1).contains("/HLS_Low/");
        });
        // The choice is also saved as the app's stream quality setting, not just used for this
        // stream.
        assertEquals(StreamQuality.LOW, Utils.getStreamQuality(activity));
    }

    @Test
    public void starTheVideoFromThePlayersSettingsMenu() {
        StarsDB.INSTANCE.safeClose(); // a static of the app: its handle would still point at the last test's database file
        DrabeViaActivity activity = startWithEmptyQueue();
        tapVideoImage(activity, "Paper Satellites");
        PlayZoneFragment playZone = waitForPlaying(activity, 1001);
        clickPopup(activity, playZone.getVzPlayer().getMediaController().findViewById(R.id.settingsButton), "Star");
        // the first star shows the star help; accepting it saves the star
        StarHelpDialogFragment help = (StarHelpDialogFragment) findDialog(activity, StarHelpDialogFragment.class);
        // Accepting the help saves the star. The wait polls StarsDB until 1001 is starred.
        help.getDialog().findViewById(R.id.btn_accept).performClick();
        AppHarness.waitFor("the video starred", () -> StarsDB.INSTANCE.isVideoOverviewStarred(1001));
    }

    @Test
    public void nearTheEndTheComingNextPanelShowsTheNextVideoAndATapPlaysIt() {
        DrabeViaActivity activity = startWithEmptyQueue();
        clickMenu(activity, "Circuit Bloom", "Add to play queue");
        clickMenu(activity, "Gravel Road Anthem", "Add to play queue");
        tapVideoImage(activity, "Paper Satellites");
        PlayZoneFragment playZone = waitForPlaying(activity, 1001);
        View controls = playZone.getVzPlayer().getMediaController();
        // the streams last 5 s, so the last-5-seconds preview is due at once
        AppHarness.waitFor("the coming-next panel", () -> controls.findViewById(R.id.nextVideoPreview).getVisibility() == View.VISIBLE);
        // The panel shows the next queued video, Circuit Bloom (1008), so tapping its image plays
        // it.
        controls.findViewById(R.id.nextVideoImage).performClick();
        waitForPlaying(activity, 1008);
        // the new video hid the panel; near its end the panel shows again, for the video after it
        AppHarness.waitFor("the coming-next panel for the next video", () -> controls.findViewById(R.id.nextVideoPreview).getVisibility() == View.VISIBLE);
    }

    @Test
    public void fullscreenAndTheMiniPlayerWhileBrowsing() {
        DrabeViaActivity activity = startWithEmptyQueue();
        tapVideoImage(activity, "Paper Satellites");
        PlayZoneFragment playZone = waitForPlaying(activity, 1001);
        // The same button toggles, so the first click goes fullscreen and the second goes back to
        // normal. Each click gets a 100 ms settle.
        playZone.getVzPlayer().getMediaController().findViewById(R.id.fullScreenButton).performClick();
        AppHarness.settle(100);
        assertEquals(PlayZoneFragment.DisplayMode.FULLSCREEN, playZone.getCurrentDisplayMode());
        playZone.getVzPlayer().getMediaController().findViewById(R.id.fullScreenButton).performClick();
        AppHarness.settle(100);
        assertEquals(PlayZoneFragment.DisplayMode.NORMAL, playZone.getCurrentDisplayMode());

        // browsing on: the player shrinks to the mini window; a tap expands it, a swipe closes it
        activity.onBackPressed();
        AppHarness.waitFor("the mini player", () -> playZone.getCurrentDisplayMode() == PlayZoneFragment.DisplayMode.MINIMAL);
        // The mini window's touch overlay is the container's last child. A tap on it expands the
        // player again.
        tap(miniOverlay(playZone));
        AppHarness.waitFor("the expanded player", () -> playZone.getCurrentDisplayMode() == PlayZoneFragment.DisplayMode.NORMAL);
        activity.onBackPressed();
        AppHarness.waitFor("the mini player", () -> playZone.getCurrentDisplayMode() == PlayZoneFragment.DisplayMode.MINIMAL);
        // A leftward swipe on the overlay closes the mini player. The wait accepts either a hidden
        // or an invisible fragment.
        swipeLeft(miniOverlay(playZone));
        AppHarness.waitFor("the mini player closed", () -> !playZone.isVisible() || playZone.isHidden());
    }

    @Test
    public void turningThePhoneWhilePlayingGoesFullscreenAndBack() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // Auto-rotate is turned on and an accelerometer is registered before the app starts, so
        // the app finds a sensor to listen to.
        android.provider.Settings.System.putInt(app.getContentResolver(), android.provider.Settings.System.ACCELEROMETER_ROTATION, 1);
        shadowOf((android.hardware.SensorManager) app.getSystemService(android.content.Context.SENSOR_SERVICE))
                .addSensor(org.robolectric.shadows.ShadowSensor.newInstance(android.hardware.Sensor.TYPE_ACCELEROMETER));
        DrabeViaActivity activity = startWithEmptyQueue();
        tapVideoImage(activity, "Paper Satellites");
        PlayZoneFragment playZone = waitForPlaying(activity, 1001);

        // Gravity along x means the phone lies on its side, which switches to fullscreen and
        // requests landscape. Gravity along y brings the player back to normal.
        tilt(activity, 9.8f, 0f);
        AppHarness.waitFor("fullscreen on its side", () -> playZone.getCurrentDisplayMode() == PlayZoneFragment.DisplayMode.FULLSCREEN);
        assertEquals(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        tilt(activity, 0f, 9.8f);
        AppHarness.waitFor("normal when upright", () -> playZone.getCurrentDisplayMode() == PlayZoneFragment.DisplayMode.NORMAL);
    }

    /** The device's accelerometer reports the phone held so (x: on its side, y: upright). */
    private static void tilt(DrabeViaActivity activity, float x, float y) {
        android.hardware.SensorManager sensors = (android.hardware.SensorManager) activity.getSystemService(android.content.Context.SENSOR_SERVICE);
        // The SensorEvent constructor is not public, so the event is made reflectively with room
        // for 3 values: x, y and z.
        android.hardware.SensorEvent event = ReflectionHelpers.callConstructor(android.hardware.SensorEvent.class, ReflectionHelpers.ClassParameter.from(int.class, 3));
        event.values[0] = x;
        event.values[1] = y;
        event.values[2] = 0f;
        // The event is delivered to every listener registered with the sensor manager, then
        // settled for 50 ms.
        shadowOf(sensors).sendSensorEventToListeners(event);
        AppHarness.settle(50);
    }

    @Test
    public void relatedVideosAndArtistsWhileWatchingAndTheChosenTabRemembered() {
        DrabeViaActivity activity = startWithEmptyQueue();
        tapVideoImage(activity, "Paper Satellites");
        PlayZoneFragment playZone = waitForPlaying(activity, 1001);
        // shown is false because the tab contents need not be on screen to exist in the view tree.
        AppHarness.waitFor("the related videos and artists", () -> findText(playZone.getView(), "Glasshouse Summer", false) != null
                && findText(playZone.getView(), "Kiro Sato", false) != null);
        ViewPager pager = playZone.getView().findViewById(R.id.viewPager);
        // Picks the second tab. The second start below must show the same tab, so the choice
        // outlives the activity.
        pager.setCurrentItem(1);
        AppHarness.settle(100);

        DrabeViaActivity again = startWithEmptyQueue();
        tapVideoImage(again, "Paper Satellites");
        PlayZoneFragment second = waitForPlaying(again, 1001);
        assertEquals(1, ((ViewPager) second.getView().findViewById(R.id.viewPager)).getCurrentItem());
    }

    // ---- the PlayQueue rules the jobs rest on

    @Test
    public void queuePositionFollowsTheCurrentVideoThroughMovesAndRemovals() throws Exception {
        startWithEmptyQueue();
        // Five entries at positions 0 to 4: 1001, 1002, 1003, 1005, 1006.
        queueRequests(1001, 1002, 1003, 1005, 1006);
        PlayQueue.INSTANCE.setQueuePosition(2); // 1003 is current
        PlayQueue.INSTANCE.moveVideoInQueue(0, 4); // from before it to after it
        // After moving 0 to 4 the order is [1002, 1003, 1005, 1006, 1001], so the current video
        // 1003 sits at 1.
        assertCurrent(1, 1003);
        PlayQueue.INSTANCE.moveVideoInQueue(3, 0); // from after it to before it
        // After moving 3 to 0 the order is [1006, 1002, 1003, 1005, 1001], so 1003 sits at 2.
        assertCurrent(2, 1003);
        PlayQueue.INSTANCE.moveVideoInQueue(2, 4); // the current one itself
        // After moving 2 to 4 the order is [1006, 1002, 1005, 1001, 1003].
        assertCurrent(4, 1003);
        PlayQueue.INSTANCE.removeAtPosition(0); // before it
        // After removing position 0 the order is [1002, 1005, 1001, 1003], with 1003 at 3.
        assertCurrent(3, 1003);
        PlayQueue.INSTANCE.removeAtPosition(3); // the current one, last: the position moves to the new last video
        // The order is now [1002, 1005, 1001], and the position is clamped to the new last index,
        // 2.
        assertEquals(2, PlayQueue.INSTANCE.getQueuePosition());
        assertEquals(3, PlayQueue.INSTANCE.size());
    }

    @Test
    public void shuffleKeepsTheCurrentVideoFirstAndLoopWrapsAround() throws Exception {
        startWithEmptyQueue();
        queueRequests(1001, 1002, 1003, 1005, 1006);
        PlayQueue.INSTANCE.setQueuePosition(2);
        PlayQueue.INSTANCE.shuffle();
        assertCurrent(0, 1003);
        // Sorting the ids shows that shuffle only reorders: no entry is lost or duplicated.
        assertEquals(List.of(1001L, 1002L, 1003L, 1005L, 1006L), queuedIds().stream().sorted().toList());

        PlayQueue.INSTANCE.setQueuePosition(4);
        // Position 4 is last, so without loop nothing comes next.
        assertEquals(null, PlayQueue.INSTANCE.peekNextVideo());
        PlayQueue.INSTANCE.setLoop(true);
        // With loop on, the next video wraps to entry 0. The following assertion holds only if
        // getNextVideo moved the position to 0, since previous from there wraps to the last entry.
        assertEquals(PlayQueue.INSTANCE.peekVideoAt(0), PlayQueue.INSTANCE.getNextVideo());
        assertEquals(PlayQueue.INSTANCE.peekVideoAt(4), PlayQueue.INSTANCE.getPreviousVideo());
    }

    @Test
    public void theQueueRefusesABatchThatWouldReachTheMaximum() throws Exception {
        startWithEmptyQueue();
        // One entry, padded to 1998, plus 1002 gives 1999.
        queueRequests(1001);
        fillQueueTo(1998);
        queueRequests(1002); // 1999 fits
        try {
            // A batch that would bring the size to 2000 is refused with
            // MaxQueueSizeReachedException, and the size stays 1999.
            queueRequests(1003);
            throw new AssertionError("the 2000th video was queued");
        } catch (MaxQueueSizeReachedException expected) {
            assertEquals(1999, PlayQueue.INSTANCE.size());
        }
    }

    private static void queueRequests(long... ids) throws Exception {
        // Builds overviews with only an id from JSON and queues them all at the end in one addAll
        // batch, each marked as from a zone. Exception covers both Jackson's checked exceptions
        // and MaxQueueSizeReachedException.
        List<PlayQueue.Request> requests = new ArrayList<>();
        for (long id : ids) {
            VideoOverviewView video = new ObjectMapper().readValue("{\"i\":" + id + "}", VideoOverviewView.class);
            requests.add(new PlayQueue.Request(video, VideoQueuedFromEnum.ZONE, 0, null));
        }
        PlayQueue.INSTANCE.addAll(PlayQueue.AddPosition.END, requests);
    }

    private static void assertCurrent(int position, long videoId) {
        // Checks both the position and the video found there, so a position that moved with the
        // wrong entry still fails.
        assertEquals(position, PlayQueue.INSTANCE.getQueuePosition());
        assertEquals(videoId, PlayQueue.INSTANCE.getCurrentVideo().getVideoOverview().getId());
    }

    // ---- helpers

    private static DrabeViaActivity startWithEmptyQueueNoReset() {
        // Restarts through AppHarness.startAgain, waits for the Zones screen, then clears the
        // shared queue and turns loop off like startWithEmptyQueue.
        DrabeViaActivity activity = AppHarness.startAgain().get();
        AppHarness.waitFor("the Zones screen", () -> activity.getCurrentlyShownFragment() instanceof com.drabevia.android.fragment.ZonesFragment);
        PlayQueue.INSTANCE.clearQueue();
        PlayQueue.INSTANCE.setLoop(false);
        return activity;
    }

    private static List<Long> queuedIds() {
        List<Long> ids = new ArrayList<>();
        // The queue is copied before iterating, so the app changing it during the loop cannot
        // disturb the read.
        for (PlayQueue.Request request : new ArrayList<>(PlayQueue.INSTANCE.getQueue())) {
            ids.add(request.getVideoOverview().getId());
        }
        return ids;
    }

    private static void fillQueueTo(int size) {
        // Needs a non-empty queue: entry 0 is the template for every copy.
        PlayQueue.Request any = PlayQueue.INSTANCE.peekVideoAt(0);
        List<PlayQueue.Request> more = new ArrayList<>();
        // Adds size minus the current count in one batch, for example 1997 copies to go from 1 to
        // 1998. A size at or below the current count adds an empty batch.
        for (int i = PlayQueue.INSTANCE.size(); i < size; i++) {
            more.add(new PlayQueue.Request(any.getVideoOverview(), VideoQueuedFromEnum.ZONE, 0, null));
        }
        try {
            PlayQueue.INSTANCE.addAll(PlayQueue.AddPosition.END, more);
        } catch (MaxQueueSizeReachedException e) {
            // The checked exception becomes an AssertionError, so callers need not declare it.
            throw new AssertionError(e);
        }
    }

    private static StubServer.Play lastPlay() {
        // The newest play record the server kept. An empty list throws IndexOutOfBoundsException.
        List<StubServer.Play> plays = AppHarness.server().getPlays();
        return plays.get(plays.size() - 1);
    }

    /** Opens the options of the row item titled so (a video or a playlist on screen) and picks the menu item. */
    private static void clickMenu(DrabeViaActivity activity, String title, String item) {
        View row = reveal(activity, title);
        // Climbs from the title text to the nearest ancestor holding an options button, which is
        // the row item. A title with no such ancestor ends in a NullPointerException at the root.
        while (row.findViewById(R.id.toggleOptions) == null) {
            row = (View) row.getParent();
        }
        clickPopup(activity, row.findViewById(R.id.toggleOptions), item);
    }

    private static void clickQueueRowMenu(DrabeViaActivity activity, PlayZoneFragment playZone, String title, String item) {
        RecyclerView list = playZone.getView().findViewById(R.id.playQueueList);
        // Waits for the title shown in the play queue list, then climbs to the row's image, whose
        // click opens the row's menu.
        AppHarness.waitFor(title + " in the queue", () -> findText(list, title) != null);
        View row = findText(list, title);
        while (row.findViewById(R.id.videoImage) == null) {
            row = (View) row.getParent();
        }
        clickPopup(activity, row.findViewById(R.id.videoImage), item);
    }

    /** Taps the button that opens the app's popup menu and taps the item with that text. */
    static void clickPopup(DrabeViaActivity activity, View button, String item) {
        // The popup shown before the click is remembered, so the wait below only accepts a new,
        // showing popup.
        PopupWindow before = shadowOf(activity.getApplication()).getLatestPopupWindow();
        button.performClick();
        AppHarness.waitFor("the menu", () -> shadowOf(activity.getApplication()).getLatestPopupWindow() != before
                && shadowOf(activity.getApplication()).getLatestPopupWindow().isShowing());
        ListView list = findList(shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView());
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is asked from the adapter without a convertView and clicked through its
            // clickableArea. shown is false because these rows are not attached to a window.
            View row = list.getAdapter().getView(i, null, list);
            if (findText(row, item, false) != null) {
                row.findViewById(R.id.clickableArea).performClick();
                AppHarness.settle(50);
                return;
            }
        }
        // Fails the test when no row carries that text.
        throw new AssertionError("no menu item " + item);
    }

    /** The text titled so, brought on screen as a user would: swiping the horizontal rows along until it shows. */
    private static TextView reveal(DrabeViaActivity activity, String title) {
        View root = activity.getWindow().getDecorView();
        // Each poll that misses the title swipes every horizontal row once before trying again,
        // until waitFor gives up.
        AppHarness.waitFor(title, () -> {
            if (findText(root, title) != null) {
                return true;
            }
            swipeRowsAlong(root);
            return false;
        });
        return findText(root, title);
    }

    private static void swipeRowsAlong(View view) {
        // Only shown RecyclerViews that scroll horizontally are moved, and their children are not
        // searched.
        if (view instanceof RecyclerView && view.isShown() && ((RecyclerView) view).getLayoutManager() != null
                && ((RecyclerView) view).getLayoutManager().canScrollHorizontally()) {
            // along by half a screen, and back to the start from the end
            view.scrollBy(view.canScrollHorizontally(1) ? view.getWidth() / 2 : -100000, 0);
        } else if (view instanceof ViewGroup) {
            // Any other group is searched depth-first for more rows.
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                swipeRowsAlong(group.getChildAt(i));
            }
        }
    }

    /** The age dialog the app shows next (another than the one before). */
    private static AlertDialog ageDialog(AlertDialog before) {
        // Latest dialog must be an AlertDialog, another than before, and showing.
        AppHarness.waitFor("the age dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** The dialog of the app's dialog fragment of that class once it shows (another than the one before). */
    private static Dialog shownDialog(DrabeViaActivity activity, Class<? extends DialogFragment> type, Dialog before) {
        AppHarness.waitFor(type.getSimpleName(), () -> {
            // Each dialog fragment is looked up under its class's full name as the tag. The wait
            // also needs its dialog to be new and showing.
            DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(type.getName());
            return fragment != null && fragment.getDialog() != null && fragment.getDialog() != before && fragment.getDialog().isShowing();
        });
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(type.getName())).getDialog();
    }

    private static ListView findList(View view) {
        // Depth-first search that returns the first ListView found, or null when none is.
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ListView found = findList(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static Object findDialog(DrabeViaActivity activity, Class<?> type) {
        // Waits for a fragment of the type that has its view, then returns the first instance of
        // that type.
        AppHarness.waitFor(type.getSimpleName(), () -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(f) && f.getView() != null) {
                    return true;
                }
            }
            return false;
        });
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        return null;
    }

    private static View miniOverlay(PlayZoneFragment playZone) {
        // The container's last child is the one drawn on top, which the mini window's gestures go
        // to.
        ViewGroup container = playZone.getView().findViewById(R.id.container_player_and_remote);
        return container.getChildAt(container.getChildCount() - 1);
    }

    private static void tap(View view) {
        // Down and up at (20, 20), 50 ms apart, sharing one down time like a real tap, then a 50
        // ms settle.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 20, 20, 0));
        AppHarness.settle(50);
    }

    private static void swipeLeft(View view) {
        // The touch moves from x 400 through 250 and 100 to 10 at y 50 within 50 ms: 390 px to the
        // left.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, 50, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 250, 50, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, 100, 50, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 50, 0));
        AppHarness.settle(50);
    }

    private DrabeViaActivity startWithEmptyQueue() {
        // Starts through AppHarness.startToZones, then empties the shared queue and turns loop
        // off, so every test starts from the same queue.
        DrabeViaActivity activity = AppHarness.startToZones();
        PlayQueue.INSTANCE.clearQueue();
        PlayQueue.INSTANCE.setLoop(false);
        return activity;
    }

    private static void tapVideoImage(DrabeViaActivity activity, String title) {
        // Climbs from the title text to the item holding the collection image, whose click plays
        // the video.
        View item = reveal(activity, title);
        while (item.findViewById(R.id.collectionImage) == null) {
            item = (View) item.getParent();
        }
        item.findViewById(R.id.collectionImage).performClick();
    }

    /** Waits until the play zone plays the video, giving the player's texture view its surface like a device's display would. */
    private PlayZoneFragment waitForPlaying(DrabeViaActivity activity, long videoId) {
        // First waits for the play zone to be the shown fragment, then polls. Each poll gives
        // surfaces and checks that the current queue entry has the id and is playing.
        AppHarness.waitFor("the play zone", () -> activity.getCurrentlyShownFragment() instanceof PlayZoneFragment);
        PlayZoneFragment playZone = (PlayZoneFragment) activity.getCurrentlyShownFragment();
        AppHarness.waitFor("video " + videoId + " playing", () -> {
            AppHarness.giveSurfaces(playZone.getView());
            PlayQueue.Request current = PlayQueue.INSTANCE.getCurrentVideo();
            return current != null && current.getVideoOverview().getId() == videoId && playZone.isVideoPlaying();
        });
        return playZone;
    }

    private static TextView findText(View view, String text) {
        // Defaults to shown views only, so rows scrolled out of view or behind others do not
        // count.
        return findText(view, text, true);
    }

    private static TextView findText(View view, String text, boolean shown) {
        // Depth-first search that matches exact text. When shown is true, only on-screen views
        // match.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && (!shown || view.isShown())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text, shown);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static int plays(long videoId) {
        int n = 0;
        // The play records are copied before counting, so records added meanwhile do not disturb
        // the loop.
        for (StubServer.Play play : new ArrayList<>(AppHarness.server().getPlays())) {
            if (play.getVideoId() == videoId) {
                n++;
            }
        }
        return n;
    }

    private static boolean statsSent(long videoId) {
        for (StubServer.Play play : new ArrayList<>(AppHarness.server().getPlays())) {
            // A record only counts once the stats for that video have been sent with it.
            if (play.getVideoId() == videoId && play.getStats() != null) {
                return true;
            }
        }
        return false;
    }
}
