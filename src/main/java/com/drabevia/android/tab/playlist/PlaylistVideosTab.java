/*
 * Lists the videos of the fragment's playlist and reloads them from the server each time the tab
 * is shown. expandLayout must run first, because it creates the adapter, the loader view and the
 * list that refreshEntireTab and the play-all listener use. refreshEntireTab sends one
 * playlist-videos request. On success it fills the adapter and writes the count into the header
 * badge; on failure it logs and shows a toast. Both callbacks hide the loader and clear the
 * request field, which onStop uses to cancel a request still running.
 */
package com.drabevia.android.tab.playlist;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerView.LayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Toast;

import com.drabevia.android.AppConstants;
import com.drabevia.android.R;
import com.drabevia.android.SessionInfo;
import com.drabevia.android.Utils;
import com.drabevia.android.VZAlert;
import com.drabevia.android.adapter.VideosAdapter;
import com.drabevia.android.adapter.VideosAdapter.DisplayMode;
import com.drabevia.android.fragment.PlaylistFragment;
import com.drabevia.android.menu.PlaylistMenu;
import com.drabevia.android.player.PlayQueue.AddPosition;
import com.drabevia.android.rest.RestRequestResponseListener;
import com.drabevia.android.rest.playlist.RestPlaylistVideosAll;
import com.drabevia.android.sqlite.StarsDB;
import com.drabevia.android.util.StringUtils;
import com.drabevia.android.view.CheckImageBox;
import com.drabevia.android.view.LoadingDrabeviaView;
import com.drabevia.gangnam.dc.domain.request.RequestId;
import com.drabevia.gangnam.dc.domain.response.StatusEnum;
import com.drabevia.gangnam.dc.domain.response.video.ResponseListVideoOverviews;
import com.drabevia.gangnam.dc.domain.video.VideoQueuedFromEnum;

import java.util.ArrayList;

/**
 * Tab on a playlist screen listing the playlist's videos, with the main bar's options, star and
 * play-all buttons wired to this playlist.
 */
public class PlaylistVideosTab extends BasePlaylistTab {

	private static final String TAG = "PlaylistVideosTab";

	/**
	 * Chosen at construction and read in expandLayout: LARGE_IMAGE gives a three-column grid,
	 * SMALL_ROW a single vertical list.
	 */
	private final DisplayMode displayMode;

	private VideosAdapter<PlaylistFragment> videosAdapter;
	private LoadingDrabeviaView launchLoader;
	/**
	 * The playlist request still waiting for an answer; both callbacks set it back to null.
	 */
	private RestPlaylistVideosAll restPlaylistVideosAll;

	private final OnClickListener optionsButtonListener = new OnClickListener() {

		@Override
		public void onClick(final View v) {
			// The menu is anchored on the tapped view and built for the fragment's playlist as it
			// is at tap time, with PLAYLIST as the queue source.
			final PlaylistMenu playlistMenu = new PlaylistMenu(fragment.getActivityHostingThisFragment(), v, VideoQueuedFromEnum.PLAYLIST, null, fragment.getPlaylist());
			playlistMenu.show();
		}
	};

	private final OnClickListener playAllButtonListener = new OnClickListener() {

		@Override
		public void onClick(final View v) {
			// Queues whatever the adapter holds at the moment of the tap, at the NEXT position.
			// Before the first load answers, that is the empty list the adapter was created with.
			activity.queueVideos(AddPosition.NEXT, VideoQueuedFromEnum.PLAYLIST, fragment.getPlaylist().getId(), null, videosAdapter.getVideos(), true, true);
		}
	};

	private final OnClickListener starButtonListener = new OnClickListener() {

		@Override
		public void onClick(final View v) {
			// Toggled first and toggled back if saving the star fails.
			final CheckImageBox star = (CheckImageBox) v;
			star.toggle();
			// Saves the new checked state for this playlist id. A false return means it was not
			// saved, and the star is turned back.
			if (!StarsDB.INSTANCE.setPlaylistStarred(star, fragment.getPlaylist().getId(), star.isChecked(), fragment.getScreenName())) {
				star.toggle();
			}
		}
	};

	public PlaylistVideosTab(final PlaylistFragment fragment, final DisplayMode displayMode) {
		// Both header lines come from the same string resource, recased by StringUtils. The same
		// icon serves as the normal and the selected header image.
		super(fragment, StringUtils.upperCaseFirstLetterRestLowercase(Utils.getFirstWordFromResource(fragment.getActivity(), R.string.playlist_videos)), StringUtils.upperCaseFirstLetterRestLowercase(Utils.getAllButFirstWordFromResource(fragment.getActivity(), R.string.playlist_videos)), R.drawable.ic_play_line_c, R.drawable.ic_play_line_c);
		this.displayMode = displayMode;
	}

