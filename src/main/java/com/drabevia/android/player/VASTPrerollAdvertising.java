package com.drabevia.android.player;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ois.android.OIS;
import com.ois.android.controller.OISinstreamController;
import com.drabevia.android.player.media.IMedia;

import java.util.HashSet;
import java.util.Set;

/**
 * Requests and plays VAST pre-roll adverts through the OIS Instream SDK and hands control back to the player once
 * the advertising block has finished.
 * 
 * advertPlaybackStats tracks when the last block was shown and how many adverts have been requested, so that adverts
 * are only requested after the initial delay or refresh time has expired and at most backToBackNumber (or
 * backToBackNumberFirstBreak for the first block) adverts are played in a row.
 */
public class VASTPrerollAdvertising<PLAYER extends AbstractPlayer<PLAYER, CONTROLLER, STARTREASON, COMPLETIONREASON, MEDIA, PLAYERSTATS>, CONTROLLER extends AbstractController<PLAYER, CONTROLLER, STARTREASON, COMPLETIONREASON, MEDIA, PLAYERSTATS>, STARTREASON extends StartReason, COMPLETIONREASON extends CompletionReason, MEDIA extends IMedia, PLAYERSTATS extends BasicPlayerStats<STARTREASON, COMPLETIONREASON>> implements OISinstreamController.ResponseListener, View.OnLayoutChangeListener {

	private static final String TAG = "VASTPrerollAdvertising";

	/**
	 * Counters and timestamps used to decide when the next advert may be requested
	 */
	public static class AdvertPlaybackStats {

		/**
		 * The last time an advert finished, or when these stats were created if none has been shown yet
		 */
		private long dateLastShown;

		/**
		 * The number of adverts requested in the current advertising block
		 */
		private int advertsConsecutivelyShown = 0;

		/**
		 * The total number of adverts requested
		 */
		private int totalAdvertsRequested = 0;

		/**
		 * The total number of advertising blocks started
		 */
		private int totalAdvertBlocksRequested = 0;

		/**
		 * Constructor has package access
		 */
		AdvertPlaybackStats() {
			// Starting the clock at creation makes the initial delay count from when the stats
			// object is made, not from the first request. With initialDelay 30000, no advert is
			// requested until 30 seconds after that.
			dateLastShown = System.currentTimeMillis();
		}

		/**
		 * @return The last time an advert finished, or when these stats were created if none has been shown yet
		 */
		public long getDateLastShown() {
			return dateLastShown;
		}

		/**
		 * @return The number of adverts requested in the current advertising block
		 */
		public int getAdvertsConsecutivelyShown() {
			return advertsConsecutivelyShown;
		}

		/**
		 * @return The total number of adverts requested
		 */
		public int getTotalAdvertsRequested() {
			return totalAdvertsRequested;
		}

		/**
		 * @return The total number of advertising blocks started
		 */
		public int getTotalAdvertBlocksRequested() {
			return totalAdvertBlocksRequested;
		}
	}

	/**
	 * Created on the first preroll request
	 */
	private OISinstreamController instreamSDK;

	/**
	 * Show a toast when the first advert of a new block starts
	 */
	private boolean showToastOnFirstAdOfNewBlock;

	/**
	 * Show a toast when media is requested while an advert is playing
	 */
	private boolean showToastIfMediaIsRequestedWhileAdIsPlaying;
	private String toastMessageWhenAdvertIsPlaying;

	/**
	 * Text for the click thru confirmation dialog
	 */
	private String clickThruTitle;
	private String clickThruMessage;
	private String clickThruPositiveButtonText;
	private String clickThruNegativeButtonText;

	private final AbstractPlayer<PLAYER, CONTROLLER, STARTREASON, COMPLETIONREASON, MEDIA, PLAYERSTATS> player;

	/**
	 * Used for dialogs, toasts and string resources
	 */
	private final Context context;

	/**
	 * The layout the instream SDK shows adverts in - adverts are disabled if this is not set
	 */
	private RelativeLayout relativeLayout;

	/**
	 * The VAST request URL - adverts are disabled if this is null or empty
	 */
	private String url;

