/*
 * Robolectric tests of starring videos, playlists and artists. They cover the one-time help dialog
 * on the first star, starring from row items and from page headers, syncing to the stub server and
 * restoring from it, My Zone's tabs, swipe and drag, and StarsDB's per-account storage.
 * SessionInfo and StarsDB are statics that outlive a test, so both are reset before each test.
 * Most helpers work from what the screen shows: findItem walks the decor view for the innermost
 * RecyclerView child showing given texts, and item, star and scrollToItem build on it. The static
 * helpers are package-visible for the other jobs tests, and some of them reach private
 * support-library fields by reflection.
 */
package com.drabevia.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drabevia.android.AppHarness;
import com.drabevia.android.R;
import com.drabevia.android.SessionInfo;
import com.drabevia.android.activity.DrabeViaActivity;
import com.drabevia.android.dialog.StarHelpDialogFragment;
import com.drabevia.android.fragment.ArtistFragment;
import com.drabevia.android.fragment.MyZoneFragment;
import com.drabevia.android.fragment.PlaylistFragment;
import com.drabevia.android.fragment.ZonesFragment;
import com.drabevia.android.sqlite.StarsDB;
import com.drabevia.android.view.CheckImageBox;
import com.drabevia.gangnam.dc.domain.account.StarredItemView;
import com.drabevia.gangnam.dc.domain.response.StatusEnum;
import com.drabevia.gangnam.dc.enums.LoginStyleEnum;
import com.drabevia.stubserver.Account;

@RunWith(RobolectricTestRunner.class)
public class StarsJobsTest {

    @Rule
    public final TestRule stopApp = AppHarness.stopAppAfterEachTest();

    @Before
    public void forgetTheLastRunsSession() {
        // SessionInfo is a static of the app: a session closed by an earlier test must not look resumable.
        SessionInfo.INSTANCE.sessionId = -1;
        // A closed time of 0 goes with the -1 session id, so neither is left over from the earlier
        // test.
        SessionInfo.INSTANCE.sessionWasClosedTime = 0;
        // StarsDB is a static of the app too: its handle would still point at the last test's database file.
        StarsDB.INSTANCE.safeClose();
    }

    @Test
    public void firstStarFromARowShowsTheHelpThenRowsStarAndUnstarVideosPlaylistsAndArtists() {
        // Nothing marks the star help as shown here, so the first star click must bring it up.
        DrabeViaActivity activity = AppHarness.startToZones();
        CheckImageBox videoStar = star(activity, "Paper Satellites");

        videoStar.performClick();
        AppHarness.waitFor("the star help", () -> dialog(activity, StarHelpDialogFragment.class) != null);
        dialog(activity, StarHelpDialogFragment.class).getDialog().findViewById(R.id.btn_accept).performClick();
        AppHarness.waitFor("the choice saved", () -> dialog(activity, StarHelpDialogFragment.class) == null);
        // Accepting the help changes the notification settings stored on the server account of the
        // current session; this checks that stored array.
        assertEquals("[true, true, false, true]", Arrays.toString(account(SessionInfo.INSTANCE.accountIdHex).getNotificationSettings()));
        assertTrue(videoStar.isChecked());
        assertTrue(StarsDB.INSTANCE.isVideoOverviewStarred(1001));

        // The help dialog stays closed here: this star and the unstar below take effect at once.
        star(activity, "Fresh Pop").performClick();
        videoStar.performClick();
        assertFalse(videoStar.isChecked());
        assertFalse(StarsDB.INSTANCE.isVideoOverviewStarred(1001));

        // the Artists row is further down the zone; its items star the artist
        scrollToItem(activity, activity.findViewById(R.id.zoneContent), "Nova Lane", "Artist").findViewById(R.id.toggleStar).performClick();
        // Gives the click time to show a dialog, so the null check below means something.
        AppHarness.settle(200);
        assertNull("the help shows once", dialog(activity, StarHelpDialogFragment.class));
        // Playlist 101 is the "Fresh Pop" star from above; it must still be starred next to the
        // new artist star.
        assertTrue(StarsDB.INSTANCE.isPlaylistStarred(101));
        assertTrue(StarsDB.INSTANCE.isArtistStarred(1));
        assertTrue(star(activity, "Nova Lane", "Artist").isChecked());
    }

