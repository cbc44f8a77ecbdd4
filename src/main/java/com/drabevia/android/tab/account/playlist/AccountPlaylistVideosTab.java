/*
 * Tab listing the videos of one account playlist, fetched over REST each time the tab is shown and
 * displayed in a RecyclerView as a three-column grid or a single-column list. expandLayout builds
 * the views and an empty adapter. refreshEntireTab then fills the adapter and sets the header
 * badge to the video count, or shows an empty-playlist message. Moving or deleting rows flags the
 * playlist on the fragment as needing sync, and the play-all and options buttons act on the
 * playlist through the hosting activity and a menu.
 */
package com.drabevia.android.tab.account.playlist;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.drabevia.android.AppConstants;
import com.drabevia.android.R;
import com.drabevia.android.SessionInfo;
import com.drabevia.android.VZAlert;
import com.drabevia.android.adapter.VideosAdapter;
import com.drabevia.android.adapter.touch.MoveAndDeleteListener;
import com.drabevia.android.fragment.AccountPlaylistFragment;
import com.drabevia.android.menu.AccountPlaylistMenu;
import com.drabevia.android.player.PlayQueue;
import com.drabevia.android.rest.RestRequestResponseListener;
import com.drabevia.android.rest.account.RestAccountPlaylistVideosAll;
import com.drabevia.android.sqlite.StarsDB;
import com.drabevia.android.util.StringUtils;
import com.drabevia.android.view.CheckImageBox;
import com.drabevia.android.view.LoadingDrabeviaView;
import com.drabevia.gangnam.dc.domain.request.RequestId;
import com.drabevia.gangnam.dc.domain.response.StatusEnum;
import com.drabevia.gangnam.dc.domain.response.video.ResponseListVideoOverviews;
import com.drabevia.gangnam.dc.domain.video.VideoOverviewView;
import com.drabevia.gangnam.dc.domain.video.VideoQueuedFromEnum;

import java.util.ArrayList;
import java.util.List;

public class AccountPlaylistVideosTab extends BaseAccountPlaylistTab {

    private static final String TAG = "AccountPlaylistVideosTab";

    /**
     * Kept so onStop can cancel it; null until the first refresh.
     */
    private RestAccountPlaylistVideosAll restAccountPlaylistVideosAll;

    private ViewGroup listItemsEmpty;
    private TextView listItemsEmptyText;
    private RecyclerView listItems;

    private LoadingDrabeviaView launchLoader;
    private VideosAdapter<AccountPlaylistFragment> videosAdapter;

    /**
     * Fixed at construction; expandLayout accepts only LARGE_IMAGE and SMALL_ROW.
     */
    private final VideosAdapter.DisplayMode displayMode;

    public AccountPlaylistVideosTab(AccountPlaylistFragment fragmentPassed, VideosAdapter.DisplayMode displayModePassed) {
        // Both titles use the same play icon, so selection changes only the header's alpha, not
        // its content.
        super(fragmentPassed, StringUtils.getIconAsSpannableString(fragmentPassed.getActivity(), R.drawable.ic_play_line_c),
                StringUtils.getIconAsSpannableString(fragmentPassed.getActivity(), R.drawable.ic_play_line_c));
        displayMode = displayModePassed;
    }

    @Override
    protected View.OnClickListener getListenerForOptionsButton() {
        // Only the options and play-all buttons are wired for this tab; create-new and star keep
        // the base class's null.
        return optionsButtonListener;
    }

    @Override
    protected View.OnClickListener getListenerForPlayAllButton() {
        return playAllButtonListener;
    }

