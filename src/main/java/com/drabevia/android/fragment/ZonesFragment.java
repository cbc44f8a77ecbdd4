/*
 * Shows a horizontal carousel of zones and, under it, a list of the selected zone's content. On
 * first display it requests all zones and chooses a selected one. It then inflates one carousel
 * item per zone and records each item's scroll range in a ZoneMapping. Tapping an item, or letting
 * a scroll come to rest on another item, restyles the items and runs a 400 ms colour and nav-width
 * animation. Only when that animation ends without being cancelled are the zone's assets requested
 * and a ZoneAdapter installed. selectedIndex, zoneMappings and the two request fields are shared
 * by all these callbacks, and stopZoneLoadingAndClean clears the loaded content before each new
 * selection.
 */
package com.drabevia.android.fragment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.IntEvaluator;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.drabevia.android.AppConstants;
import com.drabevia.android.DirtyElementEnum;
import com.drabevia.android.R;
import com.drabevia.android.SessionInfo;
import com.drabevia.android.VZAlert;
import com.drabevia.android.adapter.ZoneAdapter;
import com.drabevia.android.adapter.ZonesMetadataAdapter;
import com.drabevia.android.analytic.AnalyticManager;
import com.drabevia.android.dialog.RetryDialogFragment;
import com.drabevia.android.rest.RestRequestResponseListener;
import com.drabevia.android.rest.zone.RestZoneAll;
import com.drabevia.android.rest.zone.RestZoneAssets;
import com.drabevia.android.util.ColorUtil;
import com.drabevia.android.util.LayoutUtils;
import com.drabevia.android.util.backstack.FragmentDisplayReasonEnum;
import com.drabevia.android.util.backstack.FragmentInitializing;
import com.drabevia.android.view.ZoneCarouselView;
import com.drabevia.gangnam.dc.domain.request.EmptyAuthenticatedRequest;
import com.drabevia.gangnam.dc.domain.request.RequestId;
import com.drabevia.gangnam.dc.domain.response.StatusEnum;
import com.drabevia.gangnam.dc.domain.response.zone.ResponseZoneAssetCollections;
import com.drabevia.gangnam.dc.domain.response.zone.ResponseZones;
import com.drabevia.gangnam.dc.domain.zone.ZoneBasicView;

import java.util.ArrayList;
import java.util.List;

public class ZonesFragment extends BaseStarEnabledFragment {

	private static final String TAG = "ZonesFragment";

	/**
	 * Non-null only while an asset request is in flight; the callbacks, onStop and
	 * stopZoneLoadingAndClean set it back to null, which is how the cancel paths know whether
	 * there is anything to cancel.
	 */
	private RestZoneAssets restZoneAssets;
	/**
	 * Non-null only while the zone list request is in flight; both callbacks and onStop reset it.
	 */
	private RestZoneAll restZoneAll;

	private ZoneCarouselView viewCarousel;
	private LinearLayout zoneMetadata;
	private ListView lvZoneContent;

	/**
	 * Zones from the last successful list response, in the same order as the carousel children and
	 * zoneMappings.
	 */
	private List<ZoneBasicView> zones;
	private ZonesMetadataAdapter adapterCarousel;
	private ZoneAdapter<ZonesFragment> zoneAdapter;

	/**
	 * Index into zones and zoneMappings of the highlighted item; it stays -1 when a response holds
	 * no zones.
	 */
	private int selectedIndex;
	/**
	 * One entry per carousel child; set to null while the carousel is rebuilt and refilled by
	 * addZoneMappings.
	 */
	private List<ZoneMapping> zoneMappings;
	/**
	 * Zone whose assets were last requested; requestZone skips a zone with the same id, so this is
	 * cleared wherever a load is abandoned.
	 */
	private ZoneBasicView selectedZone;

	/**
	 * Type id matched against each zone on every reload so the same kind of zone stays selected
	 * after a retry; as a long field it starts at 0 before any zone sets it.
	 */
	private long selectedZoneTypeId;

	//UI elements
	private ImageButton zoneCarouselNavLeft;
	private ImageButton zoneCarouselNavRight;
	/**
	 * Inner nav container whose width sizeAnimation animates to the selected zone name's width.
	 */
	private View zoneCarouselNavView;

