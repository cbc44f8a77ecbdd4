/*
 * Shows the user's starred artists inside the My Zone fragment, either as a vertical list or as a
 * three-column grid. refreshEntireTab starts a background task that reads starred artist IDs from
 * StarsDB, requests the matching artist records over REST and passes them to renderResults.
 * renderResults fills the adapter, updates the header badge count and switches between the list
 * and an empty-state panel. expandLayout must have run before a load finishes, because
 * renderResults uses the views and adapter it creates. Deleting an item unstars that artist
 * locally, and any move or delete flags the fragment's artist data for saving; onStop stops the
 * task and cancels a pending request.
 */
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
import com.drabevia.android.adapter.ArtistsAdapter;
import com.drabevia.android.adapter.touch.MoveAndDeleteListener;
import com.drabevia.android.fragment.MyZoneFragment;
import com.drabevia.android.rest.RestRequestResponseListener;
import com.drabevia.android.rest.artist.RestArtistList;
import com.drabevia.android.sqlite.StarsDB;
import com.drabevia.android.util.StringUtils;
import com.drabevia.android.util.thread.BaseSingleRunThreadedObject;
import com.drabevia.android.view.LoadingDrabeviaView;
import com.drabevia.gangnam.dc.domain.artist.ArtistView;
import com.drabevia.gangnam.dc.domain.request.RequestIds;
import com.drabevia.gangnam.dc.domain.response.StatusEnum;
import com.drabevia.gangnam.dc.domain.response.artist.ResponseListArtists;
import com.drabevia.gangnam.dc.domain.video.VideoQueuedFromEnum;

import java.util.ArrayList;
import java.util.List;

public class MyZoneArtistsTab extends BaseMyZoneTab {

	/**
	 * Returned by getTag and used as the log tag for load errors.
	 */
	public static final String TAG = "MyZoneRelatedArtists";

	private RestArtistList restArtistList;
	private LoadDataFromSQLiteDBTask loadDataFromSQLiteDBTask;
	/**
	 * Fixed at construction and read only by expandLayout to pick the layout manager.
	 */
	private final ArtistsAdapter.DisplayMode displayMode;
	private ArtistsAdapter<MyZoneFragment> artistsAdapter;
	private ViewGroup listItemsEmpty;
	private TextView listItemsEmptyText;
	private LoadingDrabeviaView launchLoader;
	private RecyclerView listItems;

	public MyZoneArtistsTab(MyZoneFragment fragment, final ArtistsAdapter.DisplayMode displayMode) {
		super(fragment, StringUtils.getIconAsSpannableString(fragment.getActivity(), R.drawable.ic_artist_c), StringUtils.getIconAsSpannableString(fragment.getActivity(), R.drawable.ic_artist_c));
		this.displayMode = displayMode;
	}

	@Override
	public View expandLayout(Context context, ViewGroup container) {
		// The badge shows an ellipsis until renderResults replaces it with the artist count.
		headerBadge.setText("\u2026");
		//get the view
		final View view = LayoutInflater.from(context).inflate(R.layout.layout_recycler, container, false);

		//setup the list
		final RecyclerView.LayoutManager layoutManager;
		// SMALL_ROW gives a vertical linear list and LARGE_IMAGE a vertical grid three columns
		// wide; any other mode throws, so a new DisplayMode needs its own case here.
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
		// The adapter starts empty and only receives artists through updateArtists in
		// renderResults.
		artistsAdapter = new ArtistsAdapter<>(fragment, listItems, displayMode, VideoQueuedFromEnum.MY_ZONE_ARTIST, new ArrayList<ArtistView>(0), R.color.colorBlue, true);

		//support for move and delete
		final MoveAndDeleteListener<ArtistView> moveAndDeleteListener = new MoveAndDeleteListener<ArtistView>() {
			@Override
			public void movedUp(int fromPosition, int toPosition) {
				fragment.artistsDataNeedsToBeSaved = true;
			}

			@Override
			public void movedDown(int fromPosition, int toPosition) {
				fragment.artistsDataNeedsToBeSaved = true;
			}

			@Override
			public void deleted(int index, ArtistView removedItem) {
				// Unstars the artist in the local database using the current time; the badge is
				// then recounted from the adapter, so deleting the only remaining artist shows 0
				// and switches to the empty panel.
				StarsDB.INSTANCE.setArtistStarred(removedItem.getId(), false, System.currentTimeMillis(), null, 0);
				fragment.artistsDataNeedsToBeSaved = true;
				headerBadge.setText(String.valueOf(artistsAdapter.getItemCount()));
				if (artistsAdapter.getItemCount() == 0) {
					listItems.setVisibility(View.GONE);
					listItemsEmpty.setVisibility(View.VISIBLE);
					listItemsEmptyText.setText(activity.getString(R.string.artist_empty_longtext));
				}
			}
		};
		artistsAdapter.setMoveAndDeleteListener(moveAndDeleteListener);
		listItems.setAdapter(artistsAdapter);
		return view;
	}