	@Override
	protected OnClickListener getListenerForOptionsButton() {
		return optionsButtonListener;
	}

	@Override
	protected OnClickListener getListenerForStarButton() {
		return starButtonListener;
	}

	@Override
	protected OnClickListener getListenerForPlayAllButton() {
		return playAllButtonListener;
	}

	@Override
	public View expandLayout(final Context context, final ViewGroup container) {
		// Placeholder until the success callback writes the real count.
		headerBadge.setText("…");

		final View view = LayoutInflater.from(context).inflate(R.layout.layout_recycler, container, false);

		final LayoutManager layoutManager;
		switch (displayMode) {
		case LARGE_IMAGE:
			layoutManager = new GridLayoutManager(activity, 3, GridLayoutManager.VERTICAL, false);
			break;
		case SMALL_ROW:
			layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
			break;
		default:
			// Any DisplayMode value other than the two handled fails here, at once, instead of
			// leaving the list without a layout manager.
			throw new RuntimeException("Unhandled display mode:" + displayMode);
		}

		launchLoader = (LoadingDrabeviaView) view.findViewById(R.id.launchLoader);
		final RecyclerView listItems = (RecyclerView) view.findViewById(R.id.listView);

		listItems.setLayoutManager(layoutManager);
		// Starts empty; the videos arrive only through updateVideos in the success callback.
		videosAdapter = new VideosAdapter<PlaylistFragment>(fragment, listItems, displayMode, VideoQueuedFromEnum.PLAYLIST, new ArrayList<>(0), R.color.colorBlue, null, false);
		listItems.setAdapter(videosAdapter);

		return view;
	}

	@Override
	public void isBeingShownInternal() {
		// Every showing of the tab triggers a full reload from the server, not only the first one.
		refreshEntireTab();
	}

	@Override
	public void onStop() {
		// The field is non-null only while a request is unanswered, so only a pending load is
		// canceled.
		if (restPlaylistVideosAll != null) {
			restPlaylistVideosAll.cancelRequest();
		}
	}

	@Override
	public void refreshDueToStarChanges() {
		// The adapter is null until expandLayout runs. The star changes need only a redraw of the
		// rows, not a new request.
		if (videosAdapter != null) {
			videosAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void refreshEntireTab() {
		// Needs expandLayout to have run, since launchLoader and videosAdapter are set only there.
		launchLoader.setVisibility(View.VISIBLE);

		restPlaylistVideosAll = new RestPlaylistVideosAll(SessionInfo.INSTANCE.restUrl, new RequestId(SessionInfo.INSTANCE.client, SessionInfo.INSTANCE.applicationMode, AppConstants.APPLICATION_VERSION, AppConstants.APPLICATION_VERSION_DETAIL, "X87ZQA", SessionInfo.INSTANCE.accessToken, SessionInfo.INSTANCE.sessionId, SessionInfo.INSTANCE.countryId, SessionInfo.INSTANCE.language, SessionInfo.INSTANCE.age, fragment.getPlaylist().getId()), new RestRequestResponseListener<ResponseListVideoOverviews>() {

			@Override
			public void success(final ResponseListVideoOverviews response) {
				// Cleared first, so a later onStop does not try to cancel a request that has
				// already answered.
				restPlaylistVideosAll = null;
				videosAdapter.updateVideos(response.getVideoOverviews());
				// The badge shows the number of videos received; for example, twelve overviews
				// make it read "12".
				headerBadge.setText(String.valueOf(response.getVideoOverviews().size()));
				launchLoader.setVisibility(View.GONE);
			}

			@Override
			public void failure(final StatusEnum status, final String statusMessage, final Throwable e) {
				restPlaylistVideosAll = null;
				VZAlert.logError(TAG, "Playlist videos could not be loaded", "Failed to get videos for playlist:" + fragment.getPlaylist().getId() + " - " + statusMessage, e);
				Toast.makeText(activity, activity.getString(R.string.error), Toast.LENGTH_SHORT).show();
				launchLoader.setVisibility(View.GONE);
			}
		}, true);

		// The same retry settings are used by the play zone tabs' requests.
		restPlaylistVideosAll.setRetryPolicyIncremental(3, 1000, 1.5);
		restPlaylistVideosAll.makeRequest();
	}
}
