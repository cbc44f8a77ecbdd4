/*
 * Lists the videos of the fragment's current artist, and supplies the options, star and play-all
 * listeners that the base tab pushes to the fragment's main bar. expandLayout builds a grid or
 * list RecyclerView with an empty adapter and puts a placeholder in the header badge. Each time
 * the tab is shown, refreshEntireTab loads the artist and its videos by id. On success it updates
 * the fragment's artist, replaces the adapter contents and writes the video count into the badge.
 * The listeners read fragment.getArtist() when clicked, so after a successful load they act on the
 * refreshed artist.
 */
package com.drabevia.android.tab.artist;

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
import com.drabevia.android.fragment.ArtistFragment;
import com.drabevia.android.menu.ArtistMenu;
import com.drabevia.android.player.PlayQueue.AddPosition;
import com.drabevia.android.rest.RestRequestResponseListener;
import com.drabevia.android.rest.artist.RestArtistGetVideosById;
import com.drabevia.android.sqlite.StarsDB;
import com.drabevia.android.util.StringUtils;
import com.drabevia.android.view.CheckImageBox;
import com.drabevia.android.view.LoadingDrabeviaView;
import com.drabevia.gangnam.dc.domain.request.RequestId;
import com.drabevia.gangnam.dc.domain.response.StatusEnum;
import com.drabevia.gangnam.dc.domain.response.artist.ResponseArtistAndVideos;
import com.drabevia.gangnam.dc.domain.video.VideoQueuedFromEnum;

import java.util.ArrayList;

public class ArtistVideosTab extends BaseArtistTab {

	private static final String TAG = "ArtistVideosTab";

	/**
	 * Fixed at construction; it chooses the layout manager and is also handed to the adapter.
	 */
	private final DisplayMode displayMode;

	/**
	 * Null until expandLayout runs; play-all and refreshDueToStarChanges both read it.
	 */
	private VideosAdapter<ArtistFragment> videosAdapter;
	private LoadingDrabeviaView launchLoader;
	/**
	 * Only the latest request is kept, and onStop cancels that one.
	 */
	private RestArtistGetVideosById restArtistGetVideosById;

	private final OnClickListener optionsButtonListener = new OnClickListener() {

		@Override
		public void onClick(final View v) {
			// The menu is built fresh on every click, anchored to the clicked view, with the
			// artist id and name read at that moment.
			final ArtistMenu artistMenu = new ArtistMenu(fragment.getActivityHostingThisFragment(), v, VideoQueuedFromEnum.ARTIST_VIDEOS, fragment.getArtist().getId(), fragment.getArtist().getName());
			artistMenu.show();
		}
	};
	
	private final OnClickListener playAllButtonListener = new OnClickListener() {

		@Override
		public void onClick(final View v) {
			// Queues whatever videos the adapter holds at click time, so the result depends on
			// whether a load has already completed.
			activity.queueVideos(AddPosition.NEXT, VideoQueuedFromEnum.ARTIST_VIDEOS, fragment.getArtist().getId(), null, videosAdapter.getVideos(), true, true);
		}
	};

	private final OnClickListener starButtonListener = new OnClickListener() {

		@Override
		public void onClick(final View v) {
			final CheckImageBox star = (CheckImageBox) v;
			// The box is toggled first so that isChecked() gives the requested new state. If
			// setArtistStarred returns false, the second toggle restores the original state. For
			// example, an unstarred box becomes checked, the call fails, and the box returns to
			// unchecked.
			star.toggle();
			if (!StarsDB.INSTANCE.setArtistStarred(star, fragment.getArtist().getId(), star.isChecked(), fragment.getScreenName())) {
				star.toggle();
			}
		}
	};

