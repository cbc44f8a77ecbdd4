/*
 * Robolectric UI tests that drive the browse flows from the Zones screen: zone rows and the zone
 * carousel, row auto-scrolling, per-zone scroll positions, playlist and artist pages, search, and
 * the options menus on tiles. Before each test, the setup opens the Zones screen, empties the
 * shared PlayQueue singleton, turns looping off, marks the star help as already shown, and waits
 * for the Discover rows. Most interactions go through view-tree helpers. They find a shown
 * TextView by its exact text, then climb its parents to the clickable or identifying ancestor.
 * Content arrives asynchronously, so most checks poll with AppHarness.waitFor. Playback checks
 * compare the queue's video ids and the fragment currently shown.
 */
package com.drabevia.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drabevia.android.AppHarness;
import com.drabevia.android.R;
import com.drabevia.android.activity.DrabeViaActivity;
import com.drabevia.android.dialog.AccountPlaylistEditDialogFragment;
import com.drabevia.android.fragment.ArtistFragment;
import com.drabevia.android.fragment.PlayZoneFragment;
import com.drabevia.android.fragment.PlaylistFragment;
import com.drabevia.android.fragment.SearchResultsFragment;
import com.drabevia.android.player.PlayQueue;
import com.drabevia.android.sqlite.StarsDB;
import com.drabevia.android.view.SearchView;

