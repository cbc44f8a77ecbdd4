/*
 * Builds a vertical list in which each row is a horizontal RecyclerView showing one zone
 * collection asset through its own CollectionAssetsAdapter. The constructor filters the assets and
 * builds one inner adapter per kept asset, index-aligned with the kept assets. getView reuses row
 * views, sizes the inner list by render type with layout params cached in static fields, restores
 * the row's saved horizontal offset from the activity, and attaches a fresh ZoneRowScrollListener.
 * That listener saves offsets back to the activity and, for the first LARGE row, runs a repeating
 * peek scroll until the user drags; the stop and start methods act on the set of rows currently
 * peeking.
 */
package com.drabevia.android.adapter;

import android.content.res.Resources;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabevia.android.DirtyElementEnum;
import com.drabevia.android.R;
import com.drabevia.android.SessionInfo;
import com.drabevia.android.activity.DrabeViaActivity;
import com.drabevia.android.player.PlayQueue;
import com.drabevia.android.util.LayoutUtils;
import com.drabevia.android.util.SharedPreferencesUtil;
import com.drabevia.android.util.ViewResizer;
import com.drabevia.android.util.backstack.BaseFragment;
import com.drabevia.gangnam.common.domain.enums.ClientEnum;
import com.drabevia.gangnam.common.domain.enums.RenderTypeEnum;
import com.drabevia.gangnam.dc.domain.collection.CollectionAssetView;
import com.drabevia.gangnam.dc.domain.video.VideoOverviewView;
import com.drabevia.gangnam.dc.domain.video.VideoQueuedFromEnum;
import com.drabevia.gangnam.dc.domain.zone.ZoneBasicView;
import com.drabevia.gangnam.dc.domain.zone.ZoneCollectionAssetView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ZoneAdapter<FRAGMENT extends BaseFragment<DrabeViaActivity, DirtyElementEnum>> extends BaseFragmentAdapter<FRAGMENT> {

	/**
	 * Parsed once from the zone's hex colour and used both for row headers and by every inner
	 * adapter.
	 */
	private final int zoneColour;
	/**
	 * Entry i is the adapter for listZoneAssets entry i, so both lists are read with the same row
	 * position.
	 */
	private List<CollectionAssetsAdapter<FRAGMENT>> collectionAssetAdapters;
	private final List<ZoneCollectionAssetView> listZoneAssets;
	private final ZoneBasicView zone;
	/**
	 * Static, so every ZoneAdapter instance shares these; each is computed on the first inflate of
	 * its render type and the same LayoutParams object is then set on every row of that type.
	 */
	private static ViewGroup.LayoutParams layoutParamsForLargeItems;
	private static ViewGroup.LayoutParams layoutParamsForSmallItems;
	private final Resources res;
	/**
	 * Holds listeners registered for peeking; they are added in the listener constructor and
	 * removed when their row view is recycled or by stopAnyRowPeekAnimations.
	 */
	private final Set<ZoneRowScrollListener> zoneRowScrollersWhoAreAnimating;

	public ZoneAdapter(final FRAGMENT fragment, final List<ZoneCollectionAssetView> listZoneAssets, final ZoneBasicView zone) {
		super(fragment);

		zoneColour = LayoutUtils.convertHexStringToColor(zone.getColourHex());

		this.listZoneAssets = new ArrayList<>(listZoneAssets.size());
		this.zone = zone;
		zoneRowScrollersWhoAreAnimating = new HashSet<>(1);
		collectionAssetAdapters = new ArrayList<>(listZoneAssets.size());
		for (final ZoneCollectionAssetView asset : listZoneAssets) {
			// Assets without a collection asset are skipped and left out of the rows, so every
			// position counted by getCount has an adapter in collectionAssetAdapters.
			if (asset.getCollectionAsset() == null) {
				continue;
			}

			// The row index passed is the index after filtering, which matches the position
			// getView uses; with inputs [a, b without collection asset, c], c gets row 1.
			final CollectionAssetsAdapter<FRAGMENT> adapter = new CollectionAssetsAdapter<>(fragment, asset.getRenderType(), collectionAssetAdapters.size(), zone, asset.getCollectionAsset(),
					zoneColour, asset.getTitleForAnalytics(), asset.getAutoRandomise());
			collectionAssetAdapters.add(adapter);
			this.listZoneAssets.add(asset);
		}
		// Used later for display width and dimension lookups when sizing rows and the peek offset.
		res = activity.getResources();
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		final ZoneCollectionAssetView zoneAssetCollection = (ZoneCollectionAssetView) getItem(position);
		final CollectionAssetsAdapter<FRAGMENT> collectionAssetsAdapter = collectionAssetAdapters.get(position);

		View.OnClickListener playAllClickedOnHeader = null;
		HolderItem holder;
		ViewGroup.LayoutParams layoutParams;

		// A new row view: inflate it, build the holder, and fetch or compute the cached params for
		// its render type.
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.list_collection_item, parent, false);

			holder = new HolderItem(position, (RecyclerView) convertView.findViewById(R.id.collectionsAdapter), (TextView) convertView.findViewById(R.id.listSeparatorTitle), convertView
					.findViewById(R.id.separator_header), convertView.findViewById(R.id.playAllCollection));

			switch (zoneAssetCollection.getRenderType()) {
				case LARGE:
					if (layoutParamsForLargeItems == null) {
						layoutParamsForLargeItems = calculateLargeLayoutParams(holder.collectionsRecyclerView);
					}
					layoutParams = layoutParamsForLargeItems;
					break;
				case SMALL:
					if (layoutParamsForSmallItems == null) {
						layoutParamsForSmallItems = calculateSmallLayoutParams(holder.collectionsRecyclerView);
					}
					layoutParams = layoutParamsForSmallItems;
					break;
				default:
					throw new RuntimeException("The render type " + zoneAssetCollection.getRenderType() + " should have a layout assigned");
			}

			holder.collectionsRecyclerView.setLayoutParams(layoutParams);

			convertView.setTag(holder);
		} else {
			// Because getItemViewType separates render types, a recycled view comes from a row of
			// the same type, so its cached params already exist.
			holder = (HolderItem) convertView.getTag();

			switch (zoneAssetCollection.getRenderType()) {
				case LARGE:
					layoutParams = layoutParamsForLargeItems;
					break;
				case SMALL:
					layoutParams = layoutParamsForSmallItems;
					break;
				default:
					throw new RuntimeException("The render type " + zoneAssetCollection.getRenderType() + " should have a layout assigned");
			}

			// The old listener belongs to the row this view showed before; its pending callbacks
			// are cancelled and it is detached so the new row's scrolls are not saved under the
			// old row index.
			if (holder.zoneRowScrollListener != null) {
				holder.zoneRowScrollListener.cancelImmediately();
				zoneRowScrollersWhoAreAnimating.remove(holder.zoneRowScrollListener);
				holder.collectionsRecyclerView.removeOnScrollListener(holder.zoneRowScrollListener);
			}
		}

		holder.position = position;
		holder.collectionsRecyclerView.setLayoutParams(layoutParams);

		// Rows without a title hide both the coloured header and the play-all button.
		if (TextUtils.isEmpty(zoneAssetCollection.getTitle())) {
			holder.separatorHeader.setVisibility(View.GONE);
			holder.playAllCollection.setVisibility(View.GONE);
		} else {
			holder.separatorHeader.setBackgroundColor(zoneColour);
			holder.separatorHeader.setVisibility(View.VISIBLE);
			holder.listSeparatorTitle.setText(zoneAssetCollection.getTitle());

			// Play-all is offered only when every item in the row has a video overview.
			if (doesCollectionAdapterOnlyContainVideos(collectionAssetsAdapter)) {
				playAllClickedOnHeader = new View.OnClickListener() {
					@Override
					public void onClick(final View v) {
						playAllInCollection(collectionAssetsAdapter, position);
					}
				};
				holder.playAllCollection.setOnClickListener(playAllClickedOnHeader);
				holder.playAllCollection.setVisibility(View.VISIBLE);
			} else {
				holder.playAllCollection.setVisibility(View.GONE);
			}
		}

		// Replaces the inner adapter in place; false tells RecyclerView not to remove and recycle
		// the views it already holds.
		holder.collectionsRecyclerView.swapAdapter(collectionAssetsAdapter, false);

		// Restores the saved pixel offset by placing item 0 that many pixels before the start
		// edge; a saved 300 puts item 0 at -300.
		final int startingScrollPosition = activity.getScrollPositionForRowInZone(zone.getZoneTypeId(), position);
		final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) holder.collectionsRecyclerView.getLayoutManager();
		linearLayoutManager.scrollToPositionWithOffset(0, 0 - startingScrollPosition);

		// The new listener starts counting from the restored offset and keeps adding scroll deltas
		// to it.
		holder.zoneRowScrollListener = new ZoneRowScrollListener(holder.collectionsRecyclerView, position, startingScrollPosition, zoneAssetCollection.getRenderType());
		holder.collectionsRecyclerView.addOnScrollListener(holder.zoneRowScrollListener);

		return convertView;
	}

	/**
	 * Height comes from ViewResizer, given the screen width and the small item dimensions, with a
	 * different ratio on tablets; only the height is replaced, and the view's own LayoutParams
	 * object is returned and then cached.
	 */
	private ViewGroup.LayoutParams calculateSmallLayoutParams(final View convertView) {
		final ViewResizer calculations = new ViewResizer(convertView, res.getDisplayMetrics().widthPixels, res.getDimensionPixelSize(R.dimen.video_small_height),
				res.getDimensionPixelSize(R.dimen.video_small_width));

		if (SessionInfo.INSTANCE.client == ClientEnum.TABLET_DEVICES) {
			calculations.adjustRatio(3d, 13d);
		} else {
			calculations.adjustRatio(2d, 3d);
		}
		calculations.calculate();
		ViewGroup.LayoutParams layoutParams = convertView.getLayoutParams();
		layoutParams.height = calculations.getNewHeight();
		return layoutParams;
	}

	/**
	 * Same as the small case, but the ratio is adjusted only on tablets.
	 */
	private ViewGroup.LayoutParams calculateLargeLayoutParams(final View convertView) {
		final ViewResizer calculations = new ViewResizer(convertView, res.getDisplayMetrics().widthPixels, res.getDimensionPixelSize(R.dimen.video_large_height),
				res.getDimensionPixelSize(R.dimen.video_large_width));

		if (SessionInfo.INSTANCE.client == ClientEnum.TABLET_DEVICES) {
			calculations.adjustRatio(1d, 2d);
		}

		calculations.calculate();

		ViewGroup.LayoutParams layoutParams = convertView.getLayoutParams();
		layoutParams.height = calculations.getNewHeight();
		return layoutParams;
	}

	/**
	 * Gathers the row's video overviews in item order and queues them to play next, tagged as
	 * queued from this zone.
	 */
	private void playAllInCollection(final CollectionAssetsAdapter<FRAGMENT> collectionAssetsAdapter, final int rowIdx) {
		final List<CollectionAssetView> collections = collectionAssetsAdapter.getCollections();
		final List<VideoOverviewView> videoOverviews = new ArrayList<>(collections.size());
		for (final CollectionAssetView collection : collections) {
			if (collection.getVideoOverview() != null) {
				videoOverviews.add(collection.getVideoOverview());
			}
		}
		activity.queueVideos(PlayQueue.AddPosition.NEXT, VideoQueuedFromEnum.ZONE, zone.getId(), null, videoOverviews, true, true);
	}

	/**
	 * Returns true for an empty row as well, because the loop never runs.
	 */
	private boolean doesCollectionAdapterOnlyContainVideos(final CollectionAssetsAdapter<FRAGMENT> collectionAssetsAdapter) {
		final List<CollectionAssetView> collections = collectionAssetsAdapter.getCollections();
		for (final CollectionAssetView collection : collections) {
			if (collection.getVideoOverview() == null) {
				return false;
			}
		}
		return true;
	}

	@Override
	public int getCount() {
		return listZoneAssets.size();
	}

	@Override
	public Object getItem(int position) {
		return listZoneAssets.get(position);
	}

	/**
	 * Maps LARGE to 0 and SMALL to 1, matching getViewTypeCount, so ListView only hands a row a
	 * convertView of the same render type.
	 */
	@Override
	public int getItemViewType(int position) {
		final ZoneCollectionAssetView zoneAssetCollection = (ZoneCollectionAssetView) getItem(position);
		final int viewType;
		switch (zoneAssetCollection.getRenderType()) {
			case LARGE:
				viewType = 0;
				break;
			case SMALL:
				viewType = 1;
				break;
			default:
				throw new RuntimeException("The render type " + zoneAssetCollection.getRenderType() + " should have a layout assigned");
		}

		return viewType;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	/**
	 * Cancels every pending peek and empties the set, so a later startAnyRowPeekAnimations does
	 * nothing until getView registers a new eligible listener.
	 */
	public void stopAnyRowPeekAnimations() {
		for (final ZoneRowScrollListener zoneRowScrollListener : zoneRowScrollersWhoAreAnimating) {
			zoneRowScrollListener.cancelImmediately();
		}
		zoneRowScrollersWhoAreAnimating.clear();
	}

	/**
	 * Restarts each registered listener's cycle, beginning with the 1000 ms first delay.
	 */
	public void startAnyRowPeekAnimations() {
		for (final ZoneRowScrollListener zoneRowScrollListener : zoneRowScrollersWhoAreAnimating) {
			zoneRowScrollListener.startPeeking();
		}
	}

	/**
	 * Stored as the row view's tag; it keeps the inner views and the listener currently attached
	 * to the inner list.
	 */
	private class HolderItem {

		int position;
		final RecyclerView collectionsRecyclerView;
		final TextView listSeparatorTitle;
		final View separatorHeader;
		final View playAllCollection;
		ZoneAdapter<FRAGMENT>.ZoneRowScrollListener zoneRowScrollListener;

		HolderItem(int position, final RecyclerView recyclerView, final TextView listSeparatorTitle, final View separatorHeader, final View playAllCollection) {
			this.position = position;
			this.collectionsRecyclerView = recyclerView;
			this.listSeparatorTitle = listSeparatorTitle;
			this.separatorHeader = separatorHeader;
			this.playAllCollection = playAllCollection;
		}
	}

	/**
	 * Saves a row's horizontal offset on each scroll and drives the peek cycle. startPeeking posts
	 * the forward scroll after 1000 ms; when that scroll goes idle, the back scroll is posted
	 * after 500 ms; when that goes idle, the next forward scroll waits 5000 ms. A user drag ends
	 * the cycle and stores a preference that stops it for good.
	 */
	private class ZoneRowScrollListener extends RecyclerView.OnScrollListener {
		private final RecyclerView recyclerView;
		private final int row;
		private final LinearLayoutManager linearLayoutManager;
		private SlowerSmoothScroller slowerSmoothScroller;
		private boolean isRunningAutoPeekingAnimation;
		private boolean cancellationPending;
		private int timeToWaitForStartAnimation;
		private boolean needsToScrollBack;
		private final int offsetWidthOfElement;
		private Handler handler;
		private Runnable runnablePeekForward;
		private Runnable runnablePeekBackward;
		private int overallScrollPosition;

		ZoneRowScrollListener(final RecyclerView recyclerView, final int row, int startingScrollPosition, RenderTypeEnum renderType) {
			this.recyclerView = recyclerView;
			this.row = row;

			linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
			overallScrollPosition = startingScrollPosition;
			// Peeking needs a LARGE first row with more items than the peek target (over 2 on
			// tablets, over 1 otherwise) and no earlier user drag recorded.
			isRunningAutoPeekingAnimation = renderType == RenderTypeEnum.LARGE
					&& row == 0
					&& recyclerView.getAdapter().getItemCount() > (SessionInfo.INSTANCE.client == ClientEnum.TABLET_DEVICES ? 2 : 1)
					&& !SharedPreferencesUtil.getBooleanFromPreferences(activity, "PREFS_DONT_AUTOSCROLL_FIRST_ROW_ZONES");

			if (isRunningAutoPeekingAnimation) {
				if (startingScrollPosition > 0) {
					linearLayoutManager.scrollToPosition(0);
				}
				final int width;
				if (SessionInfo.INSTANCE.client == ClientEnum.TABLET_DEVICES) {
					width = res.getDisplayMetrics().widthPixels / 2;
				} else {
					width = res.getDisplayMetrics().widthPixels;
				}

				// Integer division runs first: a 1080 px phone gives 1080/100 = 10, then 850; a
				// 1600 px tablet gives 800/100 = 8, then 680.
				offsetWidthOfElement = width / 100 * 85;
				handler = new Handler(Looper.getMainLooper());
				runnablePeekForward = new Runnable() {
					@Override
					public void run() {
						// A pending cancel ends the cycle here instead of scrolling.
						if (cancellationPending) {
							isRunningAutoPeekingAnimation = false;
						} else {
							// Later forward peeks wait 5 s after the row has scrolled back.
							timeToWaitForStartAnimation = 5000;
							needsToScrollBack = true;
							slowerSmoothScroller.setTargetPosition(SessionInfo.INSTANCE.client == ClientEnum.TABLET_DEVICES ? 2 : 1);
							linearLayoutManager.startSmoothScroll(slowerSmoothScroller);
						}
					}
				};
				runnablePeekBackward = new Runnable() {
					@Override
					public void run() {
						// Scrolls back to item 0; a pending cancel stops the cycle after this last
						// return.
						slowerSmoothScroller.setTargetPosition(0);
						linearLayoutManager.startSmoothScroll(slowerSmoothScroller);
						needsToScrollBack = false;

						if (cancellationPending) {
							isRunningAutoPeekingAnimation = false;
						}
					}
				};
				slowerSmoothScroller = new SlowerSmoothScroller(linearLayoutManager, offsetWidthOfElement);

				zoneRowScrollersWhoAreAnimating.add(this);
				startPeeking();
			} else {
				// Marks a row that does not peek; handler stays null here, which is why
				// cancelImmediately checks it.
				offsetWidthOfElement = -1;
			}
		}

		@Override
		public void onScrollStateChanged(final RecyclerView recyclerView, int newState) {
			switch (newState) {
				// Each settled scroll alternates direction while peeking, using needsToScrollBack
				// to pick which one comes next.
				case RecyclerView.SCROLL_STATE_IDLE:
					if (isRunningAutoPeekingAnimation) {
						if (needsToScrollBack) {
							peekBackward();
						} else {
							peekForward();
						}
					}
					break;
				case RecyclerView.SCROLL_STATE_DRAGGING:
					// The preference saved here makes the eligibility check in the constructor
					// fail for later rows.
					if (isRunningAutoPeekingAnimation) {
						// User interrupted the auto scroll animation
						SharedPreferencesUtil.saveBooleanToPreferences(activity, "PREFS_DONT_AUTOSCROLL_FIRST_ROW_ZONES", true);
						cancelImmediately();
					}
					break;
			}
		}

		@Override
		public void onScrolled(final RecyclerView recyclerView, final int dx, final int dy) {
			// Sums horizontal deltas into an absolute offset, saved per zone type and row so
			// getView can restore it.
			overallScrollPosition += dx;
			activity.saveScrollPositionForRowInZone(zone.getZoneTypeId(), row, overallScrollPosition);
		}

		void peekBackward() {
			handler.postDelayed(runnablePeekBackward, 500);
		}

		void peekForward() {
			handler.postDelayed(runnablePeekForward, timeToWaitForStartAnimation);
		}

		void startPeeking() {
			cancellationPending = false;
			isRunningAutoPeekingAnimation = true;
			timeToWaitForStartAnimation = 1000;
			peekForward();
		}

		/**
		 * Removes both pending runnables so neither fires after a view is recycled or a drag.
		 */
		void cancelImmediately() {
			isRunningAutoPeekingAnimation = false;
			if (handler != null) {
				handler.removeCallbacks(runnablePeekBackward);
				handler.removeCallbacks(runnablePeekForward);
			}
		}
	}

	private class SlowerSmoothScroller extends LinearSmoothScroller {

		final LinearLayoutManager layoutManager;
		final int offsetWidthOfElement;

		SlowerSmoothScroller(final LinearLayoutManager layoutManager, final int offsetWidthOfElement) {
			super(activity);
			this.layoutManager = layoutManager;
			this.offsetWidthOfElement = offsetWidthOfElement;
		}

		/**
		 * 250 divided by densityDpi gives milliseconds per pixel, which is 250 ms per inch of
		 * travel at any density.
		 */
		@Override
		protected float calculateSpeedPerPixel(final DisplayMetrics displayMetrics) {
			// Change the number to change the speed. The smaller value, the faster scrolling is.
			return 250f / displayMetrics.densityDpi;
		}

		/**
		 * Shifts the stopping point of the peek by offsetWidthOfElement pixels from where the
		 * default snapping would leave the target.
		 */
		@Override
		public int calculateDxToMakeVisible(View view, int snapPreference) {
			return super.calculateDxToMakeVisible(view, snapPreference) + offsetWidthOfElement;
		}

		/**
		 * Delegates the scroll direction to the layout manager, which LinearSmoothScroller needs
		 * to head toward an item that is not yet laid out.
		 */
		@Override
		public PointF computeScrollVectorForPosition(int targetPosition) {
			return layoutManager.computeScrollVectorForPosition(targetPosition);
		}
	}
}
