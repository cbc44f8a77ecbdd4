/*
 * Shows artists related to the fragment's current artist in a RecyclerView, either as a
 * three-column grid or as a one-column list, depending on the display mode given at construction.
 * expandLayout builds the views and attaches an empty adapter. Each time the tab is shown,
 * refreshEntireTab sends a REST request for the current artist id and passes the returned artists
 * to that adapter. The loader and adapter are set only in expandLayout, so it must run before the
 * tab is shown or refreshed.
 */
package com.drabevia.android.tab.artist;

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
import com.drabevia.android.fragment.ArtistFragment;
import com.drabevia.android.rest.RestRequestResponseListener;
import com.drabevia.android.rest.artist.RestArtistRelatedByIdList;
import com.drabevia.android.util.StringUtils;
import com.drabevia.android.view.LoadingDrabeviaView;
import com.drabevia.gangnam.dc.domain.request.RequestId;
import com.drabevia.gangnam.dc.domain.response.StatusEnum;
import com.drabevia.gangnam.dc.domain.response.artist.ResponseListArtists;
import com.drabevia.gangnam.dc.domain.video.VideoQueuedFromEnum;

import java.util.ArrayList;

public class ArtistRelatedArtistsTab extends BaseArtistTab {

	private static final String TAG = "ArtistRelatedArtistsTab";

	/**
	 * Fixed at construction; it picks the layout manager and is also passed to the adapter, so
	 * both agree on how rows look.
	 */
	private final DisplayMode displayMode;

	/**
	 * Stays null until expandLayout runs, which is why refreshDueToStarChanges checks it.
	 */
	private ArtistsAdapter<ArtistFragment> artistsAdapter;
	private LoadingDrabeviaView launchLoader;
	/**
	 * Holds only the most recently started request; each refresh replaces it, so onStop can cancel
	 * only that last one.
	 */
	private RestArtistRelatedByIdList restArtistRelatedByIdList;

	public ArtistRelatedArtistsTab(final ArtistFragment fragment, final DisplayMode displayMode) {
		super(fragment, StringUtils.upperCaseFirstLetterRestLowercase(Utils.getFirstWordFromResource(fragment.getActivity(), R.string.related_artists)), StringUtils.upperCaseFirstLetterRestLowercase(Utils.getAllButFirstWordFromResource(fragment.getActivity(), R.string.related_artists)), R.drawable.ic_artist_c, R.drawable.ic_artist_c);
		this.displayMode = displayMode;
	}

	@Override
	public View expandLayout(final Context context, final ViewGroup container) {
		// This tab never writes a count into the badge, so the badge is hidden instead of being
		// left empty.
		headerBadge.setVisibility(View.GONE);

		final View view = LayoutInflater.from(context).inflate(R.layout.layout_recycler, container, false);

		final LayoutManager layoutManager;
		// LARGE_IMAGE gives a vertical grid with three columns per row; SMALL_ROW gives a plain
		// vertical list. Any other mode fails here when the layout is built.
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
		// The adapter starts with an empty list so the RecyclerView has an adapter before any data
		// arrives; the success callback fills it later.
		artistsAdapter = new ArtistsAdapter<ArtistFragment>(fragment, listItems, displayMode, VideoQueuedFromEnum.RELATED_ARTISTS, new ArrayList<>(0), R.color.colorBlue, false);
		listItems.setAdapter(artistsAdapter);

		return view;
	}

	@Override
	public void isBeingShownInternal() {
		refreshEntireTab();
	}

	@Override
	public void onStop() {
		// Null if the tab was never refreshed, so there is nothing to cancel.
		if (restArtistRelatedByIdList != null) {
			restArtistRelatedByIdList.cancelRequest();
		}
	}

	@Override
	public void refreshDueToStarChanges() {
		// Redraws the rows already held so their star state updates without a new request; the
		// adapter is null if the layout was never expanded.
		if (artistsAdapter != null) {
			artistsAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void refreshEntireTab() {
		// Uses launchLoader without a null check, so expandLayout must already have run. The
		// loader is shown before the request starts and is hidden in the success callback.
		launchLoader.setVisibility(View.VISIBLE);

		// The request identity combines the shared session values with the artist id, read from
		// the fragment at the moment of each refresh.
		restArtistRelatedByIdList = new RestArtistRelatedByIdList(SessionInfo.INSTANCE.restUrl, new RequestId(SessionInfo.INSTANCE.client, SessionInfo.INSTANCE.applicationMode, AppConstants.APPLICATION_VERSION, AppConstants.APPLICATION_VERSION_DETAIL, "X87ZQA", SessionInfo.INSTANCE.accessToken, SessionInfo.INSTANCE.sessionId, SessionInfo.INSTANCE.countryId, SessionInfo.INSTANCE.language, SessionInfo.INSTANCE.age, fragment.getArtist().getId()), new RestRequestResponseListener<ResponseListArtists>() {

			@Override
			public void success(final ResponseListArtists response) {
				// The adapter contents are replaced before the loader is hidden, so the list is
				// already filled when it becomes visible.
				artistsAdapter.updateArtists(response.getArtists());
				launchLoader.setVisibility(View.GONE);
			}

			@Override
			public void failure(final StatusEnum status, final String statusMessage, final Throwable e) {
				VZAlert.logError(TAG, "BaseListViewFragment could not load videos", "Failed to get videos for artist:" + fragment.getArtist().getId() + " - " + statusMessage, e);
				Toast.makeText(activity, activity.getString(R.string.error), Toast.LENGTH_SHORT).show();
			}
		}, true);

		// The retry policy is set before makeRequest so that it applies to this request.
		restArtistRelatedByIdList.setRetryPolicyIncremental(3, 1000, 1.5);
		restArtistRelatedByIdList.makeRequest();
	}
}