    @Test
    public void theHeadersOfAPlaylistPageAndAnArtistPageStarThem() {
        // With the help marked as shown, the first click stars straight away.
        skipStarHelp();
        DrabeViaActivity activity = startSignedInToZones("test-token-adult");
        // The collection image opens the item's page, while the star toggle stars it.
        item(activity, "Fresh Pop").findViewById(R.id.collectionImage).performClick();
        AppHarness.waitFor("the playlist page", () -> activity.getCurrentlyShownFragment() instanceof PlaylistFragment);
        headerStar(activity).performClick();
        assertTrue(headerStar(activity).isChecked());
        assertTrue(StarsDB.INSTANCE.isPlaylistStarred(101));

        // Drawer entry 0 leads back to the Zones screen.
        openDrawerItem(activity, 0);
        AppHarness.waitFor("the Zones screen", () -> activity.getCurrentlyShownFragment() instanceof ZonesFragment);
        scrollToItem(activity, activity.findViewById(R.id.zoneContent), "Nova Lane", "Artist").findViewById(R.id.collectionImage).performClick();
        AppHarness.waitFor("the artist page", () -> activity.getCurrentlyShownFragment() instanceof ArtistFragment);
        headerStar(activity).performClick();
        assertTrue(headerStar(activity).isChecked());
        assertTrue(StarsDB.INSTANCE.isArtistStarred(1));
    }

    @Test
    public void starsReachTheServerAndComeBackAfterTheLocalDatabaseIsCleared() {
        skipStarHelp();
        ActivityController<DrabeViaActivity> app = startSignedIn("test-token-adult");
        star(app.get(), "Paper Satellites").performClick();
        Account account = AppHarness.server().findAccountByEmail("test@example.com");
        // A click only writes locally, so the server has no "v:1001" key until a sync runs.
        assertNull(account.getStars().get("v:1001"));

        // The user leaves the app and comes back: the sync runs as the app starts again.
        app = leaveAndComeBack(app);
        AppHarness.waitFor("the star on the server", () -> account.getStars().containsKey("v:1001"));
        assertTrue(account.getStars().get("v:1001").isStarred());

        // The app's data is cleared as the system does it: the app is left and its process ends (its sync thread and
        // database handle with it), then the next start makes a fresh copy, which the next sync fills from the server.
        app.pause().stop().destroy();
        // All requests and syncs must finish before the file is removed, so nothing still running
        // writes to the old database or server afterwards.
        AppHarness.waitForRequestsAndSyncs();
        // The handle is closed first, so the next start opens a new file instead of the deleted
        // one.
        StarsDB.INSTANCE.safeClose();
        app.get().getDatabasePath("Stars.db").delete();
        DrabeViaActivity again = AppHarness.startAgain().get();
        AppHarness.waitFor("the Zones screen", () -> again.getCurrentlyShownFragment() instanceof ZonesFragment);
        // The star must be back in both the rebuilt database and the row's checkbox.
        AppHarness.waitFor("the server's star shown", () -> StarsDB.INSTANCE.isVideoOverviewStarred(1001)
                && star(again, "Paper Satellites").isChecked());
    }

