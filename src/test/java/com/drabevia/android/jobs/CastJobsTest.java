/*
 * Robolectric tests for casting from the play zone. The tests register devices, inject receiver
 * messages and read what the app sent through host hooks on MediaRouter, Cast, Device and Channel.
 * A typical test registers a device, starts the app and plays the first row with startPlayingARow,
 * picks the device in the route chooser, then checks the JSON the app sent. It also injects
 * receiver messages and checks the queue position and the remote player view. Setup gives every
 * local media source a 200 s duration and resets the router. Teardown stops casting, removes hosts
 * "cc-1" and "tv-1", and clears the cast connection and the shared queue, so each test can
 * register them again.
 */
package com.drabevia.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import android.app.Dialog;
import android.support.v7.media.MediaRouter;
import android.view.MenuItem;
import android.view.View;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.drabevia.android.AppHarness;
import com.drabevia.android.R;
import com.drabevia.android.Utils;
import com.drabevia.android.activity.DrabeViaActivity;
import com.drabevia.android.dialog.ChooseStreamQualityDialogFragment;
import com.drabevia.android.player.StreamQuality;
import com.drabevia.android.fragment.PlayZoneFragment;
import com.drabevia.android.player.PlayQueue;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.gms.cast.Cast;
import com.samsung.multiscreen.channel.Channel;
import com.samsung.multiscreen.device.Device;

/** Casting to a Chromecast or a Samsung TV, from the app's start, through the stand-in devices. */
@RunWith(RobolectricTestRunner.class)
public class CastJobsTest {

    /**
     * Rule that stops the app after every test.
     */
    @Rule
    public final TestRule stopApp = AppHarness.stopAppAfterEachTest();

    /**
     * Cast namespace used both to read the messages the app sent and to inject the receiver's
     * messages.
     */
    private static final String NS = "urn:x-cast:com.drabevia.cast";
    private static final ObjectMapper JSON = new ObjectMapper();

    private DrabeViaActivity activity;

    @Before
    public void localPlayerKnowsTheServersStreams() {
        // ShadowMediaPlayer.MediaInfo(200000, 0) gives any data source a 200000 ms duration and no
        // preparation delay, so local playback can start.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(200000, 0));
        MediaRouter.resetForHost();
    }

    @After
    public void leaveTheNetwork() {
        // activity stays null if a test failed before starting the app, so the calls that need it
        // are guarded.
        if (activity != null) {
            activity.getCastManager().stop();
        }
        // Both hosts are removed after every test whether or not the test added them, so the next
        // test starts with no devices.
        MediaRouter.removeRouteForHost("cc-1");
        MediaRouter.resetForHost();
        Device.removeDeviceForHost("tv-1");
        if (activity != null) {
            activity.clearCastConnection();
            PlayQueue.INSTANCE.clearQueue();
        }
    }

    @Test
    public void castIconShowsWithADeviceAndTheChooserListsChromecastsAndTvs() {
        activity = AppHarness.startToZones();
        MenuItem cast = shadowOf(activity).getOptionsMenu().findItem(R.id.action_cast);
        assertFalse("no device, no icon", cast.isVisible());

        // Adding one Chromecast route and one TV must make the cast icon visible.
        MediaRouter.addRouteForHost("cc-1", "Living Room");
        Device.addDeviceForHost("tv-1", "Bedroom TV");
        AppHarness.waitFor("the cast icon", cast::isVisible);

        ListView list = openChooser(cast);
        AppHarness.waitFor("both devices", () -> list.getAdapter().getCount() == 2);
        // The chooser lists TVs and Chromecasts together, in the order checked here.
        assertEquals(List.of("Bedroom TV", "Living Room"), rowTexts(list));
    }

