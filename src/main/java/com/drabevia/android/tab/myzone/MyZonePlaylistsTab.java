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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drabevia.android.AppConstants;
import com.drabevia.android.DirtyElementEnum;
import com.drabevia.android.R;
import com.drabevia.android.SessionInfo;
import com.drabevia.android.VZAlert;
import com.drabevia.android.adapter.AccountPlaylistsAdapter;
import com.drabevia.android.adapter.PlaylistsAdapter;
import com.drabevia.android.adapter.touch.MoveAndDeleteListener;
import com.drabevia.android.dialog.AccountPlaylistEditDialogFragment;
import com.drabevia.android.fragment.MyZoneFragment;
import com.drabevia.android.rest.RestListIncludeUserCreated;
import com.drabevia.android.rest.RestRequestResponseListener;
import com.drabevia.android.rest.account.RestAccountPlaylistList;
import com.drabevia.android.sqlite.StarsDB;
import com.drabevia.android.util.StringUtils;
import com.drabevia.android.util.backstack.FragmentInitializing;
import com.drabevia.android.util.thread.BaseSingleRunThreadedObject;
import com.drabevia.android.view.LoadingDrabeviaView;
import com.drabevia.gangnam.dc.domain.account.AccountPlaylistView;
import com.drabevia.gangnam.dc.domain.playlist.PlaylistView;
import com.drabevia.gangnam.dc.domain.request.RequestIds;
import com.drabevia.gangnam.dc.domain.request.account.RequestGetAccountPlaylists;
import com.drabevia.gangnam.dc.domain.response.StatusEnum;
import com.drabevia.gangnam.dc.domain.response.account.ResponseAccountPlaylists;
import com.drabevia.gangnam.dc.domain.response.ResponseUserAndStarredPlaylists;
import com.drabevia.gangnam.dc.domain.video.VideoQueuedFromEnum;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the user's own playlists (top) and starred playlists (bottom). Starred ids come from
 * StarsDB on a worker thread; with starred ids both lists come from playlist/listIncludeUserCreated,
 * without them only the own playlists are fetched. Own playlists can be created, reordered and
 * deleted; starred ones reordered and unstarred.
 */
public class MyZonePlaylistsTab extends BaseMyZoneTab {

	public static final String TAG = "MyZonePlaylists";

	/**
	 * At most one of these two requests runs per load: the combined one when starred ids exist,
	 * the own-only one otherwise. Each is nulled when it finishes or is cancelled.
	 */
	private RestListIncludeUserCreated restListIncludeUserCreated;
	private RestAccountPlaylistList restAccountPlaylistList;
	private LoadDataFromSQLiteDBTask loadDataFromSQLiteDBTask;
	private final PlaylistsAdapter.DisplayMode playlistsDisplayMode;
	private final AccountPlaylistsAdapter.DisplayMode accountPlaylistsDisplayMode;
	private PlaylistsAdapter<MyZoneFragment> playlistsAdapter;
	private AccountPlaylistsAdapter<MyZoneFragment> accountPlaylistsAdapter;
	/**
	 * Both are set together in expandLayout, account views first. A non-null playlistsViews
	 * therefore means both exist, and null means the layout is not expanded yet.
	 */
	private ListViews playlistsViews;
	private ListViews accountPlaylistsViews;

	/**
	 * The views of one list, each list being one copy of the recycler layout.
	 */
	private static class ListViews {
		final View root;
		final RecyclerView listItems;
		final ViewGroup listItemsEmpty;
		final TextView listItemsEmptyText;
		final LoadingDrabeviaView launchLoader;

		ListViews(View root) {
			this.root = root;
			listItems = (RecyclerView) root.findViewById(R.id.listView);
			listItemsEmpty = (ViewGroup) root.findViewById(R.id.listViewEmpty);
			listItemsEmptyText = (TextView) root.findViewById(R.id.listViewEmptyText);
			launchLoader = (LoadingDrabeviaView) root.findViewById(R.id.launchLoader);
		}

		/**
		 * Shows the list when count > 0 and the empty view otherwise. The empty text is set either
		 * way, so it is ready when the last item goes.
		 */
		void showCount(int count, String emptyText) {
			listItems.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
			listItemsEmpty.setVisibility(count > 0 ? View.GONE : View.VISIBLE);
			listItemsEmptyText.setText(emptyText);
		}
	}

