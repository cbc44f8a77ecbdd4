package com.drabevia.android.tab.myzone;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.drabevia.android.AppConstants;
import com.drabevia.android.R;
import com.drabevia.android.SessionInfo;
import com.drabevia.android.VZAlert;
import com.drabevia.android.adapter.VideosAdapter;
import com.drabevia.android.adapter.touch.MoveAndDeleteListener;
import com.drabevia.android.fragment.MyZoneFragment;
import com.drabevia.android.player.PlayQueue.AddPosition;
import com.drabevia.android.rest.RestRequestResponseListener;
import com.drabevia.android.rest.video.RestVideoList;
import com.drabevia.android.sqlite.StarsDB;
import com.drabevia.android.util.StringUtils;
import com.drabevia.android.util.thread.BaseSingleRunThreadedObject;
import com.drabevia.android.view.LoadingDrabeviaView;
import com.drabevia.gangnam.dc.domain.request.RequestIds;
import com.drabevia.gangnam.dc.domain.response.StatusEnum;
import com.drabevia.gangnam.dc.domain.response.video.ResponseListVideoOverviews;
import com.drabevia.gangnam.dc.domain.video.VideoOverviewView;
import com.drabevia.gangnam.dc.domain.video.VideoQueuedFromEnum;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the user's starred videos: ids come from StarsDB on a worker thread, then full video data
 * is fetched over REST.
 */
public class MyZoneVideosTab extends BaseMyZoneTab {

	public static final String TAG = "MyZoneVideos";

	private RestVideoList restVideoList;
	private LoadDataFromSQLiteDBTask loadDataFromSQLiteDBTask;
	private final VideosAdapter.DisplayMode displayMode;
	private VideosAdapter<MyZoneFragment> videosAdapter;
	private ViewGroup listItemsEmpty;
	private TextView listItemsEmptyText;
	private LoadingDrabeviaView launchLoader;
	private RecyclerView listItems;

