/*
 * Shows one account playlist in a single videos tab and pushes edits to the server after an idle
 * delay. setAccountPlaylistNeedsToBeSynced marks the playlist dirty, moves a deadline forward and
 * starts a background thread that sleeps until the deadline, then calls
 * syncPlaylistChangesToServer. Hiding or stopping the fragment interrupts that thread and syncs at
 * once, with toasts when hidden and without when stopped. A sync clears the dirty flag and sends
 * the ids read from the videos tab; statuses other than INVALID_ACCESS set the flag again.
 * setAccountPlaylist must be called before the view is created, since onViewCreated reads the
 * title.
 */
package com.drabevia.android.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.drabevia.android.AppConstants;
import com.drabevia.android.DirtyElementEnum;
import com.drabevia.android.R;
import com.drabevia.android.SessionInfo;
import com.drabevia.android.VZAlert;
import com.drabevia.android.adapter.BaseTabsAdapter;
import com.drabevia.android.adapter.VideosAdapter;
import com.drabevia.android.rest.RestRequestResponseListener;
import com.drabevia.android.rest.account.RestAccountPlaylistSyncVideos;
import com.drabevia.android.tab.account.playlist.AccountPlaylistVideosTab;
import com.drabevia.android.tab.account.playlist.BaseAccountPlaylistTab;
import com.drabevia.android.util.backstack.FragmentDisplayReasonEnum;
import com.drabevia.android.view.SlidingTabLayout;
import com.drabevia.gangnam.dc.domain.account.AccountPlaylistView;
import com.drabevia.gangnam.dc.domain.request.account.RequestAccountPlaylistVideoSync;
import com.drabevia.gangnam.dc.domain.response.ResponseEmpty;
import com.drabevia.gangnam.dc.domain.response.StatusEnum;

import java.util.Collections;
import java.util.List;

public class AccountPlaylistFragment extends BaseStandardContentFragment<AccountPlaylistFragment.ViewPagerAdapter> implements IAccountPlaylistModifiedListener {
	
	protected static final String TAG = "AccountPlaylistFragment";
	
	/**
	 * Must be set through setAccountPlaylist before onViewCreated, refreshDirtyElement,
	 * getAccountPlaylistBeingShown or a sync, all of which dereference it.
	 */
	protected AccountPlaylistView accountPlaylist;
	private TextView barTitle;
	/**
	 * Shared with PlaylistUpdateThread, whose loop keeps running only while this is true.
	 */
	private boolean accountPlaylistNeedsToBeSynced;
	/**
	 * Epoch millis after which the update thread syncs; pushed forward on every edit.
	 */
	private long afterIdleTimeSaveToPlaylist;
	private PlaylistUpdateThread playlistUpdateThread;
	
