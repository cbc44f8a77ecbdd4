/*
 * Hosts a three-tab pager of starred videos, playlists and artists that remembers the last tab
 * visited and defers star writes until the screen is left. Each page change stores the selected
 * tab's tag in preferences. On a START display that tag is looked up, its tab is reselected, and
 * every tab is refreshed. The public NeedsToBeSaved flags are only read and cleared in this class.
 * When the fragment is hidden or stopped, each raised flag starts a background thread with the
 * lists the tab adapters currently hold, and while any flag is raised star-change refreshes are
 * skipped.
 */
package com.drabevia.android.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;

import com.drabevia.android.DirtyElementEnum;
import com.drabevia.android.R;
import com.drabevia.android.adapter.AccountPlaylistsAdapter;
import com.drabevia.android.adapter.ArtistsAdapter;
import com.drabevia.android.adapter.BaseTabsAdapter;
import com.drabevia.android.adapter.PlaylistsAdapter;
import com.drabevia.android.adapter.VideosAdapter;
import com.drabevia.android.tab.myzone.BaseMyZoneTab;
import com.drabevia.android.tab.myzone.MyZoneArtistsTab;
import com.drabevia.android.tab.myzone.MyZonePlaylistsTab;
import com.drabevia.android.tab.myzone.MyZoneVideosTab;
import com.drabevia.android.task.AccountPlaylistsOrderUpdaterThread;
import com.drabevia.android.task.ArtistsStarsUpdaterThread;
import com.drabevia.android.task.PlaylistsStarsUpdaterThread;
import com.drabevia.android.task.VideoOverviewStarsUpdaterThread;
import com.drabevia.android.util.SharedPreferencesUtil;
import com.drabevia.android.util.backstack.FragmentDisplayReasonEnum;
import com.drabevia.android.view.SlidingTabLayout;

import java.util.Arrays;
import java.util.List;