	/**
	 * Milliseconds after the last advert before a new advertising block may start
	 */
	private int refreshTime;

	/**
	 * The maximum number of adverts in a block after the first block
	 */
	private int backToBackNumber;

	/**
	 * The maximum number of adverts in the first block
	 */
	private int backToBackNumberFirstBreak;

	private HandleClickThruHandler handleClickThruHandler;

	/**
	 * Milliseconds to wait before the first advert may be requested
	 */
	private int initialDelay;

	/**
	 * Defines the maximum time to wait for an advert to BEGIN
	 */
	private long requestTimeoutMS;
	private VzUtil.AbandonTimer abandonTimer;
	private boolean adIsPaused;

	/**
	 * This is set immediately before an advertising request is made and if required is used to determine how long it took to actually
	 * start playback of an ad after a request has been made 
	 */
	private long advertRequestStartedTime;

	/**
	 * The children of the layout before the instream SDK added its views, so that only the SDK's views are removed
	 */
	private Set<View> childViewsInRelativeLayout;
	private final Object syncObj = new Object();

	/**
	 * Created when first needed or set from outside
	 */
	private AdvertPlaybackStats advertPlaybackStats;

	VASTPrerollAdvertising(PLAYER player, Context context) {
		this.context = context;
		this.player = player;
		configureClickThruText(null, null, null, null, null);
		configureAdvertToasts(true, true, null);
	}

	/**
	 * @return True if an advert is configured and the initial delay or refresh time has expired or the back to back limit
	 *         has not yet been reached, false otherwise
	 */
	boolean shouldAdBeRequested() {
		boolean result;
		if (relativeLayout == null) {
			result = false;
			Log.w(TAG, "The RelativeLayout for the advertising component is not configured so ad's are disabled");
		} else if (url == null || url.length() == 0) {
			result = false;
		} else {
			if (advertPlaybackStats == null) {
				advertPlaybackStats = new AdvertPlaybackStats();
			}

			// Read after the stats exist, so a clock tick while they are made cannot put "now"
			// before their start.
			long now = System.currentTimeMillis();

			if (advertPlaybackStats.totalAdvertsRequested == 0) {

				// Worked example: dateLastShown 1000, initialDelay 5000, now 4000 gives 2000 ms
				// still to wait. A zero or negative result means the delay has passed.
				long timeUntilInitialDelayExpires = advertPlaybackStats.dateLastShown + initialDelay - now;

				if (timeUntilInitialDelayExpires <= 0) {
					// The first advert opens the first block, so the consecutive count restarts at
					// 1 and one block is counted.
					advertPlaybackStats.advertsConsecutivelyShown = 1;
					advertPlaybackStats.totalAdvertsRequested++;
					advertPlaybackStats.totalAdvertBlocksRequested++;
					Log.d(TAG, "Initial delay has expired, showing first ad's " + advertPlaybackStats.advertsConsecutivelyShown + "/" + backToBackNumberFirstBreak);
					result = true;
				} else {
					Log.d(TAG, "Initial delay has not yet expired but will in:" + timeUntilInitialDelayExpires + "ms");
					result = false;
				}

			} else {

				/**
				 * Once the refresh time has expired a new advertising block is started
				 */
				long timeUntilAdvertNeedsRefreshing = advertPlaybackStats.dateLastShown + refreshTime - now;
				// A new block only opens once refreshTime has passed since dateLastShown, which is
				// the time the last advert finished. With dateLastShown 10000, refreshTime 60000
				// and now 70000, the result is 0, so a new block starts.
				if (timeUntilAdvertNeedsRefreshing <= 0) {
					advertPlaybackStats.advertsConsecutivelyShown = 1;
					advertPlaybackStats.totalAdvertsRequested++;
					advertPlaybackStats.totalAdvertBlocksRequested++;
					Log.d(TAG, "Refresh time (" + refreshTime + ") has expired so ads will be requested " + advertPlaybackStats.advertsConsecutivelyShown + "/" + backToBackNumber);
					result = true;
				} else {
					int backToBackCount;
					// The first-break limit applies only while exactly one block has been started.
					// Every later block uses backToBackNumber.
					if (advertPlaybackStats.totalAdvertBlocksRequested == 1) {
						backToBackCount = backToBackNumberFirstBreak;
					} else {
						backToBackCount = backToBackNumber;
					}

					/**
					 * Within the refresh time, continue the current block until the back to back limit is reached
					 */
					if (backToBackCount > 0) {
						// Example: with a limit of 3, requests 1, 2 and 3 are allowed and the
						// fourth returns false until the refresh time passes.
						if (advertPlaybackStats.advertsConsecutivelyShown >= backToBackCount) {
							Log.d(TAG, "Reached the back to back limit of:" + backToBackCount + " so no more ads will show for " + timeUntilAdvertNeedsRefreshing + "ms");
							result = false;
						} else {
							// These counters rise before the request is actually made. A failed or
							// timed-out advert still counts towards the block and the total.
							advertPlaybackStats.advertsConsecutivelyShown++;
							advertPlaybackStats.totalAdvertsRequested++;
							Log.d(TAG, "Showing " + advertPlaybackStats.advertsConsecutivelyShown + "/" + backToBackCount + " ads in this block");

							result = true;
						}
					} else {
						/**
						 * No back to back adverts, so wait for the refresh time
						 */
						Log.d(TAG, "Single advert (back to back = 1) has not yet reached refresh time but should in " + timeUntilAdvertNeedsRefreshing + "ms");
						result = false;
					}
				}
			}
		}
		return result;
	}

