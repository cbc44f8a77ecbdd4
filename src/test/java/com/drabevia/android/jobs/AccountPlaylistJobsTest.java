/*
 * Exercises the account playlist flows under Robolectric against the harness's stub server:
 * creating, renaming and deleting playlists, adding single videos or whole collections with
 * duplicate prompts, and syncing reorder and delete edits. StarsJobsTest's static helpers are
 * reused to find items, dialogs, menu entries and recycler views. Results are checked on the
 * Account object the server holds, whose playlists and video ids change as the app's requests
 * arrive. Each test calls signIn first, which sets the activity and account fields the other
 * helpers read.
 */
package com.drabevia.android.jobs;

import static com.drabevia.android.jobs.StarsJobsTest.clickMenuItem;
import static com.drabevia.android.jobs.StarsJobsTest.dialog;
import static com.drabevia.android.jobs.StarsJobsTest.item;
import static com.drabevia.android.jobs.StarsJobsTest.openDrawerItem;
import static com.drabevia.android.jobs.StarsJobsTest.recyclerShowing;
import static com.drabevia.android.jobs.StarsJobsTest.scrollToItem;
import static com.drabevia.android.jobs.StarsJobsTest.startSignedInToZones;
import static com.drabevia.android.jobs.StarsJobsTest.texts;
import static com.drabevia.android.jobs.StarsJobsTest.touchCallback;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.drabevia.android.AppHarness;
import com.drabevia.android.R;
import com.drabevia.android.SessionInfo;
import com.drabevia.android.activity.DrabeViaActivity;
import com.drabevia.android.dialog.AccountPlaylistChooseDialogFragment;
import com.drabevia.android.dialog.AccountPlaylistEditDialogFragment;
import com.drabevia.android.dialog.MessageDialogFragment;
import com.drabevia.android.fragment.AccountPlaylistFragment;
import com.drabevia.android.sqlite.StarsDB;
import com.drabevia.stubserver.Account;

@RunWith(RobolectricTestRunner.class)
public class AccountPlaylistJobsTest {

    @Rule
    public final TestRule stopApp = AppHarness.stopAppAfterEachTest();

    private DrabeViaActivity activity;
    private Account account;

    /**
     * Resets the session id, the closed time and the stars database before each start, so one
     * test's session doesn't carry into the next.
     */
    @Before
    public void forgetTheLastRunsSession() {
        SessionInfo.INSTANCE.sessionId = -1;
        SessionInfo.INSTANCE.sessionWasClosedTime = 0;
        StarsDB.INSTANCE.safeClose();
    }

    /**
     * The token and email must belong to the same seeded account, since the account is looked up
     * by email while the app signs in with the token.
     */
    private void signIn(String accessToken, String email) {
        activity = startSignedInToZones(accessToken);
        account = AppHarness.server().findAccountByEmail(email);
    }