	private final View.OnClickListener playAllButtonListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Queues whatever the adapter holds now, in its current order, to play next.
			activity.queueVideos(AddPosition.NEXT, VideoQueuedFromEnum.MY_ZONE, 0L, null, videosAdapter.getVideos(), true, true);
		}
	};

	public MyZoneVideosTab(MyZoneFragment fragment, final VideosAdapter.DisplayMode displayMode) {
		super(fragment, StringUtils.getIconAsSpannableString(fragment.getActivity(), R.drawable.ic_play_line_c), StringUtils.getIconAsSpannableString(fragment.getActivity(), R.drawable.ic_play_line_c));
		this.displayMode = displayMode;
	}

	@Override
	protected View.OnClickListener getListenerForPlayAllButton() {
		return playAllButtonListener;
	}

	@Override
	public View expandLayout(Context context, ViewGroup container) {
		// Placeholder until renderResults sets the count.
		headerBadge.setText("\u2026");
		final View view = LayoutInflater.from(context).inflate(R.layout.layout_recycler, container, false);

		final RecyclerView.LayoutManager layoutManager;
		// A new DisplayMode needs a case here, or expanding the tab throws.
		switch (displayMode) {
			case SMALL_ROW:
				layoutManager = new LinearLayoutManager(activity, RecyclerView.VERTICAL, false);
				break;
			case LARGE_IMAGE:
				layoutManager = new GridLayoutManager(activity, 3, RecyclerView.VERTICAL, false);
				break;
			default:
				throw new RuntimeException("Unhandled display mode:" + displayMode);
		}
		launchLoader = (LoadingDrabeviaView) view.findViewById(R.id.launchLoader);
		listItems = (RecyclerView) view.findViewById(R.id.listView);
		listItems.setLayoutManager(layoutManager);
		listItemsEmpty = (ViewGroup) view.findViewById(R.id.listViewEmpty);
		listItemsEmptyText = (TextView) view.findViewById(R.id.listViewEmptyText);
		((ImageView) view.findViewById(R.id.listViewEmptyImage)).setImageResource(R.drawable.ic_star2);
		videosAdapter = new VideosAdapter<>(fragment, listItems, displayMode, VideoQueuedFromEnum.MY_ZONE, new ArrayList<VideoOverviewView>(0), R.color.colorBlue, null, true);

		//support for move and delete
		final MoveAndDeleteListener<VideoOverviewView> moveAndDeleteListener = new MoveAndDeleteListener<VideoOverviewView>() {
			@Override
			public void movedUp(int fromPosition, int toPosition) {
				// Moves only flag the fragment; nothing is saved here.
				fragment.videosDataNeedsToBeSaved = true;
			}

			@Override
			public void movedDown(int fromPosition, int toPosition) {
				fragment.videosDataNeedsToBeSaved = true;
			}

			@Override
			public void deleted(int index, VideoOverviewView removedItem) {
				// Unstarred in the local DB at once so a later reload does not bring it back.
				StarsDB.INSTANCE.setVideoOverviewStarred(removedItem.getId(), false, System.currentTimeMillis(), null, 0);
				fragment.videosDataNeedsToBeSaved = true;
				// The badge follows the adapter after the removal. The empty view appears only
				// once the count reaches 0, as when deleting the last of 1 video.
				headerBadge.setText(String.valueOf(videosAdapter.getItemCount()));
				if (videosAdapter.getItemCount() == 0) {
					listItems.setVisibility(View.GONE);
					listItemsEmpty.setVisibility(View.VISIBLE);
					listItemsEmptyText.setText(activity.getString(R.string.video_empty_longtext));
				}
			}
		};
		videosAdapter.setMoveAndDeleteListener(moveAndDeleteListener);
		listItems.setAdapter(videosAdapter);
		return view;
	}

	@Override
	public void onStop() {
		// Nulling makes repeated calls do nothing.
		if (loadDataFromSQLiteDBTask != null) {
			loadDataFromSQLiteDBTask.stopThread();
			loadDataFromSQLiteDBTask = null;
		}
		if (restVideoList != null) {
			restVideoList.cancelRequest();
			restVideoList = null;
		}
	}

	@Override
	public void clearData() {
		// Requires expandLayout first. The list is cleared in place without touching the badge or
		// the empty view.
		videosAdapter.getVideos().clear();
		videosAdapter.notifyDataSetChanged();
	}

	@Override
	public String getTag() {
		return TAG;
	}

	@Override
	public void refreshEntireTab() {
		// launchLoader is null before expandLayout; the load starts anyway.
		if (launchLoader != null) {
			launchLoader.setVisibility(View.VISIBLE);
		}
		loadDataFromSQLiteDBTask = new LoadDataFromSQLiteDBTask();
		loadDataFromSQLiteDBTask.start();
	}

	@Override
	protected String getHeaderBarText() {
		return fragment.getString(R.string.my_zone_videos);
	}

	private class LoadDataFromSQLiteDBTask extends BaseSingleRunThreadedObject {
		@Override
		protected void executeSingleThreadIteration() {
			try {
				// Read on the worker thread to keep the database off the main thread.
				final List<Long> videoOverviewIds = StarsDB.INSTANCE.getStarredVideoOverviewIds();
				//skip the request if the thread was stopped while loading the videos, unless there is no session
				if (!(isThreadRunning() || SessionInfo.INSTANCE.sessionId <= 0)) {
					return;
				}
				// Null or empty ids skip the network and render the empty state.
				if (videoOverviewIds != null && videoOverviewIds.size() > 0) {
					restVideoList = new RestVideoList(SessionInfo.INSTANCE.restUrl, new RequestIds(
							SessionInfo.INSTANCE.client, SessionInfo.INSTANCE.applicationMode, AppConstants.APPLICATION_VERSION, AppConstants.APPLICATION_VERSION_DETAIL,
							"X87ZQA", SessionInfo.INSTANCE.accessToken, SessionInfo.INSTANCE.sessionId, SessionInfo.INSTANCE.countryId,
							SessionInfo.INSTANCE.language, SessionInfo.INSTANCE.age, videoOverviewIds), new RestRequestResponseListener<ResponseListVideoOverviews>() {
						@Override
						public void success(ResponseListVideoOverviews response) {
							restVideoList = null;
							renderResults(response.getVideoOverviews());
						}

						@Override
						public void failure(final StatusEnum status, final String statusMessage, final Throwable throwable) {
							restVideoList = null;
							VZAlert.logError(TAG, "My Zone error", "Failed to load MyZone videos:" + statusMessage, throwable);
							Toast.makeText(activity, fragment.getString(R.string.error), Toast.LENGTH_SHORT).show();
							// Only the loader is hidden; the list keeps its previous contents.
							launchLoader.setVisibility(View.GONE);
						}
					}, true);
					// Same retry settings (3, 1000, 1.5) as the other loads.
					restVideoList.setRetryPolicyIncremental(3, 1000, 1.5);
					restVideoList.makeRequest();
				}
				else {
					// Posted because renderResults touches views, which must happen on the main
					// thread.
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							renderResults(null);
						}
					});
				}
			}
			catch (Exception e) {
				VZAlert.logError(TAG, "My Zone error", "Failed to load MyZone videos from SQLiteDB", e);
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(activity, fragment.getString(R.string.error), Toast.LENGTH_SHORT).show();
						renderResults(null);
					}
				});
			}
		}
	}

	private void renderResults(List<VideoOverviewView> results) {
		// Null from the empty or error path becomes an empty list, so the badge shows 0.
		if (results == null) {
			results = new ArrayList<>(0);
		}

		headerBadge.setText(String.valueOf(results.size()));

		// The adapter always takes the result, so videos unstarred elsewhere leave the list.
		videosAdapter.updateVideos(results);
		if (results.size() > 0) {
			listItems.setVisibility(View.VISIBLE);
			listItemsEmpty.setVisibility(View.GONE);
		}
		else {
			listItems.setVisibility(View.GONE);
			listItemsEmpty.setVisibility(View.VISIBLE);
			listItemsEmptyText.setText(activity.getString(R.string.video_empty_longtext));
		}

		launchLoader.setVisibility(View.GONE);
	}

	public VideosAdapter<MyZoneFragment> getVideosAdapter() {
		return videosAdapter;
	}

	@Override
	public final void refreshDueToStarChanges() {
		//refresh the tab if its layout was already expanded
		if (listItems != null) {
			refreshEntireTab();
		}
	}
}