public class MyZoneFragment extends BaseStandardContentFragment<MyZoneFragment.ViewPagerAdapter>
        implements IAccountPlaylistModifiedListener {

    private static final String TAG = "MyZoneFragment";

    // Used to postpone refreshing MyZone Fragment until data is saved
    public boolean videosDataNeedsToBeSaved = false;
    public boolean artistsDataNeedsToBeSaved = false;
    public boolean playlistsDataNeedsToBeSaved = false;
    public boolean accountPlaylistsDataNeedsToBeSaved = false;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Only onPageSelected acts; the other two callbacks are required by the listener interface
        // and left empty.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // The position indexes the adapter's tab list, so the stored tag belongs to the tab
            // now on screen; fragmentIsBeingDisplayed reads the same key back.
            @Override
            public void onPageSelected(int position) {
                //Save the last page the user has visited in the preferences
                SharedPreferencesUtil.saveStringToPreferences(activity,
                        "PREFS_MYZONE_TAB_CHOICE",
                        viewPagerAdapter.getTabs().get(position).getTag());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void fragmentIsBeingDisplayed(FragmentDisplayReasonEnum displayReason) {
        if (displayReason == FragmentDisplayReasonEnum.START) {
            String chosenTab = SharedPreferencesUtil.getStringFromPreferences(activity,
                    "PREFS_MYZONE_TAB_CHOICE");

            // Null when no tab was ever selected, and the pager then stays on its default page; a
            // stored tag that matches no tab has the same effect, because the loop ends without a
            // match.
            if (chosenTab != null) {
                for (int i = 0; i < viewPagerAdapter.getTabs().size(); i++) {
                    BaseMyZoneTab tab = viewPagerAdapter.getTabs().get(i);
                    if (chosenTab.equals(tab.getTag())) {
                        viewPager.setCurrentItem(i, true);
                        break;
                    }
                }
            }
            // Runs after the tab is reselected and only on START, so showing the fragment again
            // for any other reason does not reload the lists.
            viewPagerAdapter.refreshAllTabs();
        }
    }

    @Override
    public int getActionBarTitleIcon() {
        return R.drawable.ic_zone_myzone;
    }

    @Override
    public CharSequence getActionBarTitleText() {
        return getString(R.string.title_myzone).toUpperCase();
    }

    @Override
    public String getScreenName() {
        return "MyZone";
    }

    @Override
    public ViewPagerAdapter instanceTabsAdapter(ViewPager viewPager, SlidingTabLayout slidingTabLayout) {
        return new ViewPagerAdapter(viewPager, slidingTabLayout);
    }

    @Override
    public long getAccountPlaylistBeingShown() {
        return 0L;
    }

    @Override
    protected boolean refreshDirtyElement(DirtyElementEnum dirtyPageElement) {
        // Only ACCOUNT_PLAYLIST is handled: it reloads the playlists tab, which also holds the
        // account playlists adapter, and reports true even when the adapter does not exist yet;
        // every other element returns false.
        switch (dirtyPageElement) {
            case ACCOUNT_PLAYLIST:
                if(viewPagerAdapter != null) {
                    viewPagerAdapter.loadSingleTab(MyZonePlaylistsTab.class);
                }

                return true;
        }
        return false;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(hidden) {
            // Hiding and stopping both flush pending changes, so edits are written whether the
            // fragment is hidden or stops.
            checkDirtyDataToBeSaved();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        checkDirtyDataToBeSaved();
    }

    /**
     * Each flag is cleared before its thread starts, so a second call, such as onStop after
     * onHiddenChanged(true), starts no second writer for the same change. The tab fields must
     * already have been set by instanceTabs, because each list is taken from a tab's adapter at
     * the moment of the call.
     */
    private void checkDirtyDataToBeSaved() {

        if(videosDataNeedsToBeSaved) {
            videosDataNeedsToBeSaved = false;
            new VideoOverviewStarsUpdaterThread(activity, viewPagerAdapter.myZoneVideosTab.getVideosAdapter().getVideos()).start();
        }
        if(artistsDataNeedsToBeSaved) {
            artistsDataNeedsToBeSaved = false;
            new ArtistsStarsUpdaterThread(activity, viewPagerAdapter.myZoneArtistsTab.getArtistsAdapter().getArtists()).start();
        }
        if(playlistsDataNeedsToBeSaved) {
            playlistsDataNeedsToBeSaved = false;
            new PlaylistsStarsUpdaterThread(activity, viewPagerAdapter.myZonePlaylistsTab.getPlaylistsAdapter().getPlaylists()).start();
        }
        // Account playlist order comes from the playlists tab's account playlists adapter, and
        // unlike the other three updaters this one is not given the activity.
        if(accountPlaylistsDataNeedsToBeSaved) {
            accountPlaylistsDataNeedsToBeSaved = false;
            new AccountPlaylistsOrderUpdaterThread(viewPagerAdapter.myZonePlaylistsTab
                    .getAccountPlaylistsAdapter().getAccountPlaylists()).start();
        }
    }

    @Override
    public void refreshDueToStarChanges() {

        // The modifications to the dirty star data have to be saved before refreshing otherwise changes will
        // be lost!
        if(videosDataNeedsToBeSaved || artistsDataNeedsToBeSaved || playlistsDataNeedsToBeSaved || accountPlaylistsDataNeedsToBeSaved) {
            Log.d(TAG, "Star change refresh has been skipped because there are changes pending to the myzone elements....");
        } else {
            // With nothing pending the base refresh runs; clearing the flags in
            // checkDirtyDataToBeSaved does not call it, so a skipped refresh is not replayed here.
            super.refreshDueToStarChanges();
        }
    }

    /**
     * Keeps typed references to the three tabs so the fragment can reach each tab's adapter when
     * saving or refreshing.
     */
    class ViewPagerAdapter extends BaseTabsAdapter<BaseMyZoneTab> {

        MyZoneVideosTab myZoneVideosTab;
        MyZonePlaylistsTab myZonePlaylistsTab;
        MyZoneArtistsTab myZoneArtistsTab;

        ViewPagerAdapter(ViewPager viewPager, SlidingTabLayout slidingTabLayout) {
            super(MyZoneFragment.TAG, activity, viewPager, slidingTabLayout);
        }

        @Override
        protected List<BaseMyZoneTab> instanceTabs() {
            myZoneVideosTab = new MyZoneVideosTab(MyZoneFragment.this, VideosAdapter.DisplayMode.SMALL_ROW);
            myZonePlaylistsTab = new MyZonePlaylistsTab(MyZoneFragment.this, PlaylistsAdapter.DisplayMode.SMALL_ROW, AccountPlaylistsAdapter.DisplayMode.SMALL_ROW);
            myZoneArtistsTab = new MyZoneArtistsTab(MyZoneFragment.this, ArtistsAdapter.DisplayMode.SMALL_ROW);

            // List order fixes the pager positions: 0 videos, 1 playlists, 2 artists. The saved
            // tab choice is matched by tag rather than position.
            return Arrays.asList(myZoneVideosTab, myZonePlaylistsTab, myZoneArtistsTab);
        }

        void refreshAllTabs() {
            for (BaseMyZoneTab tab : tabs) {
                tab.refreshEntireTab();
            }
        }

        <TAB extends BaseMyZoneTab> void loadSingleTab(Class<TAB> tabClass) {
            // Matches by exact runtime class, so a subclass of tabClass is not refreshed, and a
            // class that matches no tab refreshes nothing.
            for (BaseMyZoneTab tab : tabs) {
                if(tab.getClass() == tabClass) {
                    tab.refreshEntireTab();
                }
            }
        }
    }
}