	void showToastForAdvertCurrentlyPlayingIfEnabled() {
		if (showToastIfMediaIsRequestedWhileAdIsPlaying) {
			Toast.makeText(context, toastMessageWhenAdvertIsPlaying, Toast.LENGTH_SHORT).show();
		}
	}

	void configureSettings(long requestTimeoutMS, int initialDelay, int refreshTime, String url, int backToBackNumber, int backToBackNumberFirstBreak) {
		Log.d(TAG, "Configuring advertising with url:" + url + " initialDelay:" + initialDelay + " refreshTime:" + refreshTime + " backToBackNumber:" + backToBackNumber + " backToBackNumberFirstBreak:" + backToBackNumberFirstBreak);
		// Only the timeout is validated. A negative delay or refresh time simply makes the wait
		// expire at once.
		if (requestTimeoutMS <= 0) {
			throw new IllegalArgumentException("The requestTimeoutMS value must be a positive integer greater than 0 - defined in milliseconds.  Recommendation is 3000 (which is 3 seconds)");
		}
		this.requestTimeoutMS = requestTimeoutMS;
		this.initialDelay = initialDelay;
		this.refreshTime = refreshTime;
		this.url = url;
		this.backToBackNumber = backToBackNumber;
		this.backToBackNumberFirstBreak = backToBackNumberFirstBreak;
	}

	/**
	 * Sets the text of the click thru confirmation dialog; null values use the default strings.
	 */
	public void configureClickThruText(String clickThruTitle, String clickThruMessage, String clickThruPositiveButtonText, String clickThruNegativeButtonText) {
		configureClickThruText(clickThruTitle, clickThruMessage, clickThruPositiveButtonText, clickThruNegativeButtonText, null);
	}

	/**
	 * @param handleClickThruHandler
	 *            Optional handler that may handle the click thru itself, in which case no dialog is shown
	 */
	void configureClickThruText(String clickThruTitle, String clickThruMessage, String clickThruPositiveButtonText, String clickThruNegativeButtonText, HandleClickThruHandler handleClickThruHandler) {
		/**
		 * Set strings either to those passed in as parameters or to the default string resources
		 */
		this.clickThruTitle = (clickThruTitle == null ? context.getString(R.string.advertisement) : clickThruTitle);
		this.clickThruMessage = (clickThruMessage == null ? context.getString(R.string.clickThruMessage) : clickThruMessage);
		this.clickThruPositiveButtonText = (clickThruPositiveButtonText == null ? context.getString(R.string.ok) : clickThruPositiveButtonText);
		this.clickThruNegativeButtonText = (clickThruNegativeButtonText == null ? context.getString(R.string.cancel) : clickThruNegativeButtonText);

		/**
		 * This can be null as it's optional
		 */
		this.handleClickThruHandler = handleClickThruHandler;
	}