    @Test
    public void chromecastConnectSendsTheQueueAndReceiverMessagesUpdateThePlayZone() throws Exception {
        MediaRouter.addRouteForHost("cc-1", "Living Room");
        PlayZoneFragment playZone = startPlayingARow();
        chooseDevice("Living Room");

        // The REPLACE_ALL message marks that the queue has been sent. The AUTH message is checked
        // after it.
        AppHarness.waitFor("the queue on the Chromecast", () -> message("cc-1", "REPLACE_ALL") != null);
        JsonNode auth = message("cc-1", "AUTH");
        assertNotNull("receiver launched and authorised", auth);
        // The authToken sent to the receiver must match an account on the test server.
        assertNotNull("token from account/tokenExchange", AppHarness.server().findAccountByCastToken(auth.findValue("authToken").asText()));
        // The queue array sent to the receiver has the same length as the local queue.
        assertEquals(PlayQueue.INSTANCE.size(), message("cc-1", "REPLACE_ALL").get("queue").size());
        View remote = playZone.getView().findViewById(R.id.container_remote_player);
        assertEquals(View.VISIBLE, remote.getVisibility());

        // A VIDEO_STARTED value of "1" moves the local queue to position 1. A PLAYBACK_TIME of
        // 61.6 s must be shown as "01:02", which is 62 s.
        Cast.sendMessageForHost("cc-1", NS, "{\"type\":\"VIDEO_STARTED\",\"value\":\"1\"}");
        Cast.sendMessageForHost("cc-1", NS, "{\"type\":\"PLAYBACK_TIME\",\"value\":\"61.6\"}");
        AppHarness.waitFor("the receiver's position", () -> PlayQueue.INSTANCE.getQueuePosition() == 1
                && "01:02".contentEquals(((TextView) remote.findViewById(R.id.videoCurrentTime)).getText()));
        // The remote description shows the vzIdent of the video at queue index 1.
        assertEquals(PlayQueue.INSTANCE.peekVideoAt(1).getVideoOverview().getVzIdent(),
                ((TextView) remote.findViewById(R.id.tv_video_description)).getText().toString());

        Cast.sendMessageForHost("cc-1", NS, "{\"type\":\"MOVE_TO\",\"value\":\"2\"}");
        AppHarness.waitFor("the receiver's move", () -> PlayQueue.INSTANCE.getQueuePosition() == 2);

        Cast.sendMessageForHost("cc-1", NS, "{\"type\":\"RECEIVER_DISCONNECT\"}");
        // RECEIVER_DISCONNECT drops the connection and hides the remote player.
        AppHarness.waitFor("local playback", () -> activity.getCastConnection() == null && remote.getVisibility() == View.GONE);
    }

    @Test
    public void samsungTvConnectLaunchesTheTvAppAndReadsItsAnswers() throws Exception {
        Device.addDeviceForHost("tv-1", "Bedroom TV");
        PlayZoneFragment playZone = startPlayingARow();
        chooseDevice("Bedroom TV");

        AppHarness.waitFor("the queue on the TV", () -> !Channel.getMessagesSentForHost("tv-1").isEmpty());
        // The first message sent over the channel carries the queue; findValue finds "queue" at
        // any depth.
        JsonNode queue = JSON.readTree(Channel.getMessagesSentForHost("tv-1").get(0));
        assertEquals(PlayQueue.INSTANCE.size(), queue.findValue("queue").size());
        View remote = playZone.getView().findViewById(R.id.container_remote_player);
        assertEquals(View.VISIBLE, remote.getVisibility());

        // The TV reports its queue index in messageValue. Here 1 must move the local queue and
        // update the description.
        Channel.sendMessageForHost("tv-1", "{\"messageId\":0,\"messageType\":\"PLAYQUEUE_INDEX\",\"messageValue\":1}");
        AppHarness.waitFor("the TV's position", () -> PlayQueue.INSTANCE.getQueuePosition() == 1
                && PlayQueue.INSTANCE.peekVideoAt(1).getVideoOverview().getVzIdent()
                        .contentEquals(((TextView) remote.findViewById(R.id.tv_video_description)).getText()));
        Channel.sendMessageForHost("tv-1", "{\"messageId\":0,\"messageType\":\"PLAYBACK_PAUSE\",\"messageValue\":0}");
        // DISCONNECT from the TV returns the app to local playback.
        Channel.sendMessageForHost("tv-1", "{\"messageId\":0,\"messageType\":\"DISCONNECT\",\"messageValue\":0}");
        AppHarness.waitFor("local playback", () -> activity.getCastConnection() == null && remote.getVisibility() == View.GONE);
    }

    @Test
    public void samsungTvWithoutTheAppInstallsItAndTakesTheQueue() throws Exception {
        // The false argument registers the TV without the app installed; the queue must still
        // reach it.
        Device.addDeviceForHost("tv-1", "Bedroom TV", false);
        startPlayingARow();
        chooseDevice("Bedroom TV");

        AppHarness.waitFor("the queue on the TV", () -> !Channel.getMessagesSentForHost("tv-1").isEmpty());
        assertEquals(PlayQueue.INSTANCE.size(), JSON.readTree(Channel.getMessagesSentForHost("tv-1").get(0)).findValue("queue").size());
    }