    @Test
    public void createRenameAndDeleteAPlaylistFromMyZone() {
        signIn("test-token-adult", "test@example.com");
        // Drawer item 1 opens the user's playlists; page 1 of the view pager holds the create
        // button.
        openDrawerItem(activity, 1);
        item(activity, "My favourites");
        ((ViewPager) activity.findViewById(R.id.viewPager)).setCurrentItem(1);
        activity.findViewById(R.id.createNew).performClick();
        AlertDialog edit = editDialog();
        // An empty title is refused at once: the toast is read without waiting, and the dialog
        // stays open.
        edit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(activity.getString(R.string.enter_title), ShadowToast.getTextOfLatestToast());
        assertTrue("an empty title keeps the dialog", edit.isShowing());

        ((EditText) edit.findViewById(R.id.playlistTitle)).setText("Road trip");
        ((CheckBox) edit.findViewById(R.id.checkPrivate)).setChecked(true);
        edit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHarness.waitFor("the new playlist listed", () -> texts(activity).contains("Road trip"));
        // The seeded account already has one playlist, so the new one is at index 1, and deleting
        // it brings the count back to 1.
        Account.Playlist created = account.getPlaylists().get(1);
        assertEquals("Road trip", created.getTitle());
        assertTrue(created.isPrivate());

        item(activity, "Road trip").findViewById(R.id.toggleOptions).performClick();
        clickMenuItem(activity.getString(R.string.edit));
        edit = editDialog();
        ((EditText) edit.findViewById(R.id.playlistTitle)).setText("Road trip 2");
        edit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHarness.waitFor("the renamed playlist listed", () -> texts(activity).contains("Road trip 2"));
        // The server renames the same Playlist object in place, so the reference taken earlier
        // sees the new title.
        assertEquals("Road trip 2", created.getTitle());

        item(activity, "Road trip 2").findViewById(R.id.toggleOptions).performClick();
        clickMenuItem(activity.getString(R.string.delete));
        AppHarness.waitFor("the confirmation", () -> dialog(activity, MessageDialogFragment.class) != null);
        ((AlertDialog) dialog(activity, MessageDialogFragment.class).getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHarness.waitFor("the playlist gone", () -> account.getPlaylists().size() == 1 && !texts(activity).contains("Road trip 2"));
    }

    @Test
    public void addAVideoToAChosenPlaylistAsksAboutADuplicate() {
        signIn("test-token-adult", "test@example.com");
        item(activity, "Paper Satellites").findViewById(R.id.toggleOptions).performClick();
        clickMenuItem(activity.getString(R.string.add_to_playlist));
        AppHarness.waitFor("the playlists to choose from", () -> dialog(activity, AccountPlaylistChooseDialogFragment.class) != null);
        ListView playlists = (ListView) dialog(activity, AccountPlaylistChooseDialogFragment.class).getDialog().findViewById(R.id.playlists);
        // Row 1 maps to the account's first playlist, as the later check on getPlaylists().get(0)
        // shows; video 1001 is already in it, so a duplicate question follows.
        assertEquals(2, playlists.getAdapter().getCount());
        playlists.getAdapter().getView(1, null, playlists).findViewById(R.id.layoutRow).performClick();

        AppHarness.waitFor("the duplicate question", () -> dialog(activity, MessageDialogFragment.class) != null);
        AlertDialog question = (AlertDialog) dialog(activity, MessageDialogFragment.class).getDialog();
        // The negative button is labelled add anyway; pressing it appends 1001 a second time, at
        // the end.
        assertEquals(activity.getString(R.string.add_anyway), question.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        question.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        AppHarness.waitFor("the video added anyway", () -> account.getPlaylists().get(0).getVideoIds().equals(List.of(1001L, 1005L, 1008L, 1001L))
                && activity.getString(R.string.playlist_updated).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void addAllVideosOfAPlaylistSkippingDuplicatesAndOfAnArtist() {
        signIn("test-token-adult", "test@example.com");
        item(activity, "Guitar Heavy").findViewById(R.id.toggleOptions).performClick();
        clickMenuItem(activity.getString(R.string.add_all_to_playlist));
        chooseOwnPlaylist(1);
        AppHarness.waitFor("the duplicates question", () -> dialog(activity, MessageDialogFragment.class) != null);
        AlertDialog question = (AlertDialog) dialog(activity, MessageDialogFragment.class).getDialog();
        // Skip duplicates keeps only the videos not already in the playlist: the three original
        // ids stay and five new ones follow in the collection's order.
        assertEquals(activity.getString(R.string.skip_duplicates), question.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        question.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHarness.waitFor("the playlist's other videos added", () -> account.getPlaylists().get(0).getVideoIds()
                .equals(List.of(1001L, 1005L, 1008L, 1014L, 1006L, 1015L, 1016L, 1007L)));

        // The artists row is reached through one artist's item, whose parent is the row's list,
        // which is then scrolled to the wanted artist.
        View artists = (View) scrollToItem(activity, activity.findViewById(R.id.zoneContent), "Nova Lane", "Artist").getParent();
        scrollToItem(activity, artists, "Mila & Ode", "Artist").findViewById(R.id.toggleOptions).performClick();
        clickMenuItem(activity.getString(R.string.add_all_to_playlist));
        chooseOwnPlaylist(1);
        // The artist's four videos follow the earlier eight, so indexes 8 to 11 hold them and the
        // size reaches 12.
        AppHarness.waitFor("the artist's videos added", () -> account.getPlaylists().get(0).getVideoIds().size() == 12);
        assertEquals(List.of(1011L, 1012L, 1013L, 1018L), account.getPlaylists().get(0).getVideoIds().subList(8, 12));
        AppHarness.waitFor("the app's word", () -> activity.getString(R.string.playlist_updated).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void addingAVideoWhenTheUserHasNoPlaylistCreatesOneWithIt() {
        // The teen account has no playlist, so add to playlist opens the edit dialog directly, and
        // the new playlist holds only video 1001.
        signIn("test-token-teen", "teen@example.com");
        item(activity, "Paper Satellites").findViewById(R.id.toggleOptions).performClick();
        clickMenuItem(activity.getString(R.string.add_to_playlist));
        AlertDialog edit = editDialog();
        ((EditText) edit.findViewById(R.id.playlistTitle)).setText("Teen picks");
        edit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHarness.waitFor("the new playlist with the video", () -> account.getPlaylists().size() == 1
                && account.getPlaylists().get(0).getVideoIds().equals(List.of(1001L)));
        assertEquals("Teen picks", account.getPlaylists().get(0).getTitle());
        AppHarness.waitFor("the app's word", () -> activity.getString(R.string.playlist_updated).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void anOwnPlaylistShowsItsVideosAndSyncsReorderAndDeleteWhenHidden() throws Exception {
        signIn("test-token-adult", "test@example.com");
        openDrawerItem(activity, 1);
        openOwnPlaylist("My favourites");
        AppHarness.waitFor("the playlist's videos", () -> activity.getCurrentlyShownFragment() instanceof AccountPlaylistFragment
                && texts(activity).containsAll(List.of("Paper Satellites", "Gravel Road Anthem", "Circuit Bloom")));

        RecyclerView videos = recyclerShowing(activity, "Circuit Bloom");
        ItemTouchHelper.Callback touch = touchCallback(videos);
        // Starting from 1001, 1005, 1008: swiping position 0 removes 1001, then moving position 1
        // onto 0 swaps the other two, giving 1008, 1005. Moving to drawer item 0 hides the
        // playlist screen, and the edits must reach the server after that.
        touch.onSwiped(videos.findViewHolderForAdapterPosition(0), ItemTouchHelper.START);
        touch.onMove(videos, videos.findViewHolderForAdapterPosition(1), videos.findViewHolderForAdapterPosition(0));
        openDrawerItem(activity, 0);
        AppHarness.waitFor("the edits synced", () -> account.getPlaylists().get(0).getVideoIds().equals(List.of(1008L, 1005L)));
    }

    @Test
    public void aPlaylistTheUserMayNoLongerEditShowsTheNoRightsMessage() throws Exception {
        signIn("test-token-adult", "test@example.com");
        openDrawerItem(activity, 1);
        openOwnPlaylist("My favourites");
        RecyclerView videos = recyclerShowing(activity, "Circuit Bloom");
        // With the server's list emptied, the swipe's sync can't be applied; the app must show the
        // no-rights toast and no longer show the swiped video.
        account.getPlaylists().clear(); // deleted on another device meanwhile

        touchCallback(videos).onSwiped(videos.findViewHolderForAdapterPosition(0), ItemTouchHelper.START);
        openDrawerItem(activity, 0);
        AppHarness.waitFor("the no-rights message", () -> activity.getString(R.string.no_rights_to_edit_playlist).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(texts(activity).contains("Circuit Bloom"));
    }

    /**
     * Builds a fresh row view from the adapter for the position and clicks its layoutRow, so the
     * click works only if the adapter's getView sets that listener itself.
     */
    private void chooseOwnPlaylist(int row) {
        AppHarness.waitFor("the playlists to choose from", () -> dialog(activity, AccountPlaylistChooseDialogFragment.class) != null);
        ListView playlists = (ListView) dialog(activity, AccountPlaylistChooseDialogFragment.class).getDialog().findViewById(R.id.playlists);
        playlists.getAdapter().getView(row, null, playlists).findViewById(R.id.layoutRow).performClick();
    }

    private void openOwnPlaylist(String title) {
        View row = item(activity, title);
        View area = row.findViewById(R.id.playlist_clickable_area);
        (area != null ? area : row.findViewById(R.id.playlistImage)).performClick();
        AppHarness.waitFor("the playlist screen", () -> activity.getCurrentlyShownFragment() instanceof AccountPlaylistFragment);
    }

    /**
     * Waits for the edit dialog fragment and returns its AlertDialog, so callers can fill the
     * title and press its buttons.
     */
    private AlertDialog editDialog() {
        AppHarness.waitFor("the playlist dialog", () -> dialog(activity, AccountPlaylistEditDialogFragment.class) != null);
        return (AlertDialog) dialog(activity, AccountPlaylistEditDialogFragment.class).getDialog();
    }
}