    @Test
    public void myZoneListsTheStarsRemembersTheTabAndSavesSwipeAndDragWhenHidden() throws Exception {
        skipStarHelp();
        DrabeViaActivity activity = startSignedInToZones("test-token-adult");
        star(activity, "Paper Satellites").performClick();
        star(activity, "Fresh Pop").performClick();
        // The row's RecyclerView is found through a title it already shows, then scrolled for its
        // other items.
        View featured = recyclerShowing(activity, "Paper Satellites");
        for (String title : List.of("Circuit Bloom", "Gravel Road Anthem")) {
            scrollToItem(activity, featured, title).findViewById(R.id.toggleStar).performClick();
        }
        scrollToItem(activity, activity.findViewById(R.id.zoneContent), "Nova Lane", "Artist").findViewById(R.id.toggleStar).performClick();
        // Drawer entry 1 opens My Zone.
        openDrawerItem(activity, 1);
        AppHarness.waitFor("My Zone", () -> activity.getCurrentlyShownFragment() instanceof MyZoneFragment);
        ViewGroup headers = (ViewGroup) ((ViewGroup) ((android.support.v4.app.Fragment) activity.getCurrentlyShownFragment()).getView()
                .findViewById(R.id.sliding_tabs)).getChildAt(0);
        // There are three tabs; index 2 is the artists tab used below.
        assertEquals(3, headers.getChildCount());
        for (int i = 0; i < headers.getChildCount(); i++) {
            assertTrue("header " + i + " shows its title before its tab is shown",
                    ((TextView) headers.getChildAt(i).findViewById(R.id.tabText)).getText().length() > 0);
        }
        AppHarness.waitFor("My Zone's lists", () -> texts(activity).containsAll(List.of("Gravel Road Anthem", "Circuit Bloom", "Paper Satellites",
                "Fresh Pop", "My favourites", "Nova Lane")));

        // newest star first; swipe away the top one and drag the last to the top
        RecyclerView videos = recyclerShowing(activity, "Circuit Bloom");
        // The list must lay out its holders first, or the adapter-position lookups below return
        // null.
        AppHarness.settle(100);
        ItemTouchHelper.Callback touch = touchCallback(videos);
        // The stars are newest first: Gravel Road Anthem, Circuit Bloom, Paper Satellites. Swiping
        // position 0 removes Gravel Road Anthem. Moving position 1 onto 0 then puts Paper
        // Satellites above Circuit Bloom, which the database order 1001, 1008 below confirms.
        touch.onSwiped(videos.findViewHolderForAdapterPosition(0), ItemTouchHelper.START);
        touch.onMove(videos, videos.findViewHolderForAdapterPosition(1), videos.findViewHolderForAdapterPosition(0));
        ((ViewPager) activity.findViewById(R.id.viewPager)).setCurrentItem(2);

        // Leaving My Zone hides it, and only then must the swipe and drag reach the server and the
        // database.
        openDrawerItem(activity, 0);
        Account account = AppHarness.server().findAccountByEmail("test@example.com");
        AppHarness.waitFor("the edits synced", () -> account.getStars().containsKey("v:1005") && !account.getStars().get("v:1005").isStarred());
        assertEquals(List.of(1001L, 1008L), StarsDB.INSTANCE.getStarredVideoOverviewIds());

        openDrawerItem(activity, 1);
        AppHarness.waitFor("My Zone again", () -> activity.getCurrentlyShownFragment() instanceof MyZoneFragment);
        AppHarness.settle(300);
        // My Zone was left on the artists page, and it must open on that page again.
        assertEquals("the artists tab is remembered", 2, ((ViewPager) ((android.support.v4.app.Fragment) activity.getCurrentlyShownFragment()).getView().findViewById(R.id.viewPager)).getCurrentItem());
    }

    @Test
    public void myZoneArtistsTabStopsLoadingWhenTheServerFails() {
        skipStarHelp();
        DrabeViaActivity activity = startSignedInToZones("test-token-adult");
        scrollToItem(activity, activity.findViewById(R.id.zoneContent), "Nova Lane", "Artist").findViewById(R.id.toggleStar).performClick();
        // Only the next "artist/list" request fails; the tab must then stop loading and show a
        // count of 0 with the empty text.
        AppHarness.server().failNext("artist/list", StatusEnum.UNEXPECTED_ERROR);
        openDrawerItem(activity, 1);
        AppHarness.waitFor("My Zone", () -> activity.getCurrentlyShownFragment() instanceof MyZoneFragment);
        View artistsHeader = ((ViewGroup) ((ViewGroup) ((android.support.v4.app.Fragment) activity.getCurrentlyShownFragment()).getView()
                .findViewById(R.id.sliding_tabs)).getChildAt(0)).getChildAt(2);
        AppHarness.waitFor("the artists tab done loading, empty", () -> "0".equals(((TextView) artistsHeader.findViewById(R.id.badgeText)).getText().toString())
                && texts(activity).contains(activity.getString(R.string.artist_empty_longtext)));
    }