    @Test
    public void remoteControlsReachTheChromecastAndDisconnectPlaysLocally() throws Exception {
        MediaRouter.RouteInfo route = MediaRouter.addRouteForHost("cc-1", "Living Room");
        PlayZoneFragment playZone = startPlayingARow();
        chooseDevice("Living Room");
        AppHarness.waitFor("the queue on the Chromecast", () -> message("cc-1", "REPLACE_ALL") != null);
        View remote = playZone.getView().findViewById(R.id.container_remote_player);

        // Clicking play-pause twice must send both PLAY and PAUSE. Next must send MOVE_TO with 1,
        // because playback starts at queue position 0.
        remote.findViewById(R.id.playPauseButton).performClick();
        remote.findViewById(R.id.playPauseButton).performClick();
        remote.findViewById(R.id.nextButton).performClick();
        SeekBar seek = (SeekBar) remote.findViewById(R.id.seekbar);
        SeekBar.OnSeekBarChangeListener seeking = shadowOf(seek).getOnSeekBarChangeListener();
        // Seek progress 500 is expected to mean half the video: the SEEK value must equal duration
        // / 2 / 1000, so 240000 ms gives 120.
        seeking.onStartTrackingTouch(seek);
        seeking.onProgressChanged(seek, 500, true);
        seeking.onStopTrackingTouch(seek);
        AppHarness.settle(200);
        assertNotNull("play", message("cc-1", "PLAY"));
        assertNotNull("pause", message("cc-1", "PAUSE"));
        assertEquals(1, message("cc-1", "MOVE_TO").findValue("value").asInt());
        assertEquals(PlayQueue.INSTANCE.getCurrentVideo().getVideoOverview().getDuration() / 2 / 1000,
                message("cc-1", "SEEK").findValue("value").asLong());

        MenuItem cast = shadowOf(activity).getOptionsMenu().findItem(R.id.action_cast);
        // While connected, the cast action view opens the route dialog, whose volume slider must
        // set the route volume to 15.
        cast.getActionView().performClick();
        AppHarness.settle(100);
        Dialog state = ShadowDialog.getLatestDialog();
        SeekBar volume = (SeekBar) state.findViewById(R.id.media_route_volume_slider);
        shadowOf(volume).getOnSeekBarChangeListener().onProgressChanged(volume, 15, true);
        assertEquals(15, route.getVolume());

        // The current id is saved so that local playback after the disconnect can be checked to
        // resume this same video.
        long current = PlayQueue.INSTANCE.getCurrentVideo().getVideoOverview().getId();
        state.findViewById(R.id.media_route_disconnect_button).performClick();
        AppHarness.waitFor("local playback of the current video", () -> {
            // Surfaces are handed to the play zone on each poll so the local player can start once
            // casting stops.
            AppHarness.giveSurfaces(playZone.getView());
            return remote.getVisibility() == View.GONE && playZone.isVideoPlaying()
                    && PlayQueue.INSTANCE.getCurrentVideo().getVideoOverview().getId() == current;
        });
        assertTrue(activity.getCastConnection() == null);
    }

    @Test
    public void streamQualityChosenWhileCastingReachesTheChromecast() throws Exception {
        MediaRouter.addRouteForHost("cc-1", "Living Room");
        PlayZoneFragment playZone = startPlayingARow();
        chooseDevice("Living Room");
        AppHarness.waitFor("the queue on the Chromecast", () -> message("cc-1", "REPLACE_ALL") != null);
        View remote = playZone.getView().findViewById(R.id.container_remote_player);
        // On connect, the app sends the stored quality (HIGH here) as a CHANGE_QUALITY message
        // carrying the variation id.
        assertEquals("the stored quality, sent on connect", Utils.convertStreamQualityToDigitalAssetServerVariation(StreamQuality.HIGH).getId(),
                message("cc-1", "CHANGE_QUALITY").findValue("value").asLong());

        PlaybackJobsTest.clickPopup(activity, remote.findViewById(R.id.settingsButton), "Choose quality");
        AppHarness.waitFor("the quality dialog", () -> qualityDialog() != null);
        ListView list = qualityDialog().getView().findViewById(R.id.listView);
        clickRowWithTitle(list, "Low quality");
        long low = Utils.convertStreamQualityToDigitalAssetServerVariation(StreamQuality.LOW).getId();
        // message() returns the last CHANGE_QUALITY message, so this waits for the newest choice
        // to be sent.
        AppHarness.waitFor("the low quality on the Chromecast", () -> message("cc-1", "CHANGE_QUALITY").findValue("value").asLong() == low);
        // The chosen quality is also stored in the app's settings.
        assertEquals(StreamQuality.LOW, Utils.getStreamQuality(activity));
    }