	/**
	 * Saving a new playlist reloads the whole tab, both lists, rather than inserting the one item.
	 */
	private final View.OnClickListener createNewButtonListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			activity.showDialogFragment(AccountPlaylistEditDialogFragment.class, new FragmentInitializing<DirtyElementEnum, AccountPlaylistEditDialogFragment>() {
				@Override
				public void initialiseFragment(AccountPlaylistEditDialogFragment dialogFragment) {
					dialogFragment.setPlaylistSavedListener(new AccountPlaylistEditDialogFragment.PlaylistSavedListener() {
						@Override
						public void saved(AccountPlaylistView playlist) {
							refreshEntireTab();
						}
					});
				}
			}, null, false);
		}
	};

	public MyZonePlaylistsTab(MyZoneFragment fragment, final PlaylistsAdapter.DisplayMode playlistsDisplayMode, final AccountPlaylistsAdapter.DisplayMode accountPlaylistsDisplayMode) {
		super(fragment, StringUtils.getIconAsSpannableString(fragment.getActivity(), R.drawable.ic_playlist_filled), StringUtils.getIconAsSpannableString(fragment.getActivity(), R.drawable.ic_playlist_filled));
		this.playlistsDisplayMode = playlistsDisplayMode;
		this.accountPlaylistsDisplayMode = accountPlaylistsDisplayMode;
	}

	@Override
	protected View.OnClickListener getListenerForCreateNewButton() {
		return createNewButtonListener;
	}

	/**
	 * LARGE_IMAGE callers pass true and get a 3-column grid; any other mode gets a single vertical
	 * list.
	 */
	private RecyclerView.LayoutManager layoutManagerFor(boolean largeImages) {
		return largeImages ? new GridLayoutManager(activity, 3, RecyclerView.VERTICAL, false) : new LinearLayoutManager(activity, RecyclerView.VERTICAL, false);
	}

	@Override
	public View expandLayout(Context context, ViewGroup container) {
		// Ellipsis placeholder until the first load sets the real total.
		headerBadge.setText("\u2026");

		final LinearLayout view = new LinearLayout(context);
		view.setOrientation(LinearLayout.VERTICAL);
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// Both copies are inflated without attaching and added by hand below, since each needs its
		// own layout params.
		accountPlaylistsViews = new ListViews(LayoutInflater.from(context).inflate(R.layout.layout_recycler, view, false));
		playlistsViews = new ListViews(LayoutInflater.from(context).inflate(R.layout.layout_recycler, view, false));
		// Height 0 with weight 1 on both splits the height evenly, so 1200 px gives 600 px each.
		// Own playlists are added first and sit on top.
		view.addView(accountPlaylistsViews.root, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		view.addView(playlistsViews.root, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		((ImageView) accountPlaylistsViews.root.findViewById(R.id.listViewEmptyImage)).setImageResource(R.drawable.ic_playlist_filled);
		((ImageView) playlistsViews.root.findViewById(R.id.listViewEmptyImage)).setImageResource(R.drawable.ic_star2);

		//own playlists: swipe to delete (confirmed by the adapter), drag to reorder
		accountPlaylistsViews.listItems.setLayoutManager(layoutManagerFor(accountPlaylistsDisplayMode == AccountPlaylistsAdapter.DisplayMode.LARGE_IMAGE));
		accountPlaylistsAdapter = new AccountPlaylistsAdapter<>(fragment, accountPlaylistsViews.listItems, accountPlaylistsDisplayMode, VideoQueuedFromEnum.MY_ZONE_ACCOUNT_PLAYLIST, new ArrayList<AccountPlaylistView>(0), R.color.colorBlue, true);
		accountPlaylistsAdapter.setMoveAndDeleteListener(new MoveAndDeleteListener<AccountPlaylistView>() {
			@Override
			public void movedUp(int fromPosition, int toPosition) {
				// Moves only flag the fragment; nothing is sent from here.
				fragment.accountPlaylistsDataNeedsToBeSaved = true;
			}

			@Override
			public void movedDown(int fromPosition, int toPosition) {
				fragment.accountPlaylistsDataNeedsToBeSaved = true;
			}

			@Override
			public void deleted(int position, AccountPlaylistView removedItem) {
				// Own playlists go to the activity for deletion, and unlike unstarring no dirty
				// flag is set. The badge and empty view then follow the adapter's new count.
				activity.deleteAccountPlaylist(removedItem);
				updateBadgeAndEmptyLists();
			}
		});
		accountPlaylistsViews.listItems.setAdapter(accountPlaylistsAdapter);

		//starred playlists: swipe to unstar, drag to reorder
		playlistsViews.listItems.setLayoutManager(layoutManagerFor(playlistsDisplayMode == PlaylistsAdapter.DisplayMode.LARGE_IMAGE));
		playlistsAdapter = new PlaylistsAdapter<>(fragment, playlistsViews.listItems, playlistsDisplayMode, VideoQueuedFromEnum.MY_ZONE_PLAYLIST, new ArrayList<PlaylistView>(0), R.color.colorBlue, true);
		playlistsAdapter.setMoveAndDeleteListener(new MoveAndDeleteListener<PlaylistView>() {
			@Override
			public void movedUp(int fromPosition, int toPosition) {
				fragment.playlistsDataNeedsToBeSaved = true;
			}

			@Override
			public void movedDown(int fromPosition, int toPosition) {
				fragment.playlistsDataNeedsToBeSaved = true;
			}

			@Override
			public void deleted(int position, PlaylistView removedItem) {
				// Unstarred in the local DB at once so a later reload does not bring it back.
				StarsDB.INSTANCE.setPlaylistStarred(removedItem.getId(), false, System.currentTimeMillis(), null, 0);
				fragment.playlistsDataNeedsToBeSaved = true;
				updateBadgeAndEmptyLists();
			}
		});
		playlistsViews.listItems.setAdapter(playlistsAdapter);
		return view;
	}

	@Override
	public void onStop() {
		// Each field is nulled so repeated calls do nothing.
		if (loadDataFromSQLiteDBTask != null) {
			loadDataFromSQLiteDBTask.stopThread();
			loadDataFromSQLiteDBTask = null;
		}
		if (restListIncludeUserCreated != null) {
			restListIncludeUserCreated.cancelRequest();
			restListIncludeUserCreated = null;
		}
		if (restAccountPlaylistList != null) {
			restAccountPlaylistList.cancelRequest();
			restAccountPlaylistList = null;
		}
	}

	@Override
	public void clearData() {
		// Needs expandLayout to have run, since the adapters are made there. The lists are emptied
		// in place and redrawn; the badge and empty views keep their last state.
		playlistsAdapter.getPlaylists().clear();
		playlistsAdapter.notifyDataSetChanged();
		accountPlaylistsAdapter.getAccountPlaylists().clear();
		accountPlaylistsAdapter.notifyDataSetChanged();
	}

	@Override
	public String getTag() {
		return TAG;
	}

	@Override
	public void refreshEntireTab() {
		// This may run before the layout exists. The loader is then skipped, but the load still
		// starts.
		if (playlistsViews != null) {
			playlistsViews.launchLoader.setVisibility(View.VISIBLE);
			accountPlaylistsViews.launchLoader.setVisibility(View.VISIBLE);
		}
		loadDataFromSQLiteDBTask = new LoadDataFromSQLiteDBTask();
		loadDataFromSQLiteDBTask.start();
	}

	@Override
	protected String getHeaderBarText() {
		return fragment.getString(R.string.my_zone_playlists);
	}

	private class LoadDataFromSQLiteDBTask extends BaseSingleRunThreadedObject {
		@Override
		protected void executeSingleThreadIteration() {
			try {
				// Read on the worker thread, which keeps the database off the main thread.
				final List<Long> playlistIds = StarsDB.INSTANCE.getStarredPlaylistIds();
				//skip the request if the thread was stopped while loading the playlists, unless there is no session
				if (!(isThreadRunning() || SessionInfo.INSTANCE.sessionId <= 0)) {
					return;
				}
				// Null or empty ids mean nothing is starred, so only the own playlists are
				// fetched.
				if (playlistIds != null && playlistIds.size() > 0) {
					requestStarredAndOwnPlaylists(playlistIds);
				} else {
					requestOwnPlaylists();
				}
			}
			catch (Exception e) {
				VZAlert.logError(TAG, "My Zone error", "Failed to load MyZone playlists from SQLiteDB", e);
				// Views may only be touched on the main thread, hence the post. Both lists then
				// render empty.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(activity, fragment.getString(R.string.error), Toast.LENGTH_SHORT).show();
						renderResults(null, null);
					}
				});
			}
		}
	}

	private void requestStarredAndOwnPlaylists(List<Long> playlistIds) {
		restListIncludeUserCreated = new RestListIncludeUserCreated(SessionInfo.INSTANCE.restUrl, new RequestIds(
				SessionInfo.INSTANCE.client, SessionInfo.INSTANCE.applicationMode, AppConstants.APPLICATION_VERSION, AppConstants.APPLICATION_VERSION_DETAIL,
				"X87ZQA", SessionInfo.INSTANCE.accessToken, SessionInfo.INSTANCE.sessionId, SessionInfo.INSTANCE.countryId,
				SessionInfo.INSTANCE.language, SessionInfo.INSTANCE.age, playlistIds), new RestRequestResponseListener<ResponseUserAndStarredPlaylists>() {
			@Override
			public void success(ResponseUserAndStarredPlaylists response) {
				restListIncludeUserCreated = null;
				// Either list may be null here; renderResults turns null into empty.
				renderResults(response.getPlaylists(), response.getAccountPlaylists());
			}

			@Override
			public void failure(final StatusEnum status, final String statusMessage, final Throwable throwable) {
				restListIncludeUserCreated = null;
				loadingFailed(statusMessage, throwable);
			}
		}, true);
		// Same retry settings (3, 1000, 1.5) as every other load in these tabs.
		restListIncludeUserCreated.setRetryPolicyIncremental(3, 1000, 1.5);
		restListIncludeUserCreated.makeRequest();
	}

	private void requestOwnPlaylists() {
		restAccountPlaylistList = new RestAccountPlaylistList(SessionInfo.INSTANCE.restUrl, new RequestGetAccountPlaylists(
				SessionInfo.INSTANCE.client, SessionInfo.INSTANCE.applicationMode, AppConstants.APPLICATION_VERSION, AppConstants.APPLICATION_VERSION_DETAIL,
				"X87ZQA", SessionInfo.INSTANCE.accessToken, SessionInfo.INSTANCE.sessionId, SessionInfo.INSTANCE.countryId,
				SessionInfo.INSTANCE.language, SessionInfo.INSTANCE.age, 0, true), new RestRequestResponseListener<ResponseAccountPlaylists>() {
			@Override
			public void success(ResponseAccountPlaylists response) {
				restAccountPlaylistList = null;
				// No starred ids were sent, so the starred list renders empty.
				renderResults(null, response.getPlaylists());
			}

			@Override
			public void failure(final StatusEnum status, final String statusMessage, final Throwable throwable) {
				restAccountPlaylistList = null;
				loadingFailed(statusMessage, throwable);
			}
		}, true);
		restAccountPlaylistList.setRetryPolicyIncremental(3, 1000, 1.5);
		restAccountPlaylistList.makeRequest();
	}

	/**
	 * Hides the loaders but keeps whatever the lists already showed.
	 */
	private void loadingFailed(String statusMessage, Throwable throwable) {
		VZAlert.logError(TAG, "My Zone error", "Failed to load MyZone playlists:" + statusMessage, throwable);
		Toast.makeText(activity, fragment.getString(R.string.error), Toast.LENGTH_SHORT).show();
		playlistsViews.launchLoader.setVisibility(View.GONE);
		accountPlaylistsViews.launchLoader.setVisibility(View.GONE);
	}

	private void renderResults(List<PlaylistView> playlists, List<AccountPlaylistView> accountPlaylists) {
		// The adapters never receive null. They are updated before the badge, which reads their
		// counts.
		playlistsAdapter.updatePlaylists(playlists == null ? new ArrayList<PlaylistView>(0) : playlists);
		accountPlaylistsAdapter.updateAccountPlaylists(accountPlaylists == null ? new ArrayList<AccountPlaylistView>(0) : accountPlaylists);
		updateBadgeAndEmptyLists();
		playlistsViews.launchLoader.setVisibility(View.GONE);
		accountPlaylistsViews.launchLoader.setVisibility(View.GONE);
	}

	private void updateBadgeAndEmptyLists() {
		// The badge is the sum of both lists, so 4 own and 2 starred show 6.
		headerBadge.setText(String.valueOf(playlistsAdapter.getItemCount() + accountPlaylistsAdapter.getItemCount()));
		playlistsViews.showCount(playlistsAdapter.getItemCount(), activity.getString(R.string.playlist_empty_longtext));
		accountPlaylistsViews.showCount(accountPlaylistsAdapter.getItemCount(), activity.getString(R.string.account_playlist_empty_longtext));
	}

	public PlaylistsAdapter<MyZoneFragment> getPlaylistsAdapter() {
		return playlistsAdapter;
	}

	public AccountPlaylistsAdapter<MyZoneFragment> getAccountPlaylistsAdapter() {
		return accountPlaylistsAdapter;
	}

	@Override
	public final void refreshDueToStarChanges() {
		//refresh the tab if its layout was already expanded
		if (playlistsViews != null) {
			refreshEntireTab();
		}
	}
}