    @Test
    public void starsDbKeepsStarsPerAccountListsOperationsSinceATimeAndOrdersThem() throws Exception {
        DrabeViaActivity activity = AppHarness.startToZones();
        String me = SessionInfo.INSTANCE.accountIdHex;
        StarsDB db = StarsDB.INSTANCE;
        // The last argument is the ordering position at which the star is placed; the assertion
        // message says a given position makes room there.
        assertTrue(db.setVideoOverviewStarred(1002, true, 1000, null, 0));
        assertTrue(db.setVideoOverviewStarred(1003, true, 2000, null, 0));
        assertTrue(db.setVideoOverviewStarred(1004, true, 3000, null, 1));
        assertEquals("an ordering given makes room at it", List.of(1003L, 1002L, 1004L), db.getStarredVideoOverviewIds());
        assertTrue(db.setVideoOverviewStarred(1002, false, 4000, null, 0));

        // With 2000 as the time, 1004 (starred at 3000) and 1002 (unstarred at 4000) are returned;
        // 1003, starred exactly at 2000, is left out.
        List<StarredItemView> since = db.getVideoOverviewStarOperationSinceTimestamp(2000);
        assertEquals("strictly after the time, unstars included", 2, since.size());
        for (StarredItemView item : since) {
            // Only 1004 is still starred; 1002 comes back as an unstar.
            assertEquals(item.getId() == 1004, item.isStarred());
        }

        // Stars are read under whichever account SessionInfo holds at the time of the call, so
        // another account sees none.
        SessionInfo.INSTANCE.accountIdHex = "0000beef";
        assertTrue(db.getStarredVideoOverviewIds().isEmpty());
        assertFalse(db.isVideoOverviewStarred(1003));
        SessionInfo.INSTANCE.accountIdHex = me;
        // 1002 was unstarred above, so this account keeps 1003 and 1004 in that order.
        assertEquals(List.of(1003L, 1004L), db.getStarredVideoOverviewIds());

        SessionInfo.INSTANCE.accountIdHex = null;
        // A write with no account id is refused and reported as false.
        assertFalse("no account, no star", db.setVideoOverviewStarred(1005, true, 5000, null, 0));
        SessionInfo.INSTANCE.accountIdHex = me;
        assertNotNull(activity);
    }

    // ---------------------------------------------------------------- shared by the jobs tests

    static DrabeViaActivity startSignedInToZones(String accessToken) {
        return startSignedIn(accessToken).get();
    }

    /** Starts the app signed in by a session (the token the app reads at start) and waits for the Zones screen. */
    static ActivityController<DrabeViaActivity> startSignedIn(String accessToken) {
        // The token and login styles are written before the start because the app reads them at
        // start; commit writes synchronously, so they are in place in time.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("CURRENT_ACCESS_TOKEN", accessToken).putInt("CURRENT_LOGIN_STYLE", LoginStyleEnum.DRABEVIA.getId()).putInt("LAST_LOGIN_STYLE", LoginStyleEnum.DRABEVIA.getId()).commit();
        ActivityController<DrabeViaActivity> app = AppHarness.start(null);
        AppHarness.waitFor("the Zones screen", () -> app.get().getCurrentlyShownFragment() instanceof ZonesFragment);
        return app;
    }