	@Override
	public void onStop() {
		// Both references are cleared so that a later refresh or callback starts from a clean
		// state.
		if (loadDataFromSQLiteDBTask != null) {
			loadDataFromSQLiteDBTask.stopThread();
			loadDataFromSQLiteDBTask = null;
		}
		if (restArtistList != null) {
			restArtistList.cancelRequest();
			restArtistList = null;
		}
	}

	@Override
	public void clearData() {
		// Relies on expandLayout having created artistsAdapter, so call it only after the layout
		// has been expanded.
		artistsAdapter.getArtists().clear();
		artistsAdapter.notifyDataSetChanged();
	}

	@Override
	public String getTag() {
		return TAG;
	}

	@Override
	public void refreshEntireTab() {

		// launchLoader is null until expandLayout runs, so the spinner is shown only when the
		// layout exists.
		if (launchLoader != null) {
			launchLoader.setVisibility(View.VISIBLE);
		}

		loadDataFromSQLiteDBTask = new LoadDataFromSQLiteDBTask();
		loadDataFromSQLiteDBTask.start();
	}

	@Override
	protected String getHeaderBarText() {
		return fragment.getString(R.string.artists);
	}

	private class LoadDataFromSQLiteDBTask extends BaseSingleRunThreadedObject {
		@Override
		protected void executeSingleThreadIteration() {
			try {
				final List<Long> artistIds = StarsDB.INSTANCE.getStarredArtistIds();
				//skip the request if the thread was stopped while loading the artists, unless there is no session
				if (!(isThreadRunning() || SessionInfo.INSTANCE.sessionId <= 0)) {
					return;
				}
				// A null or empty ID list skips the network call and shows the empty state
				// straight away.
				if (artistIds != null && artistIds.size() > 0) {
					restArtistList = new RestArtistList(SessionInfo.INSTANCE.restUrl, new RequestIds(
							SessionInfo.INSTANCE.client, SessionInfo.INSTANCE.applicationMode, AppConstants.APPLICATION_VERSION, AppConstants.APPLICATION_VERSION_DETAIL,
							"YOUR_APP_ID", SessionInfo.INSTANCE.accessToken, SessionInfo.INSTANCE.sessionId, SessionInfo.INSTANCE.countryId,
							SessionInfo.INSTANCE.language, SessionInfo.INSTANCE.age, artistIds), new RestRequestResponseListener<ResponseListArtists>() {
						@Override
						public void success(ResponseListArtists response) {
							// Cleared before rendering so that onStop does not try to cancel a
							// request that has already completed.
							restArtistList = null;
							renderResults(response.getArtists());
						}

						@Override
						public void failure(final StatusEnum status, final String statusMessage, final Throwable throwable) {
							restArtistList = null;
							VZAlert.logError(TAG, "My Zone error", "Failed to load MyZone artists:" + statusMessage, throwable);
							Toast.makeText(activity, fragment.getString(R.string.error), Toast.LENGTH_SHORT).show();
							// A failure is rendered the same way as having no artists: a badge of
							// 0 and the empty panel, plus the error toast.
							renderResults(null);
						}
					}, true);
					// The retry policy is set before makeRequest so that it applies to this
					// request.
					restArtistList.setRetryPolicyIncremental(3, 1000, 1.5);
					restArtistList.makeRequest();
				}
				else {
					// This runs on the worker thread, so renderResults is posted to the main
					// looper because it changes views.
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							renderResults(null);
						}
					});
				}
			}
			catch (Exception e) {
				// Any exception while reading the database or building the request is logged, then
				// the error toast and the empty state are shown on the main thread.
				VZAlert.logError(TAG, "My Zone error", "Failed to load MyZone artists from SQLiteDB", e);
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

	private void renderResults(List<ArtistView> results) {

		// A null result is treated as an empty list, so the badge reads 0 and the empty panel
		// appears.
		if (results == null) {
			results = new ArrayList<>(0);
		}

		headerBadge.setText(String.valueOf(results.size()));

		// The adapter is updated only for a non-empty result; on an empty one, the list keeps its
		// previous items but is hidden.
		if (results.size() > 0) {
			artistsAdapter.updateArtists(results);
			listItems.setVisibility(View.VISIBLE);
			listItemsEmpty.setVisibility(View.GONE);
		}
		else {
			listItems.setVisibility(View.GONE);
			listItemsEmpty.setVisibility(View.VISIBLE);
			listItemsEmptyText.setText(activity.getString(R.string.artist_empty_longtext));
		}

		// The loader is hidden whatever the outcome, whether the result has artists or is empty.
		launchLoader.setVisibility(View.GONE);
	}

	@SuppressWarnings ("UnusedDeclaration")
	public ArtistsAdapter<MyZoneFragment> getArtistsAdapter() {
		return artistsAdapter;
	}

	@Override
	public final void refreshDueToStarChanges() {
		//refresh the tab if its layout was already expanded
		if (listItems != null) {
			refreshEntireTab();
		}
	}
}