	/**
	 * Latest selection animation; cancelling it in onStop runs its cancel listener, which clears
	 * the content and selectedZone.
	 */
	private AnimatorSet animatorSet;

	// LIFECYCLE //

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment's container attaches the returned view
		// itself.
		return inflater.inflate(R.layout.fragment_zone, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Views are looked up once here; the lifecycle methods and listeners below use them
		// without null checks.
		viewCarousel = (ZoneCarouselView) view.findViewById(R.id.zoneCarousel);
		viewCarousel.setSmoothScrollingEnabled(true);
		zoneMetadata = (LinearLayout) view.findViewById(R.id.zoneMetadata);
		lvZoneContent = (ListView) view.findViewById(R.id.zoneContent);
		lvZoneContent.setScrollingCacheEnabled(false);
		zoneCarouselNavLeft = (ImageButton) view.findViewById(R.id.zoneCarouselNavLeft);
		zoneCarouselNavRight = (ImageButton) view.findViewById(R.id.zoneCarouselNavRight);
		zoneCarouselNavView = view.findViewById(R.id.zoneCarouselInnerNavs);

		// One-shot listener: it unregisters itself on the first layout pass and does nothing more.
		view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout() {
				LayoutUtils.removeOnGlobalLayoutListener(view, this);
			}
		});
	}

	/**
	 * Moves the nav buttons around the selected zone's name; any failure, such as zoneMappings
	 * being null or selectedIndex out of range, is logged rather than thrown.
	 */
	private void lockZone() {
		try {
			TextView textView = (TextView) zoneMappings.get(this.selectedIndex).zoneItem.findViewById(R.id.zoneName);
			actualCentreLock(textView, zoneCarouselNavLeft, zoneCarouselNavRight);
		} catch (Exception ex) {
			VZAlert.logError(TAG, "Couldn't lock zone", "Error occurred locking the zone, zones:" + this.zones + ", zoneMappings:" + this.zoneMappings + ", selectedIndex:" + this.selectedIndex, ex);
		}
	}

	@Override
	public int getActionBarTitleIcon() {
		return R.drawable.ic_drabevia_symbol;
	}

	@Override
	public CharSequence getActionBarTitleText() {
		return getString(R.string.title_drabevia);
	}

	/**
	 * A null zoneAdapter means no content is loaded, which covers both the first display and the
	 * time after stopZoneLoadingAndClean; in either case the whole zone list is requested again.
	 * Otherwise only the row peek animations restart.
	 */
	@Override
	protected void fragmentIsBeingDisplayed(FragmentDisplayReasonEnum displayReason) {
		if(zoneAdapter == null) {
			showZones();
		}
		else {
			zoneAdapter.startAnyRowPeekAnimations();
		}
	}

	@Override
	public void refreshDueToStarChanges() {
		// Star changes only need the rows redrawn, so the existing adapter is notified and no
		// request is made.
		if(zoneAdapter != null){
			zoneAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public String getScreenName() {
		// Returns null until a zone is selected; requestZone assigns selectedZone before reading
		// this for analytics.
		return selectedZone != null ? "Zone - " + selectedZone.getZoneType() : null;
	}

    @Override
    protected boolean refreshDirtyElement(DirtyElementEnum dirtyPageElement) {
        return false;
    }

    /**
     * Builds an authenticated request from the SessionInfo values and fetches the zone list. The
     * retry policy is set before makeRequest so that it covers this request.
     */
    @SuppressWarnings("unchecked")
	private void showZones() {
		this.restZoneAll = new RestZoneAll(SessionInfo.INSTANCE.restUrl, new EmptyAuthenticatedRequest(
				SessionInfo.INSTANCE.client, SessionInfo.INSTANCE.applicationMode,
				AppConstants.APPLICATION_VERSION, AppConstants.APPLICATION_VERSION_DETAIL,
				"X87ZQA", SessionInfo.INSTANCE.accessToken,
				SessionInfo.INSTANCE.sessionId, SessionInfo.INSTANCE.countryId,
				SessionInfo.INSTANCE.language,SessionInfo.INSTANCE.age
		), new RestRequestResponseListener<ResponseZones>() {

			@Override
			public void success(ResponseZones restResponse) {
				// Clearing the field marks the request finished, so onStop will not cancel it.
				restZoneAll = null;
				zones = restResponse.getZones();
				// Chooses the zone to select. A zone whose type id equals selectedZoneTypeId wins
				// at once. Otherwise the first zone is the fallback, and any later zone flagged
				// for startup replaces it, so the last flagged zone wins. Example: with type ids
				// [5, 7, 9], selectedZoneTypeId 3 and only zone 9 flagged, index 0 becomes the
				// default and then index 2 replaces it. The result is selectedIndex 2 and
				// selectedZoneTypeId 9.
				int defaultSelectedIndex = -1;
				long defaultSelectedZoneTypeId = -1;
				selectedIndex = -1;
				for (int i = 0; i < zones.size(); i++) {
					ZoneBasicView zone = zones.get(i);
					if(zone.getZoneTypeId() == selectedZoneTypeId) {
						selectedIndex = i;
						break;
					}
					else if(zone.isSelectedOnStartup() || defaultSelectedIndex == -1){
						defaultSelectedIndex = i;
						defaultSelectedZoneTypeId = zone.getZoneTypeId();
					}
				}

				// Only a fallback choice updates selectedZoneTypeId; a match already has the right
				// id.
				if(selectedIndex==-1) {
					selectedIndex = defaultSelectedIndex;
					selectedZoneTypeId = defaultSelectedZoneTypeId;
				}

				Log.d(TAG, "Zones have been set, selectedIndex:" + selectedIndex + ", selectedZoneTypeId:" + selectedZoneTypeId);

				//reset the UI and set the list of zones
				viewCarousel.setOnTouchListener(null);
				viewCarousel.setOnScrollStoppedListener(null);
				zoneMappings = null;
				// addZoneMappings maps every child of zoneMetadata, so old items must go first or
				// they would be mapped as well.
				zoneMetadata.removeAllViews();

				// Each item's view tag holds its position. Tapping the item that is already
				// selected does nothing. Any other tap clears the loaded content, restyles the
				// items and queues a scroll that centres the new item. It then animates, and only
				// after the animation requests the zone.
				adapterCarousel = new ZonesMetadataAdapter(activity, R.layout.list_item_zone, zones, new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						int position = (Integer) view.getTag();
						if(position != selectedIndex) {
							stopZoneLoadingAndClean();
							if (zoneMappings != null && zoneMappings.size() != 0) {
								selectItemStyles(zoneMappings.get(position));
								// The scroll is queued only while the fragment still has a view to
								// lay out.
								if (getView() != null) {
									smoothScrollToSelectedIndex();
								}
								runAnimationsAndRequestZone(zoneMappings.get(position).zone);
							}
						}
					}
				});

				try {
					int count = zones.size();
					for (int i = 0; i < count; i++) {
						// Passing no convertView gives a fresh item view for each zone, since
						// every item is kept in the carousel.
						LinearLayout zoneItem = (LinearLayout) adapterCarousel.getView(i, null, null);
						zoneMetadata.addView(zoneItem);
					}

					addZoneMappings();
					// An empty zone list leaves nothing selected and requests nothing.
					if (zoneMappings != null && zoneMappings.size() != 0) {
						selectItemStyles(zoneMappings.get(selectedIndex));
						postScrollToSelectedIndex();
						runAnimationsAndRequestZone(zoneMappings.get(selectedIndex).zone);
					}
				} catch (Exception ex) {
					VZAlert.logError(TAG, "Couldn't build zone carousel", "Error occurred building zones carousel, zones:" + String.valueOf(zones) + ", zoneMappings:" + String.valueOf(zoneMappings), ex);
				}

				// Listeners are reattached even when building the carousel threw.
				viewCarousel.setOnTouchListener(onTouchListener);
				viewCarousel.setOnScrollStoppedListener(onScrollLand);
			}

			@Override
			public void failure(StatusEnum status, String statusMessage, Throwable e) {
				// The error is logged only while a session id is set. The retry dialog is shown
				// either way; its retry reruns showZones, and pressing back does nothing.
				restZoneAll = null;
				//if session is gone we need to be quiet
				if(SessionInfo.INSTANCE.sessionId > 0) {
					VZAlert.logError(TAG, "Failed to load zones", "Error trying to load zones, status:" + status + ", statusMessage:" + statusMessage, e);
				}
				activity.showDialogFragment(RetryDialogFragment.class,
						new FragmentInitializing<DirtyElementEnum, RetryDialogFragment>() {
							@Override
							public void initialiseFragment(RetryDialogFragment fragment) {
								fragment.setRetryDialogEvents(new RetryDialogFragment.RetryDialogEvents() {
									@Override
									public void retry() {
										showZones();
									}
									@Override
									public void backPressed() {
									}
								});
							}
						}, null, false);
			}
		}, true);
		restZoneAll.setRetryPolicyIncremental(3,1000,1.5);
		restZoneAll.makeRequest();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Pairs with onPause, so scroll-stopped events can change the selection only while the
		// fragment is resumed.
		viewCarousel.setOnScrollStoppedListener(onScrollLand);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Stop any row peek animations while hidden
		if(hidden && this.zoneAdapter != null) {
			this.zoneAdapter.stopAnyRowPeekAnimations();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		viewCarousel.setOnScrollStoppedListener(null);
	}

	@Override
	public void onStop() {
		super.onStop();
		// Cancels whatever is still in flight. selectedZone is cleared only along with a pending
		// asset request, so requestZone can ask for that same zone again later.
		if (restZoneAll != null) {
			restZoneAll.cancelRequest();
			restZoneAll = null;
		}
		if(restZoneAssets != null) {
			restZoneAssets.cancelRequest();
			restZoneAssets = null;
			selectedZone = null;
		}
		if(animatorSet != null) {
			animatorSet.cancel();
		}
		if(zoneAdapter != null) {
			zoneAdapter.stopAnyRowPeekAnimations();
		}
	}

	// SCROLL LISTENERS //

	private final ZoneCarouselView.OnScrollStoppedListener onScrollLand = new ZoneCarouselView.OnScrollStoppedListener() {

		// Runs when the carousel comes to rest at scroll offset scrollX. If the offset is still
		// inside the selected item's range, the carousel only snaps back to that item's centre.
		// Otherwise it clears the content, selects the item whose range holds the offset, and
		// snaps to that item. If no range holds the offset, the content stays cleared and there is
		// no snap.
		@Override
		public void onScrollStopped(View v) {
			// Queued before the selection may change below; the listener reads selectedIndex only
			// when the next layout pass runs.
			smoothScrollToSelectedIndex();

			ZoneCarouselView carouselView = (ZoneCarouselView)v;

			int position = v.getScrollX();

			ZoneMapping current = zoneMappings.get(selectedIndex);
			// Ranges are half-open, so an offset exactly on a boundary belongs to the item on the
			// right.
			if (position >= current.left && position < current.right) {
				carouselView.smoothScrollBy(current.center - position, 0);
			} else {
				stopZoneLoadingAndClean();

				//Where are we?
				for (ZoneMapping zoneMapping : zoneMappings) {
					//Is the scroll position within this zone?
					if (position >= zoneMapping.left
							&& position < zoneMapping.right) {

						// If the user scrolled onto a different zone
						if (!zoneMapping.equals(zoneMappings.get(selectedIndex))) {

							// Restyle the selection and load the new zone
							selectItemStyles(zoneMapping);
							// selectItemStyles must run first, because colorTransition and
							// sizeAnimation read the new selectedIndex.
							runAnimationsAndRequestZone(zoneMapping.zone);
						}

						// Snap to centre of target view to lock view in centre
						carouselView.smoothScrollBy(zoneMapping.center - position, 0);

					}
				}
			}
		}

	};

	/**
	 * Lifting the finger starts the carousel's scroller task, and any other action sets its cancel
	 * flag. Returning false leaves the event to the carousel's own scrolling.
	 */
	private final View.OnTouchListener onTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {

			if(event.getAction() == MotionEvent.ACTION_UP) {
				((ZoneCarouselView) v).startScrollerTask();
			} else {
				((ZoneCarouselView) v).setCancelScrollerTask(true);
			}

			//Still need the View.OnTouchListener to handle the event in normal behaviour;
			return false;
		}
	};

	/**
	 * Jumps without animation once the new items have been laid out. Index 0 is skipped because
	 * its mapped centre is scroll offset 0.
	 */
	private void postScrollToSelectedIndex() {
		viewCarousel.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@SuppressWarnings("deprecation")
					public void onGlobalLayout() {
						LayoutUtils.removeOnGlobalLayoutListener(viewCarousel, this);
						if(selectedIndex != 0) {
							viewCarousel.scrollTo(zoneMappings.get(selectedIndex).center, 0);
						}
					}
				}
		);
	}

	/**
	 * Smoothly centres the selected item after the next layout pass, reading selectedIndex at that
	 * moment.
	 */
	private void smoothScrollToSelectedIndex() {
		viewCarousel.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@SuppressWarnings("deprecation")
					public void onGlobalLayout() {
						LayoutUtils.removeOnGlobalLayoutListener(viewCarousel, this);
						viewCarousel.smoothScrollTo(zoneMappings.get(selectedIndex).center, 0);
					}
				}
		);
	}

	/**
	 * Colour animators and the width animator play together. Setting the duration on the set gives
	 * every child 400 ms, which also overrides the width animator's own 200 ms. The zone is
	 * requested from the end callback.
	 */
	private void runAnimationsAndRequestZone(ZoneBasicView zone) {
		animatorSet = new AnimatorSet();

		List<Animator> animatorList = this.colorTransition();
		animatorList.add(this.sizeAnimation());

		if(animatorList.size() > 0) {
			animatorSet.setDuration(400);
			animatorSet.playTogether(animatorList);
		}

		animatorSet.addListener(new Animator.AnimatorListener() {
			// Animator calls onAnimationEnd after onAnimationCancel as well, so this flag stops a
			// cancelled animation from still requesting its zone.
			private boolean cancelled;

			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				if (!cancelled) {
					requestZone(zone);
				}
			}

			@Override
			public void onAnimationCancel(Animator animation) {
				// A cancelled selection leaves no content loaded and no selected zone, so the next
				// requestZone always fetches.
				cancelled = true;
				stopZoneLoadingAndClean();
				selectedZone = null;
			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}
		});

		animatorSet.start();
	}

	/**
	 * Animates the inner nav container from its current laid-out width to the measured width of
	 * the selected zone's name. Each frame shows the nav buttons and writes the width back through
	 * the layout params so the container is laid out again.
	 */
	private ValueAnimator sizeAnimation() {
		final TextView textView = (TextView) zoneMappings.get(selectedIndex).zoneItem.findViewById(R.id.zoneName);
		zoneCarouselNavView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		int widthFrom = zoneCarouselNavView.getWidth();

		textView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		actualCentreLock(textView, zoneCarouselNavLeft, zoneCarouselNavRight);
		int widthTo = textView.getMeasuredWidth();

		ValueAnimator sizeAnimation = ValueAnimator.ofObject(new IntEvaluator(), widthFrom, widthTo);

		sizeAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animator) {

				if(!zoneCarouselNavLeft.isShown()) {
					zoneCarouselNavLeft.setVisibility(View.VISIBLE);
				}
				if(!zoneCarouselNavRight.isShown()) {
					zoneCarouselNavRight.setVisibility(View.VISIBLE);
				}

				LinearLayout.LayoutParams zoneCarouselInnerNavsLayoutParams = (LinearLayout.LayoutParams) zoneCarouselNavView.getLayoutParams();
				// The width must be set on the params and then reapplied with setLayoutParams, or
				// the layout would not update.
				zoneCarouselInnerNavsLayoutParams.width = (Integer) animator.getAnimatedValue();
				zoneCarouselNavView.setLayoutParams(zoneCarouselInnerNavsLayoutParams);
			}
		});
		sizeAnimation.setDuration(200);

		return sizeAnimation;
	}

	/**
	 * Moves the left button to the anchor's x/y and the right button to the anchor's x plus its
	 * measured width. For example, an anchor at x 120 and 300 wide puts the right target at 420.
	 * Duration 0 applies the end offset at once, and fillAfter keeps it. View animations move only
	 * what is drawn, not the buttons' layout bounds.
	 */
	private void actualCentreLock(TextView anchorView, ImageButton navLeft, ImageButton navRight) {
		int widthAnchor = anchorView.getMeasuredWidth();

		// Move left nav centre lock
		TranslateAnimation translationForLeftNav = new TranslateAnimation(navLeft.getX(), anchorView.getX(), navLeft.getY(), anchorView.getY());
		translationForLeftNav.setFillAfter(true);
		translationForLeftNav.setDuration(0);
		navLeft.startAnimation(translationForLeftNav);

		// Move right nav centre lock
		TranslateAnimation translationForRightNav = new TranslateAnimation(navRight.getX(), anchorView.getX() + widthAnchor, navRight.getY(), anchorView.getY());
		translationForRightNav.setFillAfter(true);
		translationForRightNav.setDuration(0);
		navRight.startAnimation(translationForRightNav);
	}

	/**
	 * Builds colour animators for a change of selection. The background goes from its current
	 * colour, or 0 when there is none, to the selected zone's colour. Every item's text targets
	 * the one overlay colour that ColorUtil derives from that background. Items that can be seen
	 * animate; items out of view switch at once. The nav button images are chosen only in that
	 * out-of-view branch: dark images when the text colour is black, light ones otherwise.
	 */
	private List<Animator> colorTransition() {
		List<Animator> animators = new ArrayList<>();

		final int zoneColorFrom;
		if(zoneMetadata.getBackground() != null) {
			// After the first transition the background is the ColorDrawable that
			// setBackgroundColor installs.
			zoneColorFrom = ((ColorDrawable) zoneMetadata.getBackground()).getColor();
		}
		else {
			zoneColorFrom = 0;
		}
		final int zoneColorTo = LayoutUtils.convertHexStringToColor(zoneMappings.get(selectedIndex).zone.getColourHex(), 80);

		Rect scrollBounds = new Rect();
		viewCarousel.getHitRect(scrollBounds);

		for(ZoneMapping zoneMapping : zoneMappings){
			final TextView textView = (TextView) zoneMapping.zoneItem.findViewById(R.id.zoneName);
			int textColorFrom = textView.getCurrentTextColor();
			int textColorTo = ColorUtil.getOverlayColorByBackgroundColor(zoneColorTo);

			if (textColorFrom != textColorTo) {

				// getLocalVisibleRect overwrites the rect with the item's visible part and returns
				// whether any of it is visible.
				if(zoneMapping.zoneItem.getLocalVisibleRect(scrollBounds)) {

					ValueAnimator textColorAnimation =
							ValueAnimator.ofObject(new ArgbEvaluator(), textColorFrom, textColorTo);

					textColorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
						@Override
						public void onAnimationUpdate(ValueAnimator animator) {
							textView.setTextColor((Integer) animator.getAnimatedValue());
						}
					});

					textColorAnimation.setDuration(400);
					animators.add(textColorAnimation);
				}
				else{
					textView.setTextColor(textColorTo);
					if(textColorTo == Color.BLACK) {
						zoneCarouselNavLeft.setImageResource(R.drawable.button_nav_left_dark);
					} else {
						zoneCarouselNavLeft.setImageResource(R.drawable.button_nav_left);
					}
					if(textColorTo == Color.BLACK) {
						zoneCarouselNavRight.setImageResource(R.drawable.button_nav_right_dark);
					} else {
						zoneCarouselNavRight.setImageResource(R.drawable.button_nav_right);
					}
				}
			}
		}
		// The background animator is added only when the colour changes; the set still runs with
		// at least the width animator.
		if(zoneColorFrom != zoneColorTo) {
			ValueAnimator zoneColorAnimation =
					ValueAnimator.ofObject(new ArgbEvaluator(), zoneColorFrom, zoneColorTo);
			zoneColorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animator) {
					zoneMetadata.setBackgroundColor((Integer) animator.getAnimatedValue());
				}
			});

			zoneColorAnimation.setDuration(400);
			animators.add(zoneColorAnimation);
		}

		return animators;
	}

	/**
	 * left, center and right are carousel scroll offsets, not positions in the content. center is
	 * the scrollX that puts the item at the middle of the screen, and left and right are the
	 * offsets at which the screen's middle crosses the item's edges.
	 */
	private class ZoneMapping {
		final int left;
		final int center;
		final int right;
		final ZoneBasicView zone;
		final LinearLayout zoneItem;
		ZoneMapping(int left, int center, int right, ZoneBasicView zone, LinearLayout zoneItem) {
			this.left = left;
			this.center = center;
			this.right = right;
			this.zone = zone;
			this.zoneItem = zoneItem;
		}
	}

	/**
	 * The argument must be an element of the current zoneMappings. indexOf compares by reference,
	 * because ZoneMapping does not override equals.
	 */
	private void selectItemStyles(ZoneMapping zoneMapping) {
		removeSelectedStyle(zoneMappings.get(selectedIndex));
		selectedIndex = zoneMappings.indexOf(zoneMapping);
		applySelectedStyle(zoneMappings.get(selectedIndex));
	}

	/**
	 * Appends one mapping per carousel child, so the caller must first set zoneMappings to null,
	 * as showZones does. The first item gets a left margin and the last a right margin of
	 * (screenWidth - itemWidth) / 2, so both ends can reach the middle of the screen. Example:
	 * screen 1080, first item 200 wide gives margin 440, left -540, center 0, right 100. A next
	 * item 300 wide gives left 100, center 250, right 400. An item wider than the screen gets a
	 * negative margin.
	 */
	private void addZoneMappings() {
		if (zoneMappings == null) {
			zoneMappings = new ArrayList<>();
		}
		int count = zoneMetadata.getChildCount();

		DisplayMetrics displayMetrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		int screenWidth = displayMetrics.widthPixels;

		int lastRight = 0;
		for (int i = 0; i < count; i++) {

			LinearLayout zoneItem = (LinearLayout) zoneMetadata.getChildAt(i);
			LinearLayout.LayoutParams lpItem = (LinearLayout.LayoutParams) zoneItem.getLayoutParams();
			zoneItem.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
			int itemWidth = zoneItem.getMeasuredWidth();

			// Pad the first and last items so they can be centred on screen in the carousel
			int margin = (screenWidth - itemWidth) / 2;

			if (i == 0 || i == count - 1) {
				// With a single item it is both first and last, and only the left margin is set.
				if (i == 0) {
					lpItem.leftMargin = margin;
				} else {
					lpItem.rightMargin = margin;
				}
				zoneItem.setLayoutParams(lpItem);
			}

			// Measured again after the margin change; the measured width excludes margins, and the
			// margin is added separately in the first item's calculation.
			zoneItem.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
			itemWidth = zoneItem.getMeasuredWidth();

			lpItem = (LinearLayout.LayoutParams) zoneItem.getLayoutParams();
			int leftMargin = lpItem.leftMargin;

			int left;
			int center;
			int right;
			if (i == 0) { // First item
				left = -1 * (itemWidth / 2 + leftMargin);
				center = left + leftMargin + itemWidth / 2;
				right = itemWidth / 2;
			} else {
				left = lastRight;
				center = left + itemWidth / 2;
				right = left + itemWidth;
			}

			ZoneMapping zoneMapping = new ZoneMapping(left, center, right, adapterCarousel.getItem(i), zoneItem);
			zoneMappings.add(zoneMapping);

			if (i == count - 1) { // Last item
				lastRight = 0;
			} else {
				lastRight = zoneMapping.right;
			}
		}
	}

	/**
	 * Does nothing when this zone's id is already selected. Otherwise it clears the old content,
	 * records the zone, tracks the screen view, and fetches the zone's assets with the same retry
	 * policy as the zone list. After a failure selectedZone still names this zone, so asking for
	 * it again is skipped until something clears selectedZone.
	 */
	private void requestZone(final ZoneBasicView zone) {
		if (selectedZone == null || selectedZone.getId() != zone.getId()) {
			stopZoneLoadingAndClean();
			selectedZone = zone;

			//Set the screen name for Analytics Screen Tracking
			AnalyticManager.INSTANCE.trackScreenView(getScreenName());

			restZoneAssets = new RestZoneAssets(SessionInfo.INSTANCE.restUrl, new RequestId(
					SessionInfo.INSTANCE.client, SessionInfo.INSTANCE.applicationMode,
					AppConstants.APPLICATION_VERSION, AppConstants.APPLICATION_VERSION_DETAIL,
					"X87ZQA", SessionInfo.INSTANCE.accessToken,
					SessionInfo.INSTANCE.sessionId, SessionInfo.INSTANCE.countryId,
					SessionInfo.INSTANCE.language,SessionInfo.INSTANCE.age,
					zone.getId()
				),
				 new RestRequestResponseListener<ResponseZoneAssetCollections>() {
					@Override
					public void success(ResponseZoneAssetCollections response) {
						restZoneAssets = null;
						// The adapter and scroll listener are installed only on success, each
						// bound to the zone the request was made for.
						zoneAdapter = new ZoneAdapter<ZonesFragment>(ZonesFragment.this, response.getZoneAssets(), zone);
						lvZoneContent.setAdapter(zoneAdapter);
						lvZoneContent.setOnScrollListener(new ZoneScrollListener(zone, zoneAdapter));
					}

					@Override
					public void failure(StatusEnum status, String statusMessage, Throwable e) {
						restZoneAssets = null;
						VZAlert.logError(TAG, "ZonesFragment could not load zone", "Failed to get zone data for zoneId:" + zone.getId() + " - " + statusMessage, e);
						Toast.makeText(activity, activity.getString(R.string.error), Toast.LENGTH_SHORT).show();
					}
				}, true);
			restZoneAssets.setRetryPolicyIncremental(3, 1000, 1.5);
			restZoneAssets.makeRequest();
		}
	}

	/**
	 * Cancels any pending asset load and empties the content list. Because it nulls zoneAdapter,
	 * the next fragmentIsBeingDisplayed reloads the whole zone list.
	 */
	private void stopZoneLoadingAndClean() {
		if(restZoneAssets != null){
			restZoneAssets.cancelRequest();
			restZoneAssets = null;
		}
		if(zoneAdapter != null) {
			zoneAdapter.stopAnyRowPeekAnimations();
		}
		zoneAdapter = null;
		lvZoneContent.setAdapter(null);
		lvZoneContent.setOnScrollListener(null);
	}

	/**
	 * Keeps the adapter it was created with, so it stops that adapter's animations even after the
	 * zoneAdapter field changes.
	 */
	private class ZoneScrollListener implements ListView.OnScrollListener {
		private final ZoneBasicView zone;
		private final ZoneAdapter zoneAdapter;

		ZoneScrollListener(ZoneBasicView zone, ZoneAdapter zoneAdapter) {
			this.zone = zone;
			this.zoneAdapter = zoneAdapter;
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// Stop any row peek animations once the first row has scrolled out of view
			if(firstVisibleItem > 0) {
				this.zoneAdapter.stopAnyRowPeekAnimations();
			}
		}
	}

	/**
	 * Resets a zone name to the regular style; a null mapping is ignored.
	 */
	private void removeSelectedStyle(ZoneMapping zoneMapping) {
		if (zoneMapping != null) {
			TextView textView = (TextView) zoneMapping.zoneItem.findViewById(R.id.zoneName);
			textView.setTextAppearance(activity, R.style.Theme_Gangnam_textLarger);
		}
	}

	/**
	 * Marks the selected zone name bold; a null mapping is ignored.
	 */
	private void applySelectedStyle(ZoneMapping zoneMapping) {
		if (zoneMapping != null) {
			TextView textView = (TextView) zoneMapping.zoneItem.findViewById(R.id.zoneName);
			textView.setTextAppearance(activity, R.style.Theme_Gangnam_textLarger_bold);
		}
	}

	/**
	 * Redraws the content rows when an adapter exists; before any zone content loads it does
	 * nothing.
	 */
	public void refreshZonesAdapter() {
		if(this.zoneAdapter != null){
			this.zoneAdapter.notifyDataSetChanged();
		}
	}

}