    static void skipStarHelp() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("PREFS_SHOWN_STAR_HELP", true).commit();
    }

    /** The user leaves the app and starts it again, against the same server data. */
    static ActivityController<DrabeViaActivity> leaveAndComeBack(ActivityController<DrabeViaActivity> app) {
        // The activity is taken through the full teardown before the app is started again on the
        // same server data.
        app.pause().stop().destroy();
        return AppHarness.startAgain();
    }

    static Account account(String accountIdHex) {
        // The server's accounts are searched for the matching hex id; finding none fails the test.
        for (Account account : AppHarness.server().getAccounts()) {
            if (account.getAccountIdHex().equals(accountIdHex)) {
                return account;
            }
        }
        throw new AssertionError("no account " + accountIdHex);
    }

    static List<String> texts(DrabeViaActivity activity) {
        return AppHarness.visibleTexts(activity.getWindow().getDecorView());
    }

    static void openDrawerItem(DrabeViaActivity activity, int position) {
        ListView drawer = (ListView) activity.findViewById(R.id.lv_left_drawer);
        // The drawer's ListView is clicked at this position, with the position also passed as the
        // item id and no view.
        drawer.performItemClick(null, position, position);
        // Gives the drawer's fragment change time to start before the caller checks for it.
        AppHarness.settle(200);
    }

    @SuppressWarnings("unchecked")
    static <T extends DialogFragment> T dialog(DrabeViaActivity activity, Class<T> type) {
        // Dialogs are found by the class name used as their tag.
        T fragment = (T) activity.getSupportFragmentManager().findFragmentByTag(type.getName());
        // A fragment whose dialog is gone or hidden counts as null, so waitFor can also wait for a
        // dialog to close.
        return fragment != null && fragment.getDialog() != null && fragment.getDialog().isShowing() ? fragment : null;
    }

    /** The list item (a child of a RecyclerView) showing all the texts, waiting for it to show. */
    static View item(DrabeViaActivity activity, String... texts) {
        // A one-element array lets the lambda hand its find back out.
        View[] found = new View[1];
        AppHarness.waitFor("an item showing " + Arrays.toString(texts),
                () -> (found[0] = findItem(activity.getWindow().getDecorView(), Arrays.asList(texts))) != null);
        return found[0];
    }

    private static View findItem(View view, List<String> texts) {
        // Hidden subtrees are skipped, and only ViewGroups are searched.
        if (view.getVisibility() != View.VISIBLE || !(view instanceof ViewGroup)) {
            return null;
        }
        ViewGroup group = (ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            View found = findItem(child, texts); // the innermost list's item, where lists nest
            // A child counts only if it sits directly in a RecyclerView and nothing deeper
            // matched. For a zone row whose inner list shows "Paper Satellites", the inner item is
            // returned, not the whole row.
            if (found == null && view instanceof RecyclerView && AppHarness.visibleTexts(child).containsAll(texts)) {
                found = child;
            }
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Scrolls the list (a zone's rows, or a row's items) the way a finger would until an item shows all the texts. */
    static View scrollToItem(DrabeViaActivity activity, View list, String... texts) {
        // The search is tried at most 20 times, scrolling a third of the list between tries before
        // giving up.
        for (int i = 0; i < 20; i++) {
            View found = findItem(activity.getWindow().getDecorView(), Arrays.asList(texts));
            if (found != null) {
                return found;
            }
            // A ListView moves by scrollListBy; any other list scrolls right while it can, and
            // vertically after that.
            if (list instanceof AbsListView) {
                ((AbsListView) list).scrollListBy(list.getHeight() / 3);
            } else if (list.canScrollHorizontally(1)) {
                list.scrollBy(list.getWidth() / 3, 0);
            } else {
                list.scrollBy(0, list.getHeight() / 3);
            }
            AppHarness.settle(100);
        }
        throw new AssertionError("no item showing " + Arrays.toString(texts));
    }

    /** The star in the header bar of the page showing. */
    static CheckImageBox headerStar(DrabeViaActivity activity) {
        // The toggleStar found first in the shown fragment's view is taken as the header star.
        return (CheckImageBox) ((android.support.v4.app.Fragment) activity.getCurrentlyShownFragment()).getView().findViewById(R.id.toggleStar);
    }

    static CheckImageBox star(DrabeViaActivity activity, String... texts) {
        return (CheckImageBox) item(activity, texts).findViewById(R.id.toggleStar);
    }

    static RecyclerView recyclerShowing(DrabeViaActivity activity, String text) {
        // findItem returns only direct children of a RecyclerView, so the parent is always the
        // list itself.
        return (RecyclerView) item(activity, text).getParent();
    }

    /** The callback the list's swipe and drag gestures reach. */
    static ItemTouchHelper.Callback touchCallback(RecyclerView list) throws Exception {
        // ItemTouchHelper attaches itself as an item decoration, so the private decoration list is
        // searched for it, and its private callback is read out.
        Field decorations = RecyclerView.class.getDeclaredField("mItemDecorations");
        decorations.setAccessible(true);
        for (Object decoration : (List<?>) decorations.get(list)) {
            if (decoration instanceof ItemTouchHelper) {
                Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");
                callback.setAccessible(true);
                return (ItemTouchHelper.Callback) callback.get(decoration);
            }
        }
        throw new AssertionError("the list has no swipe and drag");
    }

    /** Clicks the entry of the app's latest popup menu that shows the text. */
    static void clickMenuItem(String text) {
        AppHarness.settle(100);
        // Robolectric keeps the latest popup the app showed; menus are reached through it.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull("a menu shows", popup);
        ListView list = findList(popup.getContentView());
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // The adapter builds a new row for each position, with no recycled view, and that
            // row's clickable area is what gets clicked.
            View row = adapter.getView(i, null, list);
            if (findItemText(row, text)) {
                row.findViewById(R.id.clickableArea).performClick();
                AppHarness.settle(100);
                return;
            }
        }
        throw new AssertionError("no menu entry " + text);
    }

    private static boolean findItemText(View view, String text) {
        // String.valueOf turns a null text into "null" instead of failing.
        if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()))) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (findItemText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // The first ListView met, depth first, is taken as the menu's list.
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