	/**
	 * Configures when toasts are shown; a null message uses the default string resource.
	 */
	void configureAdvertToasts(boolean showToastOnFirstAdOfNewBlock, boolean showToastIfMediaIsRequestedWhileAdIsPlaying, String toastMessageWhenAdvertIsPlaying) {
		this.showToastOnFirstAdOfNewBlock = showToastOnFirstAdOfNewBlock;
		this.showToastIfMediaIsRequestedWhileAdIsPlaying = showToastIfMediaIsRequestedWhileAdIsPlaying;
		this.toastMessageWhenAdvertIsPlaying = (toastMessageWhenAdvertIsPlaying == null ? context.getString(R.string.advert_block_starting) : toastMessageWhenAdvertIsPlaying);
	}

	/**
	 * Requests a single preroll advert and starts the timeout timer
	 */
	void requestPreroll() {
		advertRequestStartedTime = System.currentTimeMillis();
		int backToBackCount;
		// This reads advertPlaybackStats without a null check, so shouldAdBeRequested (or
		// setAdvertPlaybackStats) must have run first.
		if (advertPlaybackStats.totalAdvertBlocksRequested == 1) {
			backToBackCount = backToBackNumberFirstBreak;
		} else {
			backToBackCount = backToBackNumber;
		}
		try {
			synchronized (syncObj) {
				// The layout's existing children are recorded before the SDK is created.
				// removeViewsFromLayout can then remove only the views the SDK added.
				if (instreamSDK == null) {
					final int size = relativeLayout.getChildCount();
					childViewsInRelativeLayout = new HashSet<View>(size);
					for (int i = 0; i < size; i++) {
						childViewsInRelativeLayout.add(relativeLayout.getChildAt(i));
					}

					instreamSDK = new OIS(context).instreamController(relativeLayout);
					instreamSDK.config().setclickThruAlertEnabled(false);
					// One preroll is requested at a time. Back to back adverts come from repeated
					// calls through singleAdvertInBlockHasCompleted, not from the SDK.
					instreamSDK.config().setMaxPrerollAds(1);
				} else {
					// On a reused controller, the previous preroll is cleared so that the URL
					// added below is the only one queued.
					instreamSDK.config().clearPrerolls();
				}

				String urlToRequest = url;
				if (player.getVzPlayerListener() != null) {
					urlToRequest = player.getVzPlayerListener().addParametersToAdvertisingURL(urlToRequest, advertPlaybackStats.advertsConsecutivelyShown, backToBackCount);
					// A listener that returns null falls back to the base URL instead of passing
					// null to the SDK.
					if (urlToRequest == null) {
						/**
						 * Take care of wrong implementations and just default it to the base URL so it doesn't break anything
						 */
						urlToRequest = url;
					}
				}

				instreamSDK.setResponseListener(this);
				// Registering here, along with the removal in singleAdvertInBlockHasCompleted,
				// limits layout-driven resizes to the time a request is active.
				relativeLayout.addOnLayoutChangeListener(this);

				Log.d(TAG, "Requesting preroll number:" + advertPlaybackStats.advertsConsecutivelyShown + "/" + backToBackCount + " - " + urlToRequest);

				instreamSDK.config().addPreroll(urlToRequest);

				switch (player.getStreamQuality()) {
					case HD720P:
						instreamSDK.config().setMinBitrate(1500);
						break;
					case HIGH:
						instreamSDK.config().setMinBitrate(800);
						break;
					case MEDIUM:
						instreamSDK.config().setMinBitrate(200);
						break;
					case LOW:
						instreamSDK.config().setMinBitrate(70);
						break;
					default:
						instreamSDK.config().setMinBitrate(2000);
				}
			}

			// The timer covers only the time until an advert begins. willShowAd stops it, and if
			// it fires first, the callback abandons the advert.
			abandonTimer = new VzUtil.AbandonTimer(requestTimeoutMS, new Handler.Callback() {

				@Override
				public boolean handleMessage(Message msg) {
					// Called when the advert request has timed out; the SDK may already have been shut down
					if (instreamSDK != null) {
						// Take the race condition out by making this null
						abandonTimer = null;

						if (!instreamSDK.adIsPlaying()) {
							Log.e(TAG, "Timeout requesting an ad but it was playing.... so must have lost the race...do nothing anyway");
							skipAllAds();
						} else {
							Log.e(TAG, "Timeout requesting an ad and it is not started, so stopping");
							instreamSDK.stopLinearAd();
						}

						if (player.getVzPlayerListener() != null) {
							player.getVzPlayerListener().advertHasTimedOut(advertPlaybackStats.advertsConsecutivelyShown, url, System.currentTimeMillis() - advertRequestStartedTime);
						}
					}
					return true;
				}
			});
			abandonTimer.start();

			instreamSDK.onBeforeContent();
		} catch (Exception t) {
			Log.e(TAG, "Exception requesting an ad", t);
			// A failed request is handled like a completed advert. The block carries on or ends,
			// so playback is never left waiting.
			singleAdvertInBlockHasCompleted();

			if (player.getVzPlayerListener() != null) {
				player.getVzPlayerListener().advertHasNotLoaded(advertPlaybackStats.advertsConsecutivelyShown, url, System.currentTimeMillis() - advertRequestStartedTime);
			}
		}
	}