	public ArtistVideosTab(final ArtistFragment fragment, final DisplayMode displayMode) {
		super(fragment, StringUtils.upperCaseFirstLetterRestLowercase(Utils.getFirstWordFromResource(fragment.getActivity(), R.string.videos)), StringUtils.upperCaseFirstLetterRestLowercase(Utils.getAllButFirstWordFromResource(fragment.getActivity(), R.string.videos)), R.drawable.ic_play_line_c, R.drawable.ic_play_line_c);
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
		// Placeholder shown until the success callback replaces it with the video count.
		headerBadge.setText("…");

		final View view = LayoutInflater.from(context).inflate(R.layout.layout_recycler, container, false);

		final LayoutManager layoutManager;
		// LARGE_IMAGE gives a three-column vertical grid; SMALL_ROW gives a one-column vertical
		// list. Any other mode throws here.
		switch (displayMode) {
		case LARGE_IMAGE:
			layoutManager = new GridLayoutManager(activity, 3, GridLayoutManager.VERTICAL, false);
			break;
		case SMALL_ROW:
			layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
			break;
		default:
			throw new RuntimeException("Unhandled display mode:" + displayMode);
		}

		launchLoader = (LoadingDrabeviaView) view.findViewById(R.id.launchLoader);
		final RecyclerView listItems = (RecyclerView) view.findViewById(R.id.listView);
		
		listItems.setLayoutManager(layoutManager);
		// The adapter starts empty so the RecyclerView is attached before data arrives; the
		// success callback replaces its contents.
		videosAdapter = new VideosAdapter<ArtistFragment>(fragment, listItems, displayMode, VideoQueuedFromEnum.ARTIST_VIDEOS, new ArrayList<>(0), R.color.colorBlue, null, false);
		listItems.setAdapter(videosAdapter);

		return view;
	}

	@Override
	public void isBeingShownInternal() {
		refreshEntireTab();
	}

	@Override
	public void onStop() {
		// Null if no refresh has started yet.
		if (restArtistGetVideosById != null) {
			restArtistGetVideosById.cancelRequest();
		}
	}

	@Override
	public void refreshDueToStarChanges() {
		// Rebinds the existing rows so their star state is redrawn without going back to the
		// server.
		if (videosAdapter != null) {
			videosAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void refreshEntireTab() {
		// Assumes expandLayout has run, since launchLoader is used without a check.
		launchLoader.setVisibility(View.VISIBLE);

		restArtistGetVideosById = new RestArtistGetVideosById(SessionInfo.INSTANCE.restUrl, new RequestId(SessionInfo.INSTANCE.client, SessionInfo.INSTANCE.applicationMode, AppConstants.APPLICATION_VERSION, AppConstants.APPLICATION_VERSION_DETAIL, "X87ZQA", SessionInfo.INSTANCE.accessToken, SessionInfo.INSTANCE.sessionId, SessionInfo.INSTANCE.countryId, SessionInfo.INSTANCE.language, SessionInfo.INSTANCE.age, fragment.getArtist().getId()), new RestRequestResponseListener<ResponseArtistAndVideos>() {

			@Override
			public void success(final ResponseArtistAndVideos response) {
				// The fragment's artist is replaced before anything else, so later listener clicks
				// and refreshes use the returned artist and its id.
				fragment.setArtist(response.getArtist());
				videosAdapter.updateVideos(response.getVideos());
				// The badge shows the size of the returned list; for example, 12 videos turn the
				// placeholder into "12".
				headerBadge.setText(String.valueOf(response.getVideos().size()));
				launchLoader.setVisibility(View.GONE);
			}

			@Override
			public void failure(final StatusEnum status, final String statusMessage, final Throwable e) {
				VZAlert.logError(TAG, "BaseListViewFragment could not load videos", "Failed to get videos for artist:" + fragment.getArtist().getId() + " - " + statusMessage, e);
				Toast.makeText(activity, activity.getString(R.string.error), Toast.LENGTH_SHORT).show();
			}
		}, true);

		// The retry policy is configured before makeRequest so that it applies to this request.
		restArtistGetVideosById.setRetryPolicyIncremental(3, 1000, 1.5);
		restArtistGetVideosById.makeRequest();
	}
}
