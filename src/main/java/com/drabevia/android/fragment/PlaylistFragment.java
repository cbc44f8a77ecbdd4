/*
 * Shows one playlist: the bar title is its name, a single pager tab lists its videos, and the star
 * button mirrors whether the playlist is starred. setPlaylist must be called before the view is
 * created, because onViewCreated and both star checks use the playlist without a null check.
 */
package com.drabevia.android.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.drabevia.android.DirtyElementEnum;
import com.drabevia.android.R;
import com.drabevia.android.SessionInfo;
import com.drabevia.android.adapter.BaseTabsAdapter;
import com.drabevia.android.adapter.VideosAdapter;
import com.drabevia.android.sqlite.StarsDB;
import com.drabevia.android.tab.playlist.BasePlaylistTab;
import com.drabevia.android.tab.playlist.PlaylistVideosTab;
import com.drabevia.android.util.backstack.FragmentDisplayReasonEnum;
import com.drabevia.android.view.SlidingTabLayout;
import com.drabevia.gangnam.common.domain.enums.ClientEnum;
import com.drabevia.gangnam.dc.domain.playlist.PlaylistView;

import java.util.Collections;
import java.util.List;

public class PlaylistFragment extends BaseStandardContentFragment<PlaylistFragment.ViewPagerAdapter> {

    protected static final String TAG = "PlaylistFragment";

    protected PlaylistView playlist;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TextView barTitle = (TextView) view.findViewById(R.id.barTitle);
        barTitle.setText(playlist.getName());
    }

    @Override
    public int getActionBarTitleIcon() {
        return R.drawable.ic_playlist_filled;
    }

    @Override
    public CharSequence getActionBarTitleText() {
        return getString(R.string.playlist_zone).toUpperCase();
    }

    @Override
    protected void fragmentIsBeingDisplayed(FragmentDisplayReasonEnum displayReason) {
        // Read from the local stars store on every display, whatever the reason, so a star toggled
        // on another screen shows when the user returns.
        btnStar.setChecked(StarsDB.INSTANCE.isPlaylistStarred(playlist.getId()));
    }

    @Override
    public void refreshDueToStarChanges() {
        super.refreshDueToStarChanges();
        // The base refresh runs first and the button is synced afterwards, keeping it in step with
        // the stored star state.
        btnStar.setChecked(StarsDB.INSTANCE.isPlaylistStarred(playlist.getId()));
    }

    public void setPlaylist(PlaylistView playlist) {
        this.playlist = playlist;
    }

    @Override
    public String getScreenName() {
        return "Playlist";
    }

    @Override
    protected boolean refreshDirtyElement(DirtyElementEnum dirtyPageElement) {
        // No dirty element applies to this screen, so every one is reported as not handled.
        return false;
    }

    public PlaylistView getPlaylist(){
        return playlist;
    }

    @Override
    public ViewPagerAdapter instanceTabsAdapter(ViewPager viewPager, SlidingTabLayout slidingTabLayout) {
        return new ViewPagerAdapter(viewPager, slidingTabLayout);
    }

    class ViewPagerAdapter extends BaseTabsAdapter<BasePlaylistTab> {

        ViewPagerAdapter(ViewPager viewPager, SlidingTabLayout slidingTabLayout) {
            super(PlaylistFragment.TAG, activity, viewPager, slidingTabLayout);
        }

        @Override
        protected List<BasePlaylistTab> instanceTabs() {
            // Tablet clients get large images and all other clients small rows; the cast lets
            // singletonList produce the base tab type that the method returns.
            return Collections.singletonList((BasePlaylistTab)
                    new PlaylistVideosTab(PlaylistFragment.this, SessionInfo.INSTANCE.client == ClientEnum.TABLET_DEVICES
                            ? VideosAdapter.DisplayMode.LARGE_IMAGE
                            : VideosAdapter.DisplayMode.SMALL_ROW));
        }
    }
}
