/*
 * Loads and lists the videos related to the video handed over through loadRelatedForVideo, as a
 * grid or list chosen by displayMode. The adapter marks that the layout exists: expandLayout
 * creates it and loads a video already handed over, and refreshEntireTab returns until both a
 * video and the adapter are present. Each refresh cancels the pending request, then sends one
 * keyed on the video's id. On success it fills the list and writes the count into the header
 * badge; on failure it logs and shows a toast. clearData cancels, forgets the video, empties the
 * list and sets the badge to zero.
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
import com.drabevia.android.adapter.VideosAdapter;
import com.drabevia.android.adapter.VideosAdapter.DisplayMode;
import com.drabevia.android.fragment.PlayZoneFragment;
import com.drabevia.android.rest.RestRequestResponseListener;
import com.drabevia.android.rest.video.RestVideoRelatedByVideoOverviewId;
import com.drabevia.android.util.StringUtils;
import com.drabevia.android.view.LoadingDrabeviaView;
import com.drabevia.gangnam.dc.domain.request.RequestId;
import com.drabevia.gangnam.dc.domain.response.StatusEnum;
import com.drabevia.gangnam.dc.domain.response.video.ResponseListVideoOverviews;
import com.drabevia.gangnam.dc.domain.video.VideoQueuedFromEnum;

import java.util.ArrayList;

/**
 * Play zone tab listing the videos related to the video being played.
 */
public class PlayZoneRelatedVideosTab extends BasePlayZoneRelatedTab {

	public static final String TAG = "PlayZoneRelatedVideos";

	private final DisplayMode displayMode;

	private VideosAdapter<PlayZoneFragment> videosAdapter;
	private LoadingDrabeviaView launchLoader;
	/**
	 * The related-videos request still pending, or null. onStop and both callbacks reset it.
	 */
	private RestVideoRelatedByVideoOverviewId restVideoRelatedByVideoOverviewId;

	public PlayZoneRelatedVideosTab(final PlayZoneFragment fragment, final DisplayMode displayMode) {
		super(fragment, StringUtils.upperCaseFirstLetterRestLowercase(Utils.getFirstWordFromResource(fragment.getActivity(), R.string.related_videos)), StringUtils.upperCaseFirstLetterRestLowercase(Utils.getAllButFirstWordFromResource(fragment.getActivity(), R.string.related_videos)), R.drawable.ic_play_line_c, R.drawable.ic_play_line_c);
		this.displayMode = displayMode;
	}

	@Override
	public View expandLayout(final Context context, final ViewGroup container) {
		// Placeholder until success writes the real count, or clearData writes "0".
		headerBadge.setText("…");

		final View view = LayoutInflater.from(context).inflate(R.layout.layout_recycler, container, false);

		final LayoutManager layoutManager;
		switch (displayMode) {
		// LARGE_IMAGE gives a three-column grid and SMALL_ROW a single vertical list. Any other
		// value throws.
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
		// Starts empty and is filled only through updateVideos. RELATED_VIDEOS marks the queue
		// source.
		videosAdapter = new VideosAdapter<PlayZoneFragment>(fragment, listItems, displayMode, VideoQueuedFromEnum.RELATED_VIDEOS, new ArrayList<>(0), R.color.colorBlue, null, false);
		listItems.setAdapter(videosAdapter);

		// A video handed over before the layout existed is loaded now.
		if (videoOverview != null) {
			refreshEntireTab();
		}
		return view;
	}

	@Override
	protected boolean isLayoutExpanded() {
		return videosAdapter != null;
	}

	@Override
	public void onStop() {
		if (restVideoRelatedByVideoOverviewId != null) {
			restVideoRelatedByVideoOverviewId.cancelRequest();
			// Nulling after cancelling means a repeated call, from refreshEntireTab or clearData,
			// does nothing.
			restVideoRelatedByVideoOverviewId = null;
		}
	}

	@Override
	public void clearData() {
		// Cancels first, then drops the video, so a later expandLayout will not reload it.
		onStop();
		videoOverview = null;
		if (videosAdapter != null) {
			// Only an expanded layout has a list, a badge value and a loader to reset.
			videosAdapter.getVideos().clear();
			videosAdapter.notifyDataSetChanged();
			headerBadge.setText("0");
			launchLoader.setVisibility(View.GONE);
		}
	}

	@Override
	public String getTag() {
		return TAG;
	}

	/**
	 * Star changes need only a redraw of the rows, not a new request.
	 */
	@Override
	public void refreshDueToStarChanges() {
		if (videosAdapter != null) {
			videosAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void refreshEntireTab() {
		// Returns quietly until both a video and the layout exist. Either loadRelatedForVideo or
		// expandLayout calls again later.
		if (videoOverview == null || videosAdapter == null) {
			return;
		}
		// Only the latest video counts, so a request still running for an earlier one is dropped.
		onStop();
		launchLoader.setVisibility(View.VISIBLE);
		// Kept in a final local so the failure message names the video that was requested, even if
		// videoOverview is replaced or cleared before the answer.
		final long videoOverviewId = videoOverview.getId();

		restVideoRelatedByVideoOverviewId = new RestVideoRelatedByVideoOverviewId(SessionInfo.INSTANCE.restUrl, new RequestId(SessionInfo.INSTANCE.client, SessionInfo.INSTANCE.applicationMode, AppConstants.APPLICATION_VERSION, AppConstants.APPLICATION_VERSION_DETAIL, "X87ZQA", SessionInfo.INSTANCE.accessToken, SessionInfo.INSTANCE.sessionId, SessionInfo.INSTANCE.countryId, SessionInfo.INSTANCE.language, SessionInfo.INSTANCE.age, videoOverviewId), new RestRequestResponseListener<ResponseListVideoOverviews>() {

			@Override
			public void success(final ResponseListVideoOverviews response) {
				restVideoRelatedByVideoOverviewId = null;
				videosAdapter.updateVideos(response.getVideoOverviews());
				// The badge shows how many related videos came back; for example, eight overviews
				// make it read "8".
				headerBadge.setText(String.valueOf(response.getVideoOverviews().size()));
				launchLoader.setVisibility(View.GONE);
			}

			@Override
			public void failure(final StatusEnum status, final String statusMessage, final Throwable e) {
				restVideoRelatedByVideoOverviewId = null;
				VZAlert.logError(TAG, "Related videos could not be loaded", "Failed to get related videos for video:" + videoOverviewId + " - " + statusMessage, e);
				Toast.makeText(activity, activity.getString(R.string.error), Toast.LENGTH_SHORT).show();
				launchLoader.setVisibility(View.GONE);
			}
		}, true);

		// The same retry settings as the other tabs' requests.
		restVideoRelatedByVideoOverviewId.setRetryPolicyIncremental(3, 1000, 1.5);
		restVideoRelatedByVideoOverviewId.makeRequest();
	}
}