	void setRelativeLayout(RelativeLayout relativeLayout) {
		if (this.relativeLayout != null) {
			// The SDK's views and the listener are removed from the old layout before the new one
			// replaces it.
			removeViewsFromLayout();

			// It might be redundant but a layout could potentially be reused and passed in twice so we need to guarantee here that this is clean
			this.relativeLayout.removeOnLayoutChangeListener(this);
		}

		this.relativeLayout = relativeLayout;

		if (this.relativeLayout != null) {
			this.relativeLayout.addOnLayoutChangeListener(this);
		}
	}

	/**
	 * Called by the instream SDK when the content may be shown
	 */
	@Override
	public void proceedStart() {
		singleAdvertInBlockHasCompleted();
	}

	/**
	 * Called when an individual advert has completed; requests the next advert in the block or ends the block and
	 * returns to the player.
	 */
	private void singleAdvertInBlockHasCompleted() {

		synchronized (syncObj) {
			// Can be null when called from proceedStart sometimes
			if (abandonTimer != null) {
				abandonTimer.stopTimer();
				abandonTimer = null;
			}
		}

		// Completion moves the refresh window forward, so refreshTime is measured from the end of
		// the last advert, not its start.
		advertPlaybackStats.dateLastShown = System.currentTimeMillis();

		if (instreamSDK != null) {
			instreamSDK.setResponseListener(null);
		}

		// This dereferences relativeLayout without a check. It relies on a layout having been set,
		// which shouldAdBeRequested requires before any request.
		relativeLayout.removeOnLayoutChangeListener(this);

		// Each completion either asks for the next advert in the block or hands control back to
		// the player. The block has no other way to end.
		if (shouldAdBeRequested()) {
			requestPreroll();
		} else {
			showPlayerAndEndAdvertisingBlock();
		}
	}

	private void showPlayerAndEndAdvertisingBlock() {
		player.setVisibility(View.VISIBLE);
		// The player's view is brought above any advert views left in the layout.
		player.bringToFront(); // Move our SurfaceView up above all adverts

		Log.d(TAG, "Ad block finished, player told of end of advertising block");
		player.endAdvertisingBlock();
	}

	// ________________________THE FOLLOWING CALLBACKS ARE NOT USED____________________

	@Override
	public void proceedEnd() {
	}

	@Override
	public void showControls() {
	}

	@Override
	public void hideControls() {
	}

	@Override
	public void updateProgress(int arg0, int arg1, int arg2) {
	}

	@Override
	public void pauseContent(boolean arg0) {
	}

	@Override
	public void midrollIsActive(boolean arg0) {
	}

	@Override
	public int[] updateDimensions(int width, int height) {
		// The SDK is always given the layout's own size. The sizes it proposes are ignored.
		return new int[] { relativeLayout.getWidth(), relativeLayout.getHeight() };
	}