    private final View.OnClickListener optionsButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final AccountPlaylistMenu accountPlaylistMenu = new AccountPlaylistMenu(fragment.getActivityHostingThisFragment(),
                    v, VideoQueuedFromEnum.ACCOUNT_PLAYLIST, fragment.getAccountPlaylist());
            accountPlaylistMenu.show();
        }
    };

    private final View.OnClickListener playAllButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Queues whatever list the adapter holds at click time at the NEXT position of the
            // play queue, tagged with this playlist's id.
            activity.queueVideos(PlayQueue.AddPosition.NEXT, VideoQueuedFromEnum.ACCOUNT_PLAYLIST,
                    fragment.getAccountPlaylist().getId(), null, videosAdapter.getVideos(), true, true);
        }
    };

    private final View.OnClickListener starButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final CheckImageBox star = (CheckImageBox) v;
            // Toggled before the write; when StarsDB reports failure, the second toggle restores
            // the previous checked state.
            star.toggle();
            final boolean wasSuccessful = StarsDB.INSTANCE.setPlaylistStarred(star, fragment.getAccountPlaylist().getId(), star.isChecked(), fragment.getScreenName());
            if (!wasSuccessful) {
                star.toggle();
            }
        }
    };

    @Override
    public View expandLayout(Context context, ViewGroup container) {
        // Placeholder until the first response arrives. headerBadge comes from
        // inflateHeaderLayout, so the header must be inflated before this runs.
        headerBadge.setText("…");
        final View layout = LayoutInflater.from(context).inflate(R.layout.layout_recycler, container, false);
        final RecyclerView.LayoutManager layoutManager;
        switch (displayMode) {
            case LARGE_IMAGE:
                // LARGE_IMAGE lays videos out three per row; any mode other than the two handled
                // here throws.
                layoutManager = new GridLayoutManager(activity, 3, LinearLayoutManager.VERTICAL, false);
                break;
            case SMALL_ROW:
                layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
                break;
            default:
                throw new RuntimeException("Unhandled display mode:" + displayMode);
        }
        launchLoader = (LoadingDrabeviaView) layout.findViewById(R.id.launchLoader);
        listItems = (RecyclerView) layout.findViewById(R.id.listView);
        listItems.setLayoutManager(layoutManager);
        listItemsEmpty = (ViewGroup) layout.findViewById(R.id.listViewEmpty);
        // The empty-state image stays hidden, and only the text is used for an empty playlist.
        layout.findViewById(R.id.listViewEmptyImage).setVisibility(View.GONE);
        listItemsEmptyText = (TextView) layout.findViewById(R.id.listViewEmptyText);
        // Starts with an empty list; refreshEntireTab supplies the videos.
        videosAdapter = new VideosAdapter<>(fragment, listItems, displayMode, VideoQueuedFromEnum.ACCOUNT_PLAYLIST, new ArrayList<VideoOverviewView>(0),
                R.color.colorBlue, null, true);
        final MoveAndDeleteListener<VideoOverviewView> moveAndDeleteListener = new MoveAndDeleteListener<VideoOverviewView>() {
            @Override
            public void movedUp(int fromPosition, int toPosition) {
                // Any reorder marks the playlist as needing sync; the positions themselves are not
                // used here.
                fragment.setAccountPlaylistNeedsToBeSynced(true);
            }

            @Override
            public void movedDown(int fromPosition, int toPosition) {
                fragment.setAccountPlaylistNeedsToBeSynced(true);
            }

            @Override
            public void deleted(int position, VideoOverviewView videoOverviewView) {
                fragment.setAccountPlaylistNeedsToBeSynced(true);
                // The badge follows the adapter's count after a delete. For example, deleting the
                // only video gives "0" and switches to the empty message.
                headerBadge.setText(String.valueOf(videosAdapter.getItemCount()));
                if (videosAdapter.getItemCount() == 0) {
                    listItems.setVisibility(View.GONE);
                    listItemsEmpty.setVisibility(View.VISIBLE);
                    listItemsEmptyText.setText(activity.getString(R.string.playlist_empty));
                }
            }
        };
        videosAdapter.setMoveAndDeleteListener(moveAndDeleteListener);
        videosAdapter.setPlayAllIncludesFollowingVideos(true);
        listItems.setAdapter(videosAdapter);
        return layout;
    }

    @Override
    public void isBeingShownInternal() {
        // Every showing reloads the list from the server.
        refreshEntireTab();
    }

    @Override
    public void onStop() {
        if (restAccountPlaylistVideosAll != null) {
            restAccountPlaylistVideosAll.cancelRequest();
        }
    }

    @Override
    public void refreshDueToStarChanges() {
        // Only rebinds the existing rows; no request is made.
        videosAdapter.notifyDataSetChanged();
    }

    @Override
    public void refreshEntireTab() {
        launchLoader.setVisibility(View.VISIBLE);
        // Each call replaces the stored request, so onStop can cancel only the latest one.
        restAccountPlaylistVideosAll = new RestAccountPlaylistVideosAll(
                SessionInfo.INSTANCE.restUrl,
                new RequestId(SessionInfo.INSTANCE.client, SessionInfo.INSTANCE.applicationMode, AppConstants.APPLICATION_VERSION,
                        AppConstants.APPLICATION_VERSION_DETAIL, "X87ZQA", SessionInfo.INSTANCE.accessToken,
                        SessionInfo.INSTANCE.sessionId, SessionInfo.INSTANCE.countryId, SessionInfo.INSTANCE.language,
                        SessionInfo.INSTANCE.age, fragment.getAccountPlaylist().getId()),
                new RestRequestResponseListener<ResponseListVideoOverviews>() {
                    @Override
                    public void success(ResponseListVideoOverviews responseListVideoOverviews) {
                        // A non-empty list replaces the adapter's contents. An empty one leaves
                        // the adapter's old contents untouched but hides the list and shows the
                        // empty message.
                        if (responseListVideoOverviews.getVideoOverviews().size() > 0) {
                            videosAdapter.updateVideos(responseListVideoOverviews.getVideoOverviews());
                            listItems.setVisibility(View.VISIBLE);
                            listItemsEmpty.setVisibility(View.GONE);
                        } else {
                            listItems.setVisibility(View.GONE);
                            listItemsEmpty.setVisibility(View.VISIBLE);
                            listItemsEmptyText.setText(activity.getString(R.string.playlist_empty));
                        }
                        // The badge shows the returned count, so 12 videos give "12", replacing
                        // the "…" placeholder.
                        headerBadge.setText(String.valueOf(responseListVideoOverviews.getVideoOverviews().size()));
                        launchLoader.setVisibility(View.GONE);
                    }

                    @Override
                    public void failure(StatusEnum status, String failureMessage, Throwable exception) {
                        // On failure the list and badge keep their previous state; the error is
                        // reported and a short toast is shown.
                        VZAlert.logError(TAG, "Could not load videos", "Failed to get videos for account playlist:" +
                                fragment.getAccountPlaylist().getId() + " - " + failureMessage, exception);
                        Toast.makeText(activity, activity.getString(R.string.error), Toast.LENGTH_SHORT).show();
                    }
                }, true);
        restAccountPlaylistVideosAll.setRetryPolicyIncremental(3, 1000, 1.5);
        restAccountPlaylistVideosAll.makeRequest();
    }

    /**
     * Valid only after expandLayout has created the adapter.
     */
    public List<VideoOverviewView> getVideoOverviews() {
        return videosAdapter.getVideos();
    }

    /**
     * Copies ids in adapter order: videos with ids 5, 9 and 2 give [5, 9, 2], and an empty adapter
     * gives an empty list.
     */
    public List<Long> getVideoOverviewIds() {
        final List<VideoOverviewView> videoOverviews = getVideoOverviews();
        final List<Long> ids = new ArrayList<>(videoOverviews.size());
        for (VideoOverviewView videoOverview : videoOverviews) {
            ids.add(videoOverview.getId());
        }
        return ids;
    }

}