    // ---- helpers

    private ChooseStreamQualityDialogFragment qualityDialog() {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Returns the dialog only once its view exists, because callers read its list view
            // right away.
            if (f instanceof ChooseStreamQualityDialogFragment && f.getView() != null) {
                return (ChooseStreamQualityDialogFragment) f;
            }
        }
        return null;
    }

    private static void clickRowWithTitle(ListView list, String title) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // getView with a null convertView builds a fresh row for each position; its layoutRow
            // receives the click.
            View row = list.getAdapter().getView(i, null, list);
            if (title.contentEquals(((TextView) row.findViewById(R.id.title)).getText())) {
                row.findViewById(R.id.layoutRow).performClick();
                AppHarness.settle(50);
                return;
            }
        }
        // Fails the test if no row has this title.
        throw new AssertionError("no row " + title);
    }


    /** From the app's start: the Zones screen, then "play all" on its first row. */
    private PlayZoneFragment startPlayingARow() {
        activity = AppHarness.startToZones();
        // findVisible skips hidden subtrees, so only a shown play-all button is clicked, the first
        // one in tree order.
        AppHarness.waitFor("a row to play", () -> findVisible(activity.getWindow().getDecorView(), R.id.playAllCollection) != null);
        findVisible(activity.getWindow().getDecorView(), R.id.playAllCollection).performClick();
        // A queue with more than one video lets the tests move between positions 0, 1 and 2.
        AppHarness.waitFor("the play zone", () -> activity.getCurrentlyShownFragment() instanceof PlayZoneFragment
                && PlayQueue.INSTANCE.size() > 1);
        return (PlayZoneFragment) activity.getCurrentlyShownFragment();
    }

    private void chooseDevice(String name) {
        MenuItem cast = shadowOf(activity).getOptionsMenu().findItem(R.id.action_cast);
        // The icon is shown only once a device is known, and the chooser fills asynchronously, so
        // each step waits.
        AppHarness.waitFor("the cast icon", cast::isVisible);
        ListView list = openChooser(cast);
        AppHarness.waitFor(name + " in the chooser", () -> rowTexts(list).contains(name));
        clickRow(list, name);
    }

    private ListView openChooser(MenuItem cast) {
        // Clicking the action view opens the route chooser dialog; after the settle, the latest
        // dialog is read.
        cast.getActionView().performClick();
        AppHarness.settle(100);
        return (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.media_route_list);
    }

    private static List<String> rowTexts(ListView list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            texts.addAll(AppHarness.visibleTexts(list.getAdapter().getView(i, null, list)));
        }
        return texts;
    }

    private static void clickRow(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (AppHarness.visibleTexts(row).contains(text)) {
                // performItemClick returns false when no item click listener is set; in that case
                // the row's own click is tried.
                if (!list.performItemClick(row, i, list.getAdapter().getItemId(i))) {
                    row.performClick();
                }
                AppHarness.settle(100);
                return;
            }
        }
        throw new AssertionError(text + " not in " + rowTexts(list));
    }

    private static View findVisible(View root, int id) {
        // Any view that is not VISIBLE, invisible or gone, hides its whole subtree from the
        // search.
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root.getId() == id) {
            return root;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findVisible(group.getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The last message of this action sent to the Chromecast, or null. */
    private static JsonNode message(String deviceId, String action) {
        JsonNode last = null;
        // Scans every message sent to this host on the namespace; a later match replaces an
        // earlier one, so the last one wins. A message that is not JSON fails the test.
        for (String text : Cast.getMessagesSentForHost(deviceId, NS)) {
            try {
                JsonNode node = JSON.readTree(text);
                if (action.equals(node.path("action").asText())) {
                    last = node;
                }
            } catch (java.io.IOException e) {
                throw new AssertionError(text, e);
            }
        }
        return last;
    }

}