/** The browse and discover jobs, each from the app's start against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class BrowseJobsTest {

    /**
     * Rule that stops the app after every test, so each test relies on the setup below to start it
     * again.
     */
    @Rule
    public final TestRule stopApp = AppHarness.stopAppAfterEachTest();

    /**
     * Set anew by the setup before every test. root is this activity's decor view and is the scope
     * of every text search made through texts(), clickText(String) and row().
     */
    private DrabeViaActivity activity;
    private View root;

    @Before
    public void startAtTheZonesWithAnEmptyQueue() {
        activity = AppHarness.startToZones();
        root = activity.getWindow().getDecorView();
        // PlayQueue.INSTANCE is shared across tests, so it is emptied and set to not loop here.
        // The exact id-list assertions below depend on starting from an empty queue.
        PlayQueue.INSTANCE.clearQueue();
        PlayQueue.INSTANCE.setLoop(false);
        // the first star's help is tested with the stars (StarsJobsTest)
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("PREFS_SHOWN_STAR_HELP", true).commit();
        // Every test therefore starts with the Discover zone's Featured and Playlists rows on
        // screen, which the row and tile helpers need.
        AppHarness.waitFor("the Discover rows", () -> texts().containsAll(List.of("Featured", "Paper Satellites", "Playlists", "Fresh Pop")));
    }

    // ---- zones

    @Test
    public void zonesShowRowsWithTheirImagesAndSwitchZoneInTheCarousel() {
        // the thumbnails come from the server's /images/ path
        AppHarness.waitFor("the thumbnails", () -> hasServerImage(row("Featured")) && hasServerImage(row("Playlists")));

        // clickText climbs from the "Rock" label to its nearest ancestor with a click listener,
        // which switches the carousel to that zone.
        clickText("Rock");
        AppHarness.waitFor("the Rock rows", () -> texts().containsAll(List.of("Rock picks", "Gravel Road Anthem")));
        // Featured disappearing shows that the Rock rows replaced the Discover rows rather than
        // being added to them.
        assertFalse(texts().contains("Featured"));
    }

    @Test
    public void theFirstRowScrollsByItselfUntilTouched() {
        RecyclerView first = rowList("Featured");
        // Idles the main looper in 100 ms steps, up to 80 steps (8 s of simulated time). The loop
        // stops as soon as the row's horizontal offset leaves 0.
        for (int i = 0; i < 80 && first.computeHorizontalScrollOffset() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue("the first row peeks forward", first.computeHorizontalScrollOffset() > 0);

        // With dx = -50, drag moves the finger left in five steps, ending 250 px from the row's
        // centre. The two 15 s idles that follow must leave the offset unchanged.
        drag(first, -50);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        int afterTouch = first.computeHorizontalScrollOffset();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertEquals("no peeking once touched", afterTouch, first.computeHorizontalScrollOffset());

        // the next zone shown does not peek either
        clickText("Pop");
        AppHarness.waitFor("the Pop rows", () -> texts().contains("Pop picks"));
        // Three seconds of idling with the offset still 0 show that the newly shown zone's first
        // row does not start scrolling on its own.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(0, rowList("Pop picks").computeHorizontalScrollOffset());
    }

    @Test
    public void rowScrollPositionsAreKeptPerZone() {
        RecyclerView playlists = rowList("Playlists");
        // The scroll needs the short settle before its offset can be read; kept is whatever the
        // row actually scrolled to.
        playlists.scrollBy(120, 0);
        AppHarness.settle(100);
        int kept = playlists.computeHorizontalScrollOffset();
        assertTrue(kept > 0);

        clickText("Pop");
        AppHarness.waitFor("the Pop rows", () -> texts().contains("Pop playlists"));
        assertEquals("another zone starts at its own position", 0, rowList("Pop playlists").computeHorizontalScrollOffset());

        clickText("Discover");
        AppHarness.waitFor("the Discover rows again", () -> texts().contains("Playlists"));
        AppHarness.settle(100);
        // The row is looked up again by its title rather than reused, and its offset must equal
        // the one saved before switching zones.
        assertEquals(kept, rowList("Playlists").computeHorizontalScrollOffset());
    }

    @Test
    public void playAllOnARowOfVideosQueuesTheRowAndPlaysIt() {
        // The Playlists row hides its play-all control, while the Featured row's control is
        // clicked below.
        assertEquals(View.GONE, row("Playlists").findViewById(R.id.playAllCollection).getVisibility());

        row("Featured").findViewById(R.id.playAllCollection).performClick();

        // Passes only when the queue holds exactly these ids in this order and the first one is
        // the current video.
        waitForPlayZoneWith(1001L, 1008L, 1005L, 1011L);
    }

    // ---- editorial playlist

    @Test
    public void editorialPlaylistPageListsItsVideosWithStarAndPlayAll() {
        // Tapping the tile's image opens the playlist page; the tile helper scrolls the zone and
        // the row until the tile is shown.
        tapTileImage("Playlists", "Fresh Pop");
        AppHarness.waitFor("the playlist page", () -> activity.getCurrentlyShownFragment() instanceof PlaylistFragment);
        View page = page();
        AppHarness.waitFor("the playlist's videos", () -> AppHarness.visibleTexts(page).containsAll(List.of("Fresh Pop", "Paper Satellites", "Two Lanterns", "Neon Tide")));

        page.findViewById(R.id.toggleStar).performClick();
        // The star is checked directly in StarsDB, using the playlist id 101.
        assertTrue(StarsDB.INSTANCE.isPlaylistStarred(101));

        page.findViewById(R.id.playAll).performClick();
        // Play all queues the playlist in its listed order and starts with its first video.
        waitForPlayZoneWith(1001L, 1011L, 1003L, 1012L, 1013L, 1002L);
    }

    // ---- artist

    @Test
    public void artistPageListsVideosAndRelatedArtistsWithStarAndPlayAll() {
        tapTileImage("Artists", "Kiro Sato");
        AppHarness.waitFor("the artist page", () -> activity.getCurrentlyShownFragment() instanceof ArtistFragment);
        View page = page();
        AppHarness.waitFor("the artist's videos", () -> AppHarness.visibleTexts(page).containsAll(List.of("Kiro Sato", "Circuit Bloom", "Low Orbit", "Neon Tide")));

        View tabs = page.findViewById(R.id.sliding_tabs);
        // The sliding tabs switch between the artist's videos and the related artists. The test
        // switches back to the Artist tab before the star and play-all clicks.
        clickText(tabs, "Related");
        AppHarness.waitFor("the related artists", () -> AppHarness.visibleTexts(page).containsAll(List.of("Nova Lane", "Mila & Ode")));
        clickText(tabs, "Artist");

        page.findViewById(R.id.toggleStar).performClick();
        assertTrue(StarsDB.INSTANCE.isArtistStarred(3));

        page.findViewById(R.id.playAll).performClick();
        AppHarness.waitFor("the play zone", () -> activity.getCurrentlyShownFragment() instanceof PlayZoneFragment);
        // Only membership is checked here, not the order or which video is current.
        assertTrue(queuedIds().containsAll(List.of(1008L, 1009L, 1010L)));
    }

    // ---- search

    @Test
    public void searchFromTheActionBarSuggestsThenShowsVideosAndArtistsAndKeepsHistory() {
        View searchItem = root.findViewById(R.id.action_search);
        // The search action is looked up in the whole window, so this fails if the action bar does
        // not show it.
        assertNotNull("the action bar's search", searchItem);
        searchItem.performClick();
        SearchView search = activity.getSearchView();
        AppHarness.waitFor("the search field", () -> search.isShown());

        // Submit false only types the text, which asks the server for suggestions; the call with
        // true below submits the query.
        search.setQuery("no", false);
        AppHarness.waitFor("server suggestions", () -> suggestions(search).contains("Nova Lane"));

        search.setQuery("nova", true);
        AppHarness.waitFor("the results", () -> activity.getCurrentlyShownFragment() instanceof SearchResultsFragment
                && AppHarness.visibleTexts(page()).containsAll(List.of("Paper Satellites", "Nova Lane")));

        // once the suggestions asked for while typing are back, reopening the empty field lists the history
        AppHarness.settle(500);
        // Only the submitted "nova" must be listed as history; the partially typed "no" must not
        // appear.
        root.findViewById(R.id.action_search).performClick();
        AppHarness.waitFor("the history", () -> suggestions(activity.getSearchView()).equals(List.of("nova")));
    }

    @Test
    public void searchFromTheDrawerWithNoMatchShowsTheEmptyResult() {
        ListView drawer = (ListView) activity.findViewById(R.id.lv_left_drawer);
        // getChildAt(3) is the fourth laid-out child, which matches adapter position 3 only while
        // the drawer list is not scrolled.
        drawer.performItemClick(drawer.getChildAt(3), 3, drawer.getItemIdAtPosition(3));
        SearchView search = activity.getSearchView();
        AppHarness.waitFor("the search field", () -> search.isShown());

        search.setQuery("zzz", true);
        AppHarness.waitFor("the results", () -> activity.getCurrentlyShownFragment() instanceof SearchResultsFragment);
        View page = page();
        // The empty result shows the noSearchResults view, echoes the query "zzz" and hides the
        // results lists.
        AppHarness.waitFor("no results", () -> page.findViewById(R.id.noSearchResults).isShown());
        assertTrue(AppHarness.visibleTexts(page).contains("zzz"));
        assertFalse(page.findViewById(R.id.searchResultsLists).isShown());
    }

    // ---- item menus

    @Test
    public void videoMenuQueuesPlaysAddsToPlaylistAndOpensTheArtistZone() {
        View tile = tile("Featured", "Paper Satellites");
        // The options menu is opened again before each action below.
        tile.findViewById(R.id.toggleOptions).performClick();
        clickMenuItem("Add to play queue");
        assertEquals(List.of(1001L), queuedIds());
        // ShadowToast reads the most recent toast, so this checks the message shown for the add
        // just made.
        assertEquals("Video added to the play queue", ShadowToast.getTextOfLatestToast());

        tile.findViewById(R.id.toggleOptions).performClick();
        clickMenuItem("Play next");
        // Play next on the same video adds a second 1001, so the queue accepts duplicates.
        assertEquals(List.of(1001L, 1001L), queuedIds());

        tile.findViewById(R.id.toggleOptions).performClick();
        clickMenuItem("Play");
        AppHarness.waitFor("the play zone", () -> activity.getCurrentlyShownFragment() instanceof PlayZoneFragment
                && PlayQueue.INSTANCE.getCurrentVideo() != null && PlayQueue.INSTANCE.getCurrentVideo().getVideoOverview().getId() == 1001);

        // After going back, the tile is looked up again instead of reusing the earlier reference.
        activity.onBackPressed();
        tile("Featured", "Paper Satellites").findViewById(R.id.toggleOptions).performClick();
        clickMenuItem("Add to playlist");
        AppHarness.waitFor("the new playlist dialog", () -> activity.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof AccountPlaylistEditDialogFragment));
        // The playlist dialog is dismissed so that the next menu can be opened on the tile.
        activity.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof AccountPlaylistEditDialogFragment)
                .forEach(f -> ((AccountPlaylistEditDialogFragment) f).dismiss());

        tile("Featured", "Paper Satellites").findViewById(R.id.toggleOptions).performClick();
        clickMenuItem("Artist Zone");
        // The video menu's Artist Zone opens the page of that video's artist, Nova Lane.
        AppHarness.waitFor("Nova Lane's page", () -> activity.getCurrentlyShownFragment() instanceof ArtistFragment
                && AppHarness.visibleTexts(page()).containsAll(List.of("Nova Lane", "Glasshouse Summer")));
    }

    @Test
    public void playlistMenuShufflesAndViewsThePlaylist() {
        tile("Playlists", "Fresh Pop").findViewById(R.id.toggleOptions).performClick();
        clickMenuItem("Shuffle");
        // Shuffle is checked without order: same length and same ids.
        waitForPlayZoneContaining(1001L, 1011L, 1003L, 1012L, 1013L, 1002L);

        activity.onBackPressed();
        tile("Playlists", "Fresh Pop").findViewById(R.id.toggleOptions).performClick();
        clickMenuItem("View playlist");
        AppHarness.waitFor("the playlist page", () -> activity.getCurrentlyShownFragment() instanceof PlaylistFragment
                && AppHarness.visibleTexts(page()).containsAll(List.of("Fresh Pop", "Two Lanterns")));
    }

    @Test
    public void artistMenuOpensTheArtistZoneAndPlaysItsVideos() {
        tile("Artists", "Kiro Sato").findViewById(R.id.toggleOptions).performClick();
        clickMenuItem("Artist Zone");
        AppHarness.waitFor("the artist page", () -> activity.getCurrentlyShownFragment() instanceof ArtistFragment
                && AppHarness.visibleTexts(page()).contains("Low Orbit"));

        activity.onBackPressed();
        tile("Artists", "Kiro Sato").findViewById(R.id.toggleOptions).performClick();
        clickMenuItem("Play all now");
        // The artist's Play all now must queue these five ids in this order, starting at 1003.
        waitForPlayZoneWith(1003L, 1008L, 1009L, 1010L, 1017L);
    }

    // ---- helpers

    /** The view of the fragment on screen. */
    private View page() {
        // Casts the current fragment to a support Fragment to get its root view; the callers use
        // it as the search scope for the page shown.
        return ((android.support.v4.app.Fragment) activity.getCurrentlyShownFragment()).getView();
    }

    private List<String> texts() {
        return AppHarness.visibleTexts(root);
    }

    private void clickText(String text) {
        clickText(root, text);
    }

    private static void clickText(View scope, String text) {
        View view = findText(scope, text);
        assertNotNull(text, view);
        // The matched TextView is often not clickable itself, so the loop walks up to the nearest
        // ancestor that has an OnClickListener.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** The row (list_collection_item) whose header shows the title. */
    private View row(String title) {
        View view = findText(root, title);
        // Climbs from the header text to the first ancestor that contains the row's
        // collectionsAdapter RecyclerView. A title that is not shown yields null, and the
        // assertion below fails.
        while (view != null && view.findViewById(R.id.collectionsAdapter) == null) {
            view = (View) view.getParent();
        }
        assertNotNull(title, view);
        return view;
    }

    private RecyclerView rowList(String title) {
        return (RecyclerView) row(title).findViewById(R.id.collectionsAdapter);
    }

    /** The tile that shows the title in the named row, scrolling the zone and the row as a user would to find it. */
    private View tile(String rowTitle, String title) {
        ListView zone = (ListView) root.findViewById(R.id.zoneContent);
        // Each failed poll scrolls once. The zone list scrolls down 100 px while the row header is
        // not shown; after that, the row scrolls right 100 px while the tile title is not shown.
        AppHarness.waitFor(title, () -> {
            if (findText(root, rowTitle) == null) {
                zone.scrollListBy(100);
                return false;
            }
            if (findText(row(rowTitle), title) == null) {
                rowList(rowTitle).scrollBy(100, 0);
                return false;
            }
            return true;
        });
        View view = findText(row(rowTitle), title);
        // A tile is the nearest ancestor of the title that contains a collectionImage.
        while (view.findViewById(R.id.collectionImage) == null) {
            view = (View) view.getParent();
        }
        return view;
    }

    private void tapTileImage(String rowTitle, String title) {
        tile(rowTitle, title).findViewById(R.id.collectionImage).performClick();
    }

    private void clickMenuItem(String title) {
        AppHarness.waitFor("the menu", () -> {
            // Waits until the latest popup window is showing and contains the item's text, since
            // the menu opens asynchronously.
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return popup != null && popup.isShowing() && findText(popup.getContentView(), title) != null;
        });
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View item = findText(popup.getContentView(), title);
        // The item's text sits inside a view whose clickableArea child receives the click; the
        // short settle then lets the action run.
        while (item.findViewById(R.id.clickableArea) == null) {
            item = (View) item.getParent();
        }
        item.findViewById(R.id.clickableArea).performClick();
        AppHarness.settle(50);
    }

    private static List<String> suggestions(SearchView search) {
        List<String> values = new ArrayList<>();
        if (search.getSuggestionsAdapter() != null) {
            Cursor cursor = search.getSuggestionsAdapter().getCursor();
            // Reads column index 1 of each cursor row. A missing adapter or cursor gives an empty
            // list.
            for (int i = 0; cursor != null && i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                values.add(cursor.getString(1));
            }
        }
        return values;
    }

    private static List<Long> queuedIds() {
        List<Long> ids = new ArrayList<>();
        // Ids are read in queue order through peekVideoAt, so duplicates and order are both kept.
        for (int i = 0; i < PlayQueue.INSTANCE.size(); i++) {
            ids.add(PlayQueue.INSTANCE.peekVideoAt(i).getVideoOverview().getId());
        }
        return ids;
    }

    private void waitForPlayZoneWith(Long... ids) {
        // Requires the play zone to be shown, an exact ordered match with the queue, and ids[0] as
        // the current video.
        AppHarness.waitFor("the play zone playing " + List.of(ids), () -> activity.getCurrentlyShownFragment() instanceof PlayZoneFragment
                && queuedIds().equals(List.of(ids)) && PlayQueue.INSTANCE.getCurrentVideo() != null
                && PlayQueue.INSTANCE.getCurrentVideo().getVideoOverview().getId() == ids[0]);
    }

    private void waitForPlayZoneContaining(Long... ids) {
        // Order-free: equal length plus containsAll. For example, a queue [1, 1, 2] fails against
        // ids (1, 2, 3) because 3 is missing.
        AppHarness.waitFor("the play zone with " + List.of(ids), () -> activity.getCurrentlyShownFragment() instanceof PlayZoneFragment
                && queuedIds().size() == ids.length && queuedIds().containsAll(List.of(ids)));
    }

    private static void drag(View view, int dx) {
        // Sends a down event at the view's centre and five moves 10 ms apart, each dx further
        // along x. The up event at t + 60 lands at x + 5·dx.
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x + dx * i, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x + dx * 5, y, 0));
    }

    private static boolean hasServerImage(View view) {
        // An ImageView counts only when its drawable is a BitmapDrawable exactly 64 px wide; group
        // views are searched depth-first and return true on the first match.
        if (view instanceof ImageView) {
            Drawable d = ((ImageView) view).getDrawable();
            // the server's placeholder images are 64 px wide, the app's loading placeholder 48
            return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() == 64;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (hasServerImage(group.getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    private static TextView findText(View view, String text) {
        // Depth-first in child order. It returns the first TextView whose full text equals the
        // given text exactly and that is shown.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
