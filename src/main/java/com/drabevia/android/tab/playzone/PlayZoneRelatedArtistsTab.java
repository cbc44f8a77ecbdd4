/*
 * Loads and lists the artists related to the primary artist of the video handed over through
 * loadRelatedForVideo. The layout is a grid or a list, chosen by displayMode. The adapter doubles
 * as the flag that the layout exists: expandLayout creates it and then loads any video already
 * handed over, and refreshEntireTab does nothing until both a video and the adapter are present.
 * Each refresh cancels the request still pending before sending a new one. clearData cancels,
 * forgets the video and empties the list.
 */
package com.drabevia.android.tab.playzone;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerView.LayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.drabevia.android.AppConstants;
import com.drabevia.android.R;
import com.drabevia.android.SessionInfo;
import com.drabevia.android.Utils;
import com.drabevia.android.VZAlert;
import com.drabevia.android.adapter.ArtistsAdapter;
import com.drabevia.android.adapter.ArtistsAdapter.DisplayMode;
import com.drabevia.android.fragment.PlayZoneFragment;
import com.drabevia.android.rest.RestRequestResponseListener;
import com.drabevia.android.rest.artist.RestArtistRelatedByIdList;
import com.drabevia.android.util.StringUtils;
import com.drabevia.android.view.LoadingDrabeviaView;
import com.drabevia.gangnam.dc.domain.request.RequestId;
import com.drabevia.gangnam.dc.domain.response.StatusEnum;
import com.drabevia.gangnam.dc.domain.response.artist.ResponseListArtists;
import com.drabevia.gangnam.dc.domain.video.VideoQueuedFromEnum;

import java.util.ArrayList;

/**
 * Play zone tab listing the artists related to the main artist of the video being played.
 */
public class PlayZoneRelatedArtistsTab extends BasePlayZoneRelatedTab {

	public static final String TAG = "PlayZoneRelatedArtists";

	private final DisplayMode displayMode;

	private ArtistsAdapter<PlayZoneFragment> artistsAdapter;
	private LoadingDrabeviaView launchLoader;
	/**
	 * The related-artists request still pending, or null. onStop and both callbacks reset it.
	 */
	private RestArtistRelatedByIdList restArtistRelatedByIdList;

	/**
	 * The header lines are split from the same string resource and recased by StringUtils.
	 */
	public PlayZoneRelatedArtistsTab(final PlayZoneFragment fragment, final DisplayMode displayMode) {
		super(fragment, StringUtils.upperCaseFirstLetterRestLowercase(Utils.getFirstWordFromResource(fragment.getActivity(), R.string.related_artists)), StringUtils.upperCaseFirstLetterRestLowercase(Utils.getAllButFirstWordFromResource(fragment.getActivity(), R.string.related_artists)), R.drawable.ic_artist_c, R.drawable.ic_artist_c);
		this.displayMode = displayMode;
	}

	@Override
	public View expandLayout(final Context context, final ViewGroup container) {
		// This tab shows no count, as the artist tab beside it.
		headerBadge.setVisibility(View.GONE);

		final View view = LayoutInflater.from(context).inflate(R.layout.layout_recycler, container, false);

		final LayoutManager layoutManager;
		// LARGE_IMAGE gives a three-column grid and SMALL_ROW a single vertical list. Any other
		// value throws.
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
		// Starts empty and is filled only by updateArtists. RELATED_ARTISTS marks where anything
		// queued from this list came from.
		artistsAdapter = new ArtistsAdapter<PlayZoneFragment>(fragment, listItems, displayMode, VideoQueuedFromEnum.RELATED_ARTISTS, new ArrayList<>(0), R.color.colorBlue, false);
		listItems.setAdapter(artistsAdapter);

		// A video handed over before the layout existed is loaded now.
		if (videoOverview != null) {
			refreshEntireTab();
		}
		return view;
	}

	@Override
	protected boolean isLayoutExpanded() {
		return artistsAdapter != null;
	}

	@Override
	public void onStop() {
		if (restArtistRelatedByIdList != null) {
			restArtistRelatedByIdList.cancelRequest();
			// Nulling the field after cancelling makes a repeated call do nothing.
			// refreshEntireTab and clearData both call this.
			restArtistRelatedByIdList = null;
		}
	}

	@Override
	public void clearData() {
		// Cancels any pending load, then drops the video, so a later expandLayout will not load it
		// again.
		onStop();
		videoOverview = null;
		// Without a layout there is nothing shown to clear. Otherwise the adapter's own list is
		// emptied in place and redrawn.
		if (artistsAdapter != null) {
			artistsAdapter.getArtists().clear();
			artistsAdapter.notifyDataSetChanged();
			launchLoader.setVisibility(View.GONE);
		}
	}

	@Override
	public String getTag() {
		// Returns the class's fixed TAG, the same name used when logging load failures.
		return TAG;
	}

	@Override
	public void refreshDueToStarChanges() {
		// A redraw is enough for star changes; no request is sent.
		if (artistsAdapter != null) {
			artistsAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void refreshEntireTab() {
		// Returns quietly when nothing can be loaded yet. loadRelatedForVideo or expandLayout
		// calls again once both parts exist.
		if (videoOverview == null || artistsAdapter == null) {
			return;
		}
		// Only the latest video counts, so a request still running for an earlier one is dropped.
		onStop();
		launchLoader.setVisibility(View.VISIBLE);
		// Kept in a final local so the failure message names the artist that was requested, even
		// if videoOverview changes or is cleared before the answer.
		final long artistId = videoOverview.getPrimaryArtistId();

		restArtistRelatedByIdList = new RestArtistRelatedByIdList(SessionInfo.INSTANCE.restUrl, new RequestId(SessionInfo.INSTANCE.client, SessionInfo.INSTANCE.applicationMode, AppConstants.APPLICATION_VERSION, AppConstants.APPLICATION_VERSION_DETAIL, "X87ZQA", SessionInfo.INSTANCE.accessToken, SessionInfo.INSTANCE.sessionId, SessionInfo.INSTANCE.countryId, SessionInfo.INSTANCE.language, SessionInfo.INSTANCE.age, artistId), new RestRequestResponseListener<ResponseListArtists>() {

			@Override
			public void success(final ResponseListArtists response) {
				restArtistRelatedByIdList = null;
				// No count is written, because the badge is hidden for this tab.
				artistsAdapter.updateArtists(response.getArtists());
				launchLoader.setVisibility(View.GONE);
			}

			@Override
			public void failure(final StatusEnum status, final String statusMessage, final Throwable e) {
				restArtistRelatedByIdList = null;
				VZAlert.logError(TAG, "Related artists could not be loaded", "Failed to get related artists for artist:" + artistId + " - " + statusMessage, e);
				Toast.makeText(activity, activity.getString(R.string.error), Toast.LENGTH_SHORT).show();
				launchLoader.setVisibility(View.GONE);
			}
		}, true);

		// The same retry settings as the other tabs' requests.
		restArtistRelatedByIdList.setRetryPolicyIncremental(3, 1000, 1.5);
		restArtistRelatedByIdList.makeRequest();
	}
}