	@Override
	public void linearPreparedToPlay() {
	}

	@Override
	public void willShowAd() {
		synchronized (syncObj) {
			// Can be null when called from proceedStart sometimes
			if (abandonTimer != null) {
				abandonTimer.stopTimer();
				// The timer may have fired its message just as the advert began. The elapsed flag
				// decides which side wins, and a late advert is stopped.
				final boolean requestTimedOut = abandonTimer.isTimeoutHasElapsed();
				abandonTimer = null;

				// If the request took too long to be loaded then we need to kill this 
				if (requestTimedOut) {
					instreamSDK.stopLinearAd();
				} else {
					player.trackAdvertHasStarted(advertPlaybackStats.advertsConsecutivelyShown, url, System.currentTimeMillis() - advertRequestStartedTime);

					adIsPaused = false;

					// Hide the player so the advert is shown
					player.setVisibility(View.GONE);

					// The listener call and the toast happen only for the first advert of a block,
					// not for back to back adverts within it.
					if (showToastOnFirstAdOfNewBlock && advertPlaybackStats.advertsConsecutivelyShown == 1) {
						if (player.getVzPlayerListener() != null) {
							final AbstractPlayer<PLAYER, CONTROLLER, STARTREASON, COMPLETIONREASON, MEDIA, PLAYERSTATS>.MediaWithStartReason mediaNext = player.getMediaToPlayNext();

							// Tell the listener which media was queued behind the advert block
							player.getVzPlayerListener().mediaQueuedAsAdvertBlockHasStarted(mediaNext != null ? mediaNext.getMedia() : null);
						}
						Toast.makeText(context, toastMessageWhenAdvertIsPlaying, Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
	}

	@Override
	public void didFailLoad() {
		// A load failure completes the advert first, so the next request or the end of the block
		// happens before the listener is told.
		singleAdvertInBlockHasCompleted();
		if (player.getVzPlayerListener() != null) {
			player.getVzPlayerListener().advertHasNotLoaded(advertPlaybackStats.advertsConsecutivelyShown, url, System.currentTimeMillis() - advertRequestStartedTime);
		}
	}

	/**
	 * Lets the application handle an advert click thru itself
	 */
	public static interface HandleClickThruHandler {
		/**
		 * @param clickThruUrl The URL of the click thru
		 * @param instreamSDK The instream controller playing the advert
		 * @return True if the click thru was handled, false to show the default confirmation dialog
		 */
		public boolean handleClickThru(String clickThruUrl, OISinstreamController instreamSDK);
	}

	@Override
	public boolean handleClickThru(final String url) {
		// The dialog is shown only if there is no handler or the handler returns false. True is
		// always returned, so the SDK never opens the URL itself.
		if (handleClickThruHandler == null || !handleClickThruHandler.handleClickThru(url, instreamSDK)) {
			// Taken when the dialog appears, so the listener callbacks report how long the user
			// took to decide.
			final long dialogShownAt = System.currentTimeMillis();
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(clickThruTitle);
			builder.setMessage(clickThruMessage);

			builder.setPositiveButton(clickThruPositiveButtonText, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					if (instreamSDK != null) {
						instreamSDK.fireClickThruTracker();
					}

					// Clicked open the relevant URL
					Intent openUrlIntent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url));

					try {
						context.startActivity(openUrlIntent);
					} catch (ActivityNotFoundException e) {
						if (player.getVzPlayerListener() != null) {
							player.getVzPlayerListener().activityNotFoundOnClickthrough(url, e);
						} else {
							Log.wtf(TAG, "Failed to open click through URL for advertising:" + url, e);
						}
					}

					if (player.getVzPlayerListener() != null) {
						player.getVzPlayerListener().userHasAcceptedClickOutOnAdvert(url, System.currentTimeMillis() - dialogShownAt);
					}
				}
			});
			builder.setNegativeButton(clickThruNegativeButtonText, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					if (instreamSDK != null) {
						// Resume the Ad
						instreamSDK.resumeLinearAd();
					}

					if (player.getVzPlayerListener() != null) {
						player.getVzPlayerListener().userHasCancelledClickOutOnAdvert(url, System.currentTimeMillis() - dialogShownAt);
					}
				}
			});
			builder.setCancelable(true);
			// Dismissing with back behaves like the negative button: the advert resumes and a
			// cancel is reported.
			builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					if (instreamSDK != null) {
						// Resume the Ad
						instreamSDK.resumeLinearAd();
					}

					if (player.getVzPlayerListener() != null) {
						player.getVzPlayerListener().userHasCancelledClickOutOnAdvert(url, System.currentTimeMillis() - dialogShownAt);
					}
				}
			});
			AlertDialog dialogConfirmClickThrough = builder.create();
			dialogConfirmClickThrough.show();
			if (player.getVzPlayerListener() != null) {
				player.getVzPlayerListener().userHasClickedOnAdvert(url);
			}
		}

		return true;
	}

	public void shutdown() {
		synchronized (syncObj) {

			if (abandonTimer != null) {
				abandonTimer.stopTimer();
				abandonTimer = null;
			}
			// Views are removed only when an SDK exists. Dropping the reference makes the next
			// requestPreroll build a new controller and take a new snapshot of the children.
			if (instreamSDK != null) {
				/**
				 * Remove the views the instream SDK added to the layout
				 */
				removeViewsFromLayout();
				if (relativeLayout != null) {
					relativeLayout.removeOnLayoutChangeListener(this);
				}
				instreamSDK.setResponseListener(null);
				instreamSDK = null;
			}
		}
	}

	boolean isAdPlaying() {
		return instreamSDK != null && instreamSDK.adIsPlaying();
	}

	private void removeViewsFromLayout() {
		if (relativeLayout != null && childViewsInRelativeLayout != null) {
			// The loop walks backwards so that removing a child does not shift the indexes still
			// to be visited.
			for (int i = relativeLayout.getChildCount() - 1; i >= 0; i--) {
				View view = relativeLayout.getChildAt(i);
				if (!childViewsInRelativeLayout.contains(view)) {
					relativeLayout.removeView(view);
				}
			}
			// The snapshot is cleared so that a second call removes nothing until the next request
			// takes a new one.
			childViewsInRelativeLayout = null;
		}
	}

	void skipAllAds() {
		synchronized (syncObj) {

			if (abandonTimer != null) {
				abandonTimer.stopTimer();
				abandonTimer = null;
			}
			if (instreamSDK != null) {
				// A playing advert block is skipped. A request that has not yet started playing is
				// stopped instead.
				if (instreamSDK.adIsPlaying()) {
					instreamSDK.skipAllAds();
				} else {
					instreamSDK.stopLinearAd();
				}
			}
		}
	}

	public void pause() {
		if (instreamSDK != null && instreamSDK.adIsPlaying()) {
			instreamSDK.pauseLinearAd();
			adIsPaused = true;
		}
	}

	public void resume() {
		// Resume runs only after this class has paused the advert, so a pause started by the SDK
		// itself is not undone.
		if (instreamSDK != null && instreamSDK.adIsPlaying() && adIsPaused) {
			instreamSDK.resumeLinearAd();
			instreamSDK.resize();
			adIsPaused = false;
		}
	}

	public void resizeViews() {
		/**
		 * Lets the instream controller resize its views to the layout
		 */
		if (instreamSDK != null) {
			instreamSDK.resize();
		}
	}

	AdvertPlaybackStats getAdvertPlaybackStats() {
		return advertPlaybackStats;
	}

	void setAdvertPlaybackStats(AdvertPlaybackStats advertPlaybackStats) {
		this.advertPlaybackStats = advertPlaybackStats;
	}

	@Override
	public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
		// Only a real change in bounds triggers a resize. Layout passes that leave the size
		// unchanged are ignored.
		if (instreamSDK != null && (left != oldLeft || right != oldRight || top != oldTop || bottom != oldBottom)) {

			/**
			 * Resize on the main thread
			 */
			final Handler handler = new Handler(Looper.getMainLooper());
			handler.post(new Runnable() {

				@Override
				public void run() {
					if (instreamSDK != null) {
						instreamSDK.resize();
					}
				}
			});
		}
	}
}
