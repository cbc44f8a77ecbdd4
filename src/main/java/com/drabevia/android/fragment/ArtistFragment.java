/*
 * Shows an artist with two tabs, its videos and related artists, using large images on tablet
 * clients and small rows otherwise. The artist must be set through initialiseWithArtist,
 * initialiseWithArtistId or setArtist before the view is created, because onViewCreated,
 * fragmentIsBeingDisplayed and refreshDueToStarChanges all read it. The star button's checked
 * state is taken from StarsDB whenever the fragment is displayed and after star changes. Dirty
 * elements never cause a refresh here.
 */
package com.drabevia.android.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.drabevia.android.DirtyElementEnum;
import com.drabevia.android.R;
import com.drabevia.android.SessionInfo;
import com.drabevia.android.adapter.ArtistsAdapter;
import com.drabevia.android.adapter.BaseTabsAdapter;
import com.drabevia.android.adapter.VideosAdapter;
import com.drabevia.android.sqlite.StarsDB;
import com.drabevia.android.tab.artist.ArtistRelatedArtistsTab;
import com.drabevia.android.tab.artist.ArtistVideosTab;
import com.drabevia.android.tab.artist.BaseArtistTab;
import com.drabevia.android.util.backstack.FragmentDisplayReasonEnum;
import com.drabevia.android.view.SlidingTabLayout;
import com.drabevia.gangnam.common.domain.enums.ClientEnum;
import com.drabevia.gangnam.dc.domain.artist.ArtistView;

import java.util.Arrays;
import java.util.List;

public class ArtistFragment extends BaseStandardContentFragment<ArtistFragment.ViewPagerAdapter> {
	
	private static final String TAG = "ArtistFragment";
	
	private ArtistView artist;
	
	@Override
	public int getActionBarTitleIcon() {
		return R.drawable.ic_artist_filled;
	}
	
	@Override
	public CharSequence getActionBarTitleText() {
		return getString(R.string.artist_zone).toUpperCase();
	}
	
	@Override
	public final void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		// Looked up again by the same id the base class binds, after super has already set up the
		// tabs.
		final TextView barTitle = (TextView) view.findViewById(R.id.barTitle);
		barTitle.setText(artist.getName());
	}
	
	@Override
	public void refreshDueToStarChanges() {
		super.refreshDueToStarChanges();
		// The base call refreshes the tabs first, then the star button is re-read for this artist.
		btnStar.setChecked(StarsDB.INSTANCE.isArtistStarred(artist.getId()));
	}
	
	public void initialiseWithArtist(ArtistView artistView) {
		artist = artistView;
	}
	
	public void initialiseWithArtistId(final long artistId, final String artistName) {
		// Builds an ArtistView from only id and name; the remaining constructor arguments are
		// fixed at 0L, 0L, 0 and true.
		initialiseWithArtist(new ArtistView(artistId, artistName, 0L, 0L, 0, true));
	}
	
	@Override
	public String getScreenName() {
		return "Artist";
	}
	
	@Override
	protected boolean refreshDirtyElement(DirtyElementEnum dirtyPageElement) {
		// No dirty element applies to this screen, so nothing is refreshed.
		return false;
	}
	
	public void setArtist(ArtistView artist) {
		this.artist = artist;
	}
	
	public ArtistView getArtist() {
		return artist;
	}
	
	@Override
	protected void fragmentIsBeingDisplayed(FragmentDisplayReasonEnum displayReason) {
		btnStar.setChecked(StarsDB.INSTANCE.isArtistStarred(artist.getId()));
	}
	
	@Override
	public ViewPagerAdapter instanceTabsAdapter(ViewPager viewPager, SlidingTabLayout slidingTabLayout) {
		return new ViewPagerAdapter(viewPager, slidingTabLayout);
	}
	
	class ViewPagerAdapter extends BaseTabsAdapter<BaseArtistTab> {
		
		ViewPagerAdapter(ViewPager viewPager, SlidingTabLayout slidingTabLayout) {
			super(ArtistFragment.TAG, activity, viewPager, slidingTabLayout);
		}
		
		@Override
		protected List<BaseArtistTab> instanceTabs() {
			// Videos come first and related artists second; the cast makes Arrays.asList infer
			// BaseArtistTab for both elements.
			return Arrays.asList(
					(BaseArtistTab) new ArtistVideosTab(ArtistFragment.this, SessionInfo.INSTANCE.client == ClientEnum.TABLET_DEVICES ?
							VideosAdapter.DisplayMode.LARGE_IMAGE :
							VideosAdapter.DisplayMode.SMALL_ROW), new ArtistRelatedArtistsTab(
							ArtistFragment.this, SessionInfo.INSTANCE.client == ClientEnum.TABLET_DEVICES ?
							ArtistsAdapter.DisplayMode.LARGE_IMAGE :
							ArtistsAdapter.DisplayMode.SMALL_ROW)
			);
		}
	}
	
}