	@Override
	public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		barTitle = (TextView) view.findViewById(R.id.barTitle);
		barTitle.setText(accountPlaylist.getTitle());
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
	}
	
	@Override
	public void refreshDueToStarChanges() {
		super.refreshDueToStarChanges();
	}
	
	public void setAccountPlaylist(final AccountPlaylistView accountPlaylist) {
		this.accountPlaylist = accountPlaylist;
	}
	
	@Override
	public String getScreenName() {
		return "Account Playlist";
	}
	
	public AccountPlaylistView getAccountPlaylist() {
		return accountPlaylist;
	}
	
	@Override
	public ViewPagerAdapter instanceTabsAdapter(ViewPager viewPager, SlidingTabLayout slidingTabLayout) {
		return new ViewPagerAdapter(viewPager, slidingTabLayout);
	}
	
	@Override
	public long getAccountPlaylistBeingShown() {
		return accountPlaylist.getId();
	}
	
	@Override
	protected boolean refreshDirtyElement(DirtyElementEnum dirtyPageElement) {
		boolean needsRefresh = false;
		
		// Only ACCOUNT_PLAYLIST is handled, reloading the tab and re-reading the title; every
		// other element returns false.
		switch(dirtyPageElement) {
			case ACCOUNT_PLAYLIST:
				viewPagerAdapter.refreshAllTabs();
				barTitle.setText(accountPlaylist.getTitle());
				needsRefresh = true;
			break;
		}
		
		return needsRefresh;
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		
		//Getting hidden so stop thread for now
		if(playlistUpdateThread != null) {
			playlistUpdateThread.interrupt();
			playlistUpdateThread = null;
		}
		
		// Pending edits are flushed when the fragment is hidden; toasts are shown because the
		// activity is still on screen.
		if(hidden && accountPlaylistNeedsToBeSynced) {
			syncPlaylistChangesToServer(true);
		}
	}
	
	@Override
	public void onStop() {
		super.onStop();
		
		//Getting stopped so stop thread for now
		if(playlistUpdateThread != null) {
			playlistUpdateThread.interrupt();
			playlistUpdateThread = null;
		}
		
		// Flushed without toasts, since the fragment is leaving the screen.
		if(accountPlaylistNeedsToBeSynced) {
			syncPlaylistChangesToServer(false);
		}
	}
	
	public void setAccountPlaylistNeedsToBeSynced(final boolean accountPlaylistNeedsToBeSynced) {
		this.accountPlaylistNeedsToBeSynced = accountPlaylistNeedsToBeSynced;
		
		//Indicate playlist needs to be synced
		if(accountPlaylistNeedsToBeSynced) {
			// Each edit restarts the idle window, so a burst of edits sends one request; with an
			// idle time of 5000, edits at t=0 and t=2000 give a deadline of 7000.
			afterIdleTimeSaveToPlaylist = System.currentTimeMillis() + AppConstants.ACCOUNT_PLAYLIST_IDLE_THREAD_TIME;
			
			//Start playlist update thread if not already started
			if(playlistUpdateThread == null) {
				playlistUpdateThread = new PlaylistUpdateThread();
				playlistUpdateThread.start();
			}
		}
	}
	
	private void syncPlaylistChangesToServer(final boolean showToastMessages) {
		// Cleared before the request so the update thread's loop ends after this call returns.
		accountPlaylistNeedsToBeSynced = false;
		
		if(playlistUpdateThread != null) {
			playlistUpdateThread.interrupt();
			playlistUpdateThread = null;
		}
		
		RestAccountPlaylistSyncVideos restAccountPlaylistSyncVideos = new RestAccountPlaylistSyncVideos(
				SessionInfo.INSTANCE.restUrl,
				new RequestAccountPlaylistVideoSync(SessionInfo.INSTANCE.client, SessionInfo.INSTANCE.applicationMode, AppConstants.APPLICATION_VERSION, AppConstants.APPLICATION_VERSION_DETAIL, "YOUR_APP_KEY", SessionInfo.INSTANCE.accessToken,
				SessionInfo.INSTANCE.sessionId,
				SessionInfo.INSTANCE.countryId, SessionInfo.INSTANCE.language, SessionInfo.INSTANCE.age, accountPlaylist.getId(), viewPagerAdapter.videosTab.getVideoOverviewIds()
			), new RestRequestResponseListener<ResponseEmpty>() {
				@Override
				public void success(ResponseEmpty response) {
					if(showToastMessages) {
						Toast.makeText(activity, R.string.playlist_updated, Toast.LENGTH_LONG).show();
					}
				}
				@Override
				public void failure(StatusEnum status, String statusMessage, Throwable t) {
					// INVALID_ACCESS leaves the flag false, so those changes are not retried.
					switch(status) {
						case INVALID_ACCESS:
							if(showToastMessages) {
								Toast.makeText(activity, R.string.no_rights_to_edit_playlist, Toast.LENGTH_LONG).show();
							}
						break;
						default:
							// Marks the playlist dirty again without starting the idle thread, so
							// the retry happens on the next hide, stop or edit.
							accountPlaylistNeedsToBeSynced = true;
							VZAlert.logError(TAG, "Failed to sync playlist", "Failed to sync accountPlaylist status:" + status + ", statusMessage:" + statusMessage, t);
							if(showToastMessages) {
								Toast.makeText(activity, R.string.error, Toast.LENGTH_SHORT).show();
							}
						break;
					}
				}
			}, true);
		restAccountPlaylistSyncVideos.setRetryPolicyIncremental(3, 1000, 1.5);
		restAccountPlaylistSyncVideos.makeRequest();
	}
	
	/**
	 * Holds a single tab; videosTab is kept so the sync can read its video ids, and it is assigned
	 * when instanceTabs builds the tabs.
	 */
	class ViewPagerAdapter extends BaseTabsAdapter<BaseAccountPlaylistTab> {
		
		private AccountPlaylistVideosTab videosTab;
		
		ViewPagerAdapter(ViewPager viewPager, SlidingTabLayout slidingTabLayout) {
			super(AccountPlaylistFragment.TAG, activity, viewPager, slidingTabLayout);
		}
		
		@Override
		protected List<BaseAccountPlaylistTab> instanceTabs() {
			// The videos tab shows small rows on every client type.
			videosTab=new AccountPlaylistVideosTab(AccountPlaylistFragment.this, VideosAdapter.DisplayMode.SMALL_ROW);
			return Collections.singletonList(videosTab);
		}
		
		void refreshAllTabs() {
			for(BaseAccountPlaylistTab tab : tabs)  {
				tab.refreshEntireTab();
			}
		}
	}
	
	private class PlaylistUpdateThread extends Thread {
		
		@Override
		public final void run() {
			// Ends when a sync clears the flag or when interrupted during sleep.
			while(accountPlaylistNeedsToBeSynced) {
				if(System.currentTimeMillis() >= afterIdleTimeSaveToPlaylist) {
					syncPlaylistChangesToServer(true);
				}else {
					try {
						// Math.max keeps the argument non-negative if the deadline passes between
						// the check and this call, since Thread.sleep rejects negative values.
						Thread.sleep(Math.max(0, afterIdleTimeSaveToPlaylist - System.currentTimeMillis()));
					}catch(final InterruptedException e) {
						// An interrupt from onHiddenChanged, onStop or a sync ends the thread
						// without syncing.
						break;
					}
				}
			}
		}
		
	}
}
