/*
 * Hosts the play-zone screen. It shows either the local video player or a remote-control panel for
 * a cast device, the shared play queue, and tabs of items related to the current queue video.
 * onViewCreated binds every view and sizes the player area to 16:9. fragmentIsBeingDisplayed then
 * chooses local or cast mode and redraws, and onPause releases audio focus and shuts the player
 * down. PlayQueue.INSTANCE holds the queue position that both modes read and move. Local playback
 * goes through vzPlayer, while cast mode sends queue indexes to the activity's cast connection and
 * learns about remote progress through the multiscreen callbacks. adjustDisplayMode hides or shows
 * everything except the player container for the three display modes.
 */
package com.drabevia.android.fragment;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ois.android.controller.OISinstreamController;
import com.drabevia.android.DirtyElementEnum;
import com.drabevia.android.R;
import com.drabevia.android.SessionInfo;
import com.drabevia.android.Utils;
import com.drabevia.android.VzImageLoadingListener;
import com.drabevia.android.activity.DrabeViaActivity;
import com.drabevia.android.adapter.ArtistsAdapter;
import com.drabevia.android.adapter.BaseTabsAdapter;
import com.drabevia.android.adapter.PlayQueueAdapter;
import com.drabevia.android.adapter.VideosAdapter;
import com.drabevia.android.cast.BaseCastConnection;
import com.drabevia.android.cast.CastManager;
import com.drabevia.android.cast.samsung.SamsungCastConnection;
import com.drabevia.android.dialog.MessageDialogFragment;
import com.drabevia.android.listener.BaseSwipeTouchListener;
import com.drabevia.android.menu.PlayQueueMenu;
import com.drabevia.android.menu.PlayerSettingsMenu;
import com.drabevia.android.player.AudioFocusHelper;
import com.drabevia.android.player.BaseVideo;
import com.drabevia.android.player.MusicFocusable;
import com.drabevia.android.player.PlayQueue;
import com.drabevia.android.player.VASTPrerollAdvertising;
import com.drabevia.android.player.VzPlayer;
import com.drabevia.android.tab.playzone.BasePlayZoneRelatedTab;
import com.drabevia.android.tab.playzone.PlayZoneRelatedArtistsTab;
import com.drabevia.android.tab.playzone.PlayZoneRelatedVideosTab;
import com.drabevia.android.util.DeviceUtils;
import com.drabevia.android.util.SharedPreferencesUtil;
import com.drabevia.android.util.StringUtils;
import com.drabevia.android.util.backstack.FragmentDisplayReasonEnum;
import com.drabevia.android.util.backstack.FragmentInitializing;
import com.drabevia.android.util.backstack.MiniWindowFragment;
import com.drabevia.android.view.SlidingTabLayout;
import com.drabevia.gangnam.common.domain.enums.ClientEnum;
import com.drabevia.gangnam.common.domain.enums.CustomImageFolderEnum;
import com.drabevia.gangnam.dc.domain.advert.AdvertView;
import com.drabevia.gangnam.dc.domain.video.VideoEndReasonEnum;
import com.drabevia.gangnam.dc.domain.video.VideoOverviewView;
import com.drabevia.gangnam.dc.domain.video.VideoStartReasonEnum;

import java.util.Arrays;
import java.util.List;

/**
 * Serves as the mini-window fragment, the audio-focus listener and a cast-state listener at once.
 * Its fields hold views that only exist after onViewCreated, so the public methods assume the view
 * has been created.
 */
public class PlayZoneFragment extends MiniWindowFragment<DrabeViaActivity, DirtyElementEnum> implements MusicFocusable, IStarEnabledFragment,
		CastManager.CastChangesListener {
	protected static final String TAG = "PlayZoneFragment";
	/**
	 * Passed unchanged as the first argument of configureAdvertSettings, whether or not an advert
	 * configuration is supplied.
	 */
	private static final int ADVERT_REQUEST_TIMEOUT = 5000;

	/**
	 * A queue-less video with a null argument to the BaseVideo constructor. It carries only its
	 * start reason and is played when the queue has nothing at the requested position and autoplay
	 * is allowed.
	 */
	public class AutoPlayVideo extends BaseVideo {
		
		AutoPlayVideo(VideoStartReasonEnum videoStartReason) {
			super(null);
			this.videoStartReason = videoStartReason;
		}
		
	}

	/**
	 * NORMAL shows the whole screen. FULLSCREEN and MINIMAL both hide everything except the
	 * player-and-remote container, and MINIMAL also shows the touch overlay and the cast icon.
	 */
	public enum DisplayMode {
		FULLSCREEN, NORMAL, MINIMAL;
	}

	/**
	 * Resolved from the theme's actionBarSize in onViewCreated and used as top padding in NORMAL
	 * mode. It stays 0 if the attribute does not resolve.
	 */
	private int actionBarHeight;
	/**
	 * Null until the first adjustDisplayMode call in onViewCreated, so that first call always
	 * passes the inequality check and applies the layout.
	 */
	private DisplayMode currentDisplayMode;

	/** Playqueue related fields **/
	private PlayQueueAdapter playQueueAdapter;
	private RecyclerView playQueueList;

	/** Player Controls next to video **/
	private TextView currentlyPlayingTitle;
	private VzPlayer vzPlayer;

	// General containers
	private ViewGroup containerPlayZone;
	private ViewGroup containerControlSection;
	private ViewGroup nowplayingPlayerRelatedSection;
	private RelativeLayout containerPlayerAndRemote;
	/**
	 * Holds the layout params object of containerPlayerAndRemote after it has been sized to 16:9.
	 * NORMAL mode sets it back after FULLSCREEN or MINIMAL replaced it with MATCH_PARENT params.
	 */
	private ViewGroup.LayoutParams containerPlayerAndRemoteOriginalMargins;
	private ViewGroup remotePlayerLogoFrame;

	// Play zone transition related
	private ViewGroup miniWindowOverlay;
	
	// Related videos related
	private ViewPagerAdapter viewPagerAdapter;
	private ViewPager viewPager;

	// when the stars were last refreshed
	private long timeStarsLastRefreshed = -1l;

	// audio focus gained / lost handling
	private AudioFocusHelper audioFocusHelper;
	/**
	 * True only when a focus loss paused a playing player, so regaining focus does not start a
	 * video the user had paused. onResume resets it.
	 */
	private boolean resumePlayWhenAudioGainsFocus;

	// placeholder 'video' played when the queue has nothing left to play
	private AutoPlayVideo autoplayVideo;
	
	private ViewGroup remotePlayerContainer;

	// static for lifetime of fragment
	private ImageView remotePlayerCastIcon;

	// cast related fields
	private View viewRemotePlayer;
	private ImageView remotePlayerImage;
	private long remoteSeekToPosition; // position the user dragged the seekbar to, sent on release
	/**
	 * Duration of the current queue video as read from its overview, treated as milliseconds:
	 * multiscreenSeekUpdate divides it by 1000 to compare it with seconds.
	 */
	private long durationOfRemoteVideo;
	private TextView tvRemoteVideoDesc;
	private SeekBar sbSeekControl;
	private ImageButton btnPlayPause;
	private ImageButton btnPrevious;
	private ImageButton btnNext;
	private ImageButton settingsButton;

	/**
	 * Mirrors the remote device's play state. The play/pause button, multiscreenPlay,
	 * multiscreenPause and multiscreenSeekUpdate set it, and canGoMiniWindow reads it.
	 */
	private boolean remoteVideoIsPlaying;
	private ProgressBar progressBar;
	
	
	private TextView tvRemoteCurrentTime;
	private TextView tvRemoteTotalTime;
	/**
	 * While the user drags the remote seekbar, multiscreenSeekUpdate leaves the bar and time text
	 * alone so incoming remote positions do not fight the drag.
	 */
	private boolean remotePlayerIsTrackingTouch = false;

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// attachToRoot is false because the fragment manager attaches the returned view to the
		// container itself.
		return inflater.inflate(R.layout.fragment_play_zone, container, false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		this.vzPlayer = (VzPlayer) view.findViewById(R.id.vzPlayer);
		this.playQueueList = (RecyclerView) view.findViewById(R.id.playQueueList);
		this.currentlyPlayingTitle = (TextView) view.findViewById(R.id.tv_bar_title);
		this.containerPlayZone = (ViewGroup) view.findViewById(R.id.container_play_zone);
		this.containerControlSection = (ViewGroup) view.findViewById(R.id.container_control_section);
		this.nowplayingPlayerRelatedSection = (ViewGroup) view.findViewById(R.id.nowplaying_player_related_section);
		this.containerPlayerAndRemote = (RelativeLayout) view.findViewById(R.id.container_player_and_remote);

		SlidingTabLayout slidingTabLayout = (SlidingTabLayout) view.findViewById(R.id.sliding_tabs);
		slidingTabLayout.setDistributeEvenly(true);
		viewPager = (ViewPager) view.findViewById(R.id.viewPager);
		// The adapter builds its tab list through instanceTabs and wires it to both the pager and
		// the sliding tabs.
		viewPagerAdapter = new ViewPagerAdapter(viewPager, slidingTabLayout);
		// configures sliding tabs
		viewPager.setOffscreenPageLimit(2);
		// Saving the selected tab's tag lets fragmentIsBeingDisplayed reselect the same tab on the
		// next START display.
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				SharedPreferencesUtil.saveStringToPreferences(PlayZoneFragment.this.activity, "PREFS_RELATED_TAB_CHOICE",
						viewPagerAdapter.getTabs().get(position).getTag());
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		Resources resources = getResources();

		this.vzPlayer.setReferences(this);

		// Setup play queue
		playQueueAdapter = new PlayQueueAdapter(this, playQueueList, ResourcesCompat.getColor(resources, R.color.colorBlue, null));
		playQueueList.setAdapter(playQueueAdapter);
		// The touch helper is detached with null in casting mode and attached again in
		// switchToNormalPlayer.
		playQueueAdapter.attachVideoTouchHelper(playQueueList);

		// Adverts are laid out inside the same container as the player and the remote panel.
		vzPlayer.setAdvertisingLayoutContainer(containerPlayerAndRemote);
		vzPlayer.configureAdvertToasts(true, true, getString(R.string.message_advert_currently_playing));

		vzPlayer.configurePrerollClickThruText(getString(R.string.advertisement), getString(R.string.message_advert_open_website), getString(R.string.ok),
				getString(R.string.cancel), new VASTPrerollAdvertising.HandleClickThruHandler() {
					@Override
					public boolean handleClickThru(String clickThruURL, final OISinstreamController instreamSDK) {
						// In MINIMAL mode, the handler first brings the play zone back to normal
						// size and then resumes the advert about 100 ms later. It returns true to
						// report that it took the click-thru; in other modes it returns false and
						// does nothing.
						if (currentDisplayMode == DisplayMode.MINIMAL) {
							// switch to normal mode before the click thru is handled
							navigateToFragment(PlayZoneFragment.class, null, null);
							// do a small lag first and then tell OISInstream to continue
							new Thread() {
								@Override
								public void run() {
									try {
										// The sleep runs on a separate thread so the UI thread is
										// not blocked. An interruption just ends the wait early.
										Thread.sleep(100);
									} catch (InterruptedException e) {
									}
									// Posting to the main looper makes the SDK resume call run on
									// the UI thread after the delay.
									new Handler(Looper.getMainLooper()).post(new Runnable() {
										@Override
										public void run() {
											instreamSDK.resumeLinearAd();
										}
									});
								}
							}.start();
							return true;
						} else {
							return false;
						}
					}
				});
		
		// Restores advert stats that onPause saved to the activity, so they carry over when the
		// player is rebuilt.
		vzPlayer.setAdvertPlaybackStats(activity.getAdvertPlaybackStats());
		vzPlayer.setStreamQuality(Utils.getStreamQuality(activity));

		// Setup the play queue options menu
		view.findViewById(R.id.toggleOptions).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PlayQueueMenu playQueueMenu = new PlayQueueMenu(activity, v, PlayZoneFragment.this);
				playQueueMenu.show();
			}
		});
		currentlyPlayingTitle.setSelected(true); // force scrolling of text

		TypedValue typedValue = new TypedValue();
		// If the attribute does not resolve, actionBarHeight keeps its default of 0 and NORMAL
		// mode adds no top padding.
		if (activity.getTheme().resolveAttribute(android.R.attr.actionBarSize, typedValue, true)) {
			this.actionBarHeight = TypedValue.complexToDimensionPixelSize(typedValue.data, resources.getDisplayMetrics());
		}

		// Adjust the width and height of the containers player and remote views
		// initially to 16x9
		int playerWidth;
		// On tablets the side list takes part of the width, so only a share of the screen width
		// goes to the player, minus its margins. Phones use the full screen width.
		if (SessionInfo.INSTANCE.client == ClientEnum.TABLET_DEVICES) {
			// we will have the side bar list which takes roughly 1/3rd the width
			// however on a 7" tablet we want the video to be larger as it is too small
			int usableWidth;
			if (DeviceUtils.isTablet7Inch(activity)) {
				// A 7-inch tablet gets a larger share. For example, 1200 px / 1.8 gives 666 px.
				usableWidth = (int) (resources.getDisplayMetrics().widthPixels / 1.8);
			} else {
				// The integer division runs before the multiplication. For example, 1280 / 3 =
				// 426, and 426 * 2 = 852 px.
				usableWidth = (resources.getDisplayMetrics().widthPixels / 3) * 2;
			}

			ViewGroup.MarginLayoutParams containerPlayerAndRemoteMargins = (ViewGroup.MarginLayoutParams) containerPlayerAndRemote.getLayoutParams();
			int margin = containerPlayerAndRemoteMargins.leftMargin;
			// The left margin is taken off for both sides. For example, with 852 px usable and a
			// 16 px margin, the width is 820 px.
			playerWidth = usableWidth - (margin * 2);
		} else {
			playerWidth = resources.getDisplayMetrics().widthPixels;
		}

		// Height follows from a 16:9 ratio. For example, 820 / 16 * 9 = 461.25, which truncates to
		// 461 px.
		int playerHeight = (int) (playerWidth / 16d * 9d);

		ViewGroup.LayoutParams playerAndRemoteLayoutParams = containerPlayerAndRemote.getLayoutParams();
		playerAndRemoteLayoutParams.width = playerWidth;
		playerAndRemoteLayoutParams.height = playerHeight;
		// Captured after width and height are set, so NORMAL mode restores the 16:9 size.
		containerPlayerAndRemoteOriginalMargins = containerPlayerAndRemote.getLayoutParams();

		// cast stuff
		remotePlayerContainer = (ViewGroup) view.findViewById(R.id.container_remote_player);
		remotePlayerCastIcon = (ImageView) remotePlayerContainer.findViewById(R.id.remote_player_cast_icon);
		viewRemotePlayer = remotePlayerContainer.findViewById(R.id.root_remote_player);
		remotePlayerImage = (ImageView) remotePlayerContainer.findViewById(R.id.remote_player_image);
		remotePlayerLogoFrame = (ViewGroup) remotePlayerContainer.findViewById(R.id.logo_frame);

		// remote player's seekbar
		sbSeekControl = (SeekBar) remotePlayerContainer.findViewById(R.id.seekbar);
		sbSeekControl.setMax(1000); // progress is in thousandths of the video duration
		tvRemoteCurrentTime = (TextView) remotePlayerContainer.findViewById(R.id.videoCurrentTime);
		tvRemoteTotalTime = (TextView) remotePlayerContainer.findViewById(R.id.videoTotalTime);

		// cast screen details
		tvRemoteVideoDesc = (TextView) remotePlayerContainer.findViewById(R.id.tv_video_description);
		btnPlayPause = (ImageButton) remotePlayerContainer.findViewById(R.id.playPauseButton);
		btnPrevious = (ImageButton) remotePlayerContainer.findViewById(R.id.previousButton);
		btnNext = (ImageButton) remotePlayerContainer.findViewById(R.id.nextButton);
		progressBar = (ProgressBar) remotePlayerContainer.findViewById(R.id.progress_buffering);

		settingsButton = (ImageButton) remotePlayerContainer.findViewById(R.id.settingsButton);
		// currentDisplayMode is still null here, so this call always runs the full layout change.
		adjustDisplayMode(DisplayMode.NORMAL);
	}

	@Override
	public void onResume() {
		super.onResume();
		// A new helper is created on each resume because onPause abandons focus and drops the
		// previous one.
		audioFocusHelper = new AudioFocusHelper(activity, this);
		audioFocusHelper.requestFocus();
		resumePlayWhenAudioGainsFocus = false;

	}

	@Override
	public void onPause() {
		super.onPause();

		// Undoes the registration made in fragmentIsBeingDisplayed, so a paused fragment receives
		// no cast callbacks.
		activity.getCastManager().clearPlayZoneFragmentMessagesListener();
		activity.getCastManager().unregisterCastChangesListener(this);

		if (audioFocusHelper != null) {
			audioFocusHelper.abandonFocus();
			audioFocusHelper = null;
		}

		// Remembers that a video was active, so that the next display replays it with
		// AUTO_REPLAYED_ON_APP_RESUME.
		if (vzPlayer.isInPreparingOrPlaybackState()) {
			activity.setAutoStartCurrentVideoOnNextDisplay(true);
		}

		// Stats are taken from the player before shutdown and handed back in onViewCreated.
		activity.setAdvertPlaybackStats(vzPlayer.getAdvertPlaybackStats());
		vzPlayer.shutdown();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (hidden) {
			// Hiding the fragment lets the screen sleep again. The player is paused only when it
			// has media to pause.
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

			if (this.vzPlayer.getMediaCurrentlyPlaying() != null) {
				vzPlayer.pause();
			}
		}
	}

	@Override
	protected boolean canGoMiniWindow() {
		boolean canShow = false;
		boolean isMiniWindowedDevice = DeviceUtils.isMiniPhone(activity);
		if (!isMiniWindowedDevice) {
			// Mini phones never get the mini window. Other devices allow it when a remote video is
			// playing over a cast connection, when the local player is not idle, or when an advert
			// block is running.
			canShow = (activity.getCastConnection() != null && remoteVideoIsPlaying) || !vzPlayer.isInIdleState() || vzPlayer.isCurrentlyInAdvertisingBlock();
		}
		return canShow;
	}

	@Override
	protected void fragmentIsNowNormalMode() {
		adjustDisplayMode(DisplayMode.NORMAL);
	}

	@Override
	protected void fragmentIsNowWindowedMode() {
		adjustDisplayMode(DisplayMode.MINIMAL);
	}

	@Override
	public int getActionBarTitleIcon() {
		return R.drawable.ic_zone_play;
	}

	@Override
	public CharSequence getActionBarTitleText() {
		return getString(R.string.title_playzone);
	}

	@Override
	protected void fragmentIsBeingDisplayed(FragmentDisplayReasonEnum displayReason) {
		// Registered on every display and removed in onPause.
		activity.getCastManager().registerCastChangesListener(this);

		// used to remember which tab you were on in the play zone fragment
		if (displayReason == FragmentDisplayReasonEnum.START) {
			// Looks up the tag saved by the page-change listener and selects the first tab with a
			// matching tag. An unknown tag leaves the current tab selected.
			String chosenTab = SharedPreferencesUtil.getStringFromPreferences(activity, "PREFS_RELATED_TAB_CHOICE");
			if (chosenTab != null) {
				for (int i = 0; i < viewPagerAdapter.getTabs().size(); i++) {
					BasePlayZoneRelatedTab tab = viewPagerAdapter.getTabs().get(i);
					if (chosenTab.equals(tab.getTag())) {
						viewPager.setCurrentItem(i, true);
						break;
					}
				}
			}
		} else if (displayReason == FragmentDisplayReasonEnum.RESUME) {
			// Resuming while minimised closes the mini window. The public closeFragment clears the
			// autostart flag and shuts the player down, so the flag is saved first and written
			// back afterwards.
			if (currentDisplayMode == DisplayMode.MINIMAL) {
				// close the mini window, keeping the autostart flag that closing resets
				boolean autoStartCurrentVideoOnNextDisplay = activity.isAutoStartCurrentVideoOnNextDisplay();
				closeFragment(false);
				activity.setAutoStartCurrentVideoOnNextDisplay(autoStartCurrentVideoOnNextDisplay);// reset it on the activity
				return;
			}
		}

		// The cast state decides which player is visible. switchToNormalPlayer(false) shows the
		// local player without starting playback.
		if (activity.getCastManager().getCastState() == CastManager.CastState.DISCONNECTED) {
			switchToNormalPlayer(false);
		} else {
			switchToCastingMode();
			resetRemotePlayer();
		}

		// Resumes an advert that was paused while the fragment was away.
		if (vzPlayer.isCurrentlyInAdvertisingBlock()) {
			vzPlayer.unpauseAdvertIfAnyPlaying();
		}

		// never use the full screen mode... as reaching this point is a fresh
		// start of the fragment
		if (currentDisplayMode == DisplayMode.FULLSCREEN) {
			// The activity performs the sizing change, with this fragment as the requester.
			activity.userRequestedPlayZoneSizingChange(this, DisplayMode.NORMAL);
		}

		redrawDueToPlayQueueChange();

		// The flag is cleared right after use, so the replay happens once per display.
		if (activity.isAutoStartCurrentVideoOnNextDisplay()) {
			playCurrentInQueue(VideoStartReasonEnum.AUTO_REPLAYED_ON_APP_RESUME, null);
			activity.setAutoStartCurrentVideoOnNextDisplay(false);
		}
	}

	@Override
	public void refreshDueToStarChanges() {
		// Both adapters are null until onViewCreated, so a star change that arrives earlier does
		// nothing.
		if (playQueueAdapter != null) {
			redrawDueToPlayQueueChange();
		}
		if (viewPagerAdapter != null) {
			viewPagerAdapter.refreshDueToStarChanges();
		}
	}

	public void clearAllFromPlayQueue() {
		// Clears the queue and any autoplay placeholder, stops the player, and empties the related
		// tabs. The remote play flag is also reset, so canGoMiniWindow stops counting a remote
		// video.
		PlayQueue.INSTANCE.clearQueue();
		autoplayVideo = null;
		this.vzPlayer.stopAndCancelAnyPendingStream(VideoEndReasonEnum.PLAY_QUEUE_CLEARED);
		redrawDueToPlayQueueChange();
		viewPagerAdapter.clearRelatedTabs();
		remoteVideoIsPlaying = false;
	}

	public void stopCurrentVideo(VideoEndReasonEnum videoEndReason) {
		// With a cast connection, nothing is stopped locally; the current queue index is sent to
		// the device again instead.
		BaseCastConnection castConnection = activity.getCastConnection();
		if (castConnection == null) {
			vzPlayer.stop(videoEndReason);
		} else {
			castConnection.queueMoveTo(PlayQueue.INSTANCE.getQueuePosition());
		}
	}

	public void playCurrentInQueue(VideoStartReasonEnum videoStartReason, String screenNameForPlayReasonAnalytic) {
		// The current, next and previous variants differ only in which request PlayQueue returns.
		// Only the previous variant passes false for autoplay.
		playVideoLoadedFromQueue(PlayQueue.INSTANCE.getCurrentVideo(), videoStartReason, true, screenNameForPlayReasonAnalytic);
	}

	public void playNextInQueue(VideoStartReasonEnum videoStartReason, String screenNameForPlayReasonAnalytic) {
		playVideoLoadedFromQueue(PlayQueue.INSTANCE.getNextVideo(), videoStartReason, true, screenNameForPlayReasonAnalytic);
	}

	public void playPreviousInQueue(VideoStartReasonEnum videoStartReason, String screenNameForPlayReasonAnalytic) {
		playVideoLoadedFromQueue(PlayQueue.INSTANCE.getPreviousVideo(), videoStartReason, false, screenNameForPlayReasonAnalytic);
	}

	/**
	 * Without a cast connection, the request is played locally. A null request falls back to an
	 * AutoPlayVideo when allowed, and otherwise only logs. With a cast connection, the request is
	 * ignored and only the queue position is sent. The caller is expected to have moved PlayQueue
	 * already.
	 */
	private void playVideoLoadedFromQueue(PlayQueue.Request videoRequest, VideoStartReasonEnum videoStartReason, boolean canUseAutplay, String screenNameForPlayReasonAnalytic) {
		BaseCastConnection castConnection = activity.getCastConnection();
		if (castConnection == null) {
			if (videoRequest == null) {
				if (canUseAutplay) {
					// When autoplay is not available, a null request with autoplay permitted
					// leaves the player as it is.
					if (isAutoplayAvailable()) {
						Log.d(TAG, "Playing auto play videoStartReason:" + videoStartReason);
						autoplayVideo = new AutoPlayVideo(videoStartReason);
						setCurrentlyPlayingTitle("");
						// The fourth argument is true only for AUTO_REPLAYED_ON_APP_RESUME, and
						// the same rule applies in the queued-video branch.
						vzPlayer.play(autoplayVideo, videoStartReason, VideoEndReasonEnum.USER_REQUESTED_PLAY_QUEUE_NEXT,
								videoStartReason == VideoStartReasonEnum.AUTO_REPLAYED_ON_APP_RESUME, screenNameForPlayReasonAnalytic);
					}
				} else {
					Log.wtf(TAG, "Didn't expect to be able to play this item in the queue but there was no video at that position?  Either auto play should be enabled, or you don't mean to call this method from that queue position....");
				}
			} else {
				Log.d(TAG, "Playing video videoStartReason:" + videoStartReason + ", queued from:" + videoRequest.getQueuedFrom() + ", support id:" + videoRequest.getQueuedFromSupportId());
				// A real queue video replaces any autoplay placeholder.
				autoplayVideo = null;
				videoRequest.setVideoStartReason(videoStartReason); // useful to have
				setCurrentlyPlayingTitle(videoRequest.getVideoOverview().getVzIdent());
				vzPlayer.play(videoRequest, videoStartReason, VideoEndReasonEnum.USER_REQUESTED_PLAY_QUEUE_NEXT, videoStartReason == VideoStartReasonEnum.AUTO_REPLAYED_ON_APP_RESUME, screenNameForPlayReasonAnalytic);
			}
			// Redraws only in the local branch. The cast branch sends the index and nothing else.
			redrawDueToPlayQueueChange();
		} else {
			Log.d(TAG, "Telling remote player to move to index:" + PlayQueue.INSTANCE.getQueuePosition() + ", remoteVideoIsPlaying:" + remoteVideoIsPlaying);
			castConnection.queueMoveTo(PlayQueue.INSTANCE.getQueuePosition());
		}
	}

	public boolean isAutoplayAvailable() {
		// Autoplay needs a non-looping queue and no cast session, which is why switchToCastingMode
		// drops any autoplay video.
		return !PlayQueue.INSTANCE.isLoop() && activity.getCastManager().getCastState() == CastManager.CastState.DISCONNECTED;
	}

	/**
	 * 
	 * @param playNextInQueueAfterDialogClose
	 *            - will cause playNextInQueue to be called when it closes
	 */
	public void showVideoPlayErrorDialog(final boolean playNextInQueueAfterDialogClose) {
		// When asked, closing the dialog moves on to the next queue item with AUTO_PLAY_QUEUE as
		// the reason.
		activity.showDialogFragment(MessageDialogFragment.class, new FragmentInitializing<DirtyElementEnum, MessageDialogFragment>() {
			@Override
			public void initialiseFragment(MessageDialogFragment fragment) {
				fragment.setTitleAndMessage(R.string.message_video_play_error_unknown_title, R.string.message_video_play_disallowed_due_to_error);
				fragment.setOnCloseListener(new MessageDialogFragment.OnCloseListener() {
					@Override
					public void dialogClosed() {
						if (playNextInQueueAfterDialogClose) {
							playNextInQueue(VideoStartReasonEnum.AUTO_PLAY_QUEUE, null);
						}
					}
				});
			}
		}, null, false);
	}

	/**
	 * Toggles between FULLSCREEN and NORMAL. MINIMAL also leads to FULLSCREEN. The change goes
	 * through the activity rather than being applied here.
	 */
	public void userPressFullScreenButton() {
		DisplayMode newSize;
		if (currentDisplayMode == DisplayMode.FULLSCREEN) {
			newSize = DisplayMode.NORMAL;
		} else {
			newSize = DisplayMode.FULLSCREEN;
		}
		activity.userRequestedPlayZoneSizingChange(this, newSize);
	}

	public void adjustDisplayMode(DisplayMode displayMode) {

		// Layout work runs only on a real change, but the mode is stored at the end in either
		// case.
		if (displayMode != currentDisplayMode) {
			// hide/show the container
			int visibility;
			// Only NORMAL shows the surrounding views; FULLSCREEN and MINIMAL hide them the same
			// way.
			if (displayMode == DisplayMode.NORMAL) {
				visibility = View.VISIBLE;

				// add padding above us so we dont go under the action bar
				containerPlayZone.setPadding(0, actionBarHeight, 0, 0);

				if (SessionInfo.INSTANCE.client == ClientEnum.TABLET_DEVICES) {
					// Restores the 16:9 params captured in onViewCreated.
					containerPlayerAndRemote.setLayoutParams(containerPlayerAndRemoteOriginalMargins);
				} else {
					containerPlayerAndRemote.setLayoutParams(containerPlayerAndRemoteOriginalMargins);
				}
			} else {
				visibility = View.GONE;

				// adjust the playerAndControlContainer's width and height
				// to expand to fill up to edges of screen
				containerPlayZone.setPadding(0, 0, 0, 0);

				if (SessionInfo.INSTANCE.client == ClientEnum.TABLET_DEVICES) {
					// The player container is stretched to fill its parent in FULLSCREEN and
					// MINIMAL.
					containerPlayerAndRemote.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
				} else {
					containerPlayerAndRemote.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
				}
			}

			// On tablets the player sits three levels deep: containerPlayZone, then
			// nowplayingPlayerRelatedSection, then containerControlSection, then
			// containerPlayerAndRemote. Each level toggles every child except the one leading down
			// to the player, so the player's ancestors stay visible.
			if (SessionInfo.INSTANCE.client == ClientEnum.TABLET_DEVICES) {
				// are we tablet?  Test the sub containers are subviews of their parents...
				View view;
				int childIdx;
				
				// containerPlayZone (doesn't hide nowplayingPlayerRelatedSection and contained objects at this point)
				for (childIdx = containerPlayZone.getChildCount() - 1; childIdx >= 0; childIdx--) {
					view = containerPlayZone.getChildAt(childIdx);
					if (view != nowplayingPlayerRelatedSection) {
						view.setVisibility(visibility);
					}
				}

				// nowplayingPlayerRelatedSection (no containerControlSection and contained player)
				for (childIdx = nowplayingPlayerRelatedSection.getChildCount() - 1; childIdx >= 0; childIdx--) {
					view = nowplayingPlayerRelatedSection.getChildAt(childIdx);
					if (view != containerControlSection) {
						view.setVisibility(visibility);
					}
				}

				// containerControlSection (no player)
				for (childIdx = containerControlSection.getChildCount() - 1; childIdx >= 0; childIdx--) {
					view = containerControlSection.getChildAt(childIdx);
					if (view != containerPlayerAndRemote) {
						view.setVisibility(visibility);
					}
				}
			} else {
				// if we are a phone
				for (int childIdx = containerPlayZone.getChildCount() - 1; childIdx >= 0; childIdx--) {
					View view = containerPlayZone.getChildAt(childIdx);
					if (view != containerPlayerAndRemote) {
						view.setVisibility(visibility);
					}
				}
			}

			switch (displayMode) {
			case FULLSCREEN:
				ensureMiniWindowClickOverlayIsGone();
				break;
			case NORMAL:
				// NORMAL shows the full remote panel and logo. MINIMAL shows only the cast icon
				// plus the overlay that catches touches on the small window.
				remotePlayerCastIcon.setVisibility(View.GONE);
				viewRemotePlayer.setVisibility(View.VISIBLE);
				remotePlayerLogoFrame.setVisibility(View.VISIBLE);
				ensureMiniWindowClickOverlayIsGone();
				break;
			case MINIMAL:
				remotePlayerCastIcon.setVisibility(View.VISIBLE);
				viewRemotePlayer.setVisibility(View.GONE);
				remotePlayerLogoFrame.setVisibility(View.GONE);
				ensureMiniWindowClickOverlayIsShown();
				break;
			default:
				break;
			}

			// OK - Now adjust the videoView so we scale up/down to match
			this.vzPlayer.displayModeChanged(displayMode);

			// displayModeChanged may show the player again, so it is hidden once more while an
			// advert block runs.
			if (this.vzPlayer.isCurrentlyInAdvertisingBlock()) {
				// make sure the player remains hidden for advert
				this.vzPlayer.setVisibility(View.GONE);
			}
		}
		this.currentDisplayMode = displayMode;
	}

	private void ensureMiniWindowClickOverlayIsShown() {
		// The overlay is created again when it is missing or has lost its parent.
		if (miniWindowOverlay == null || miniWindowOverlay.getParent() == null) {
			miniWindowOverlay = new RelativeLayout(activity);
			// The overlay is added to the RelativeLayout container with MATCH_PARENT, so it covers
			// the whole mini window.
			containerPlayerAndRemote.addView(miniWindowOverlay, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
			miniWindowOverlay.setOnTouchListener(new BaseSwipeTouchListener(activity) {
				@Override
				public void onSwipeRight() {
					// A horizontal swipe dismisses the mini window but only pauses the player,
					// which keeps the video so it can continue later.
					closeFragment(false, false);
				}

				@Override
				public void onSwipeLeft() {
					closeFragment(false, false);
				}

				@Override
				public void onSwipeTop() {
					// A vertical swipe or a tap reopens the play zone at normal size.
					navigateToFragment(PlayZoneFragment.class, null, null);
				}

				@Override
				public void onSwipeBottom() {
					navigateToFragment(PlayZoneFragment.class, null, null);
				}

				@Override
				public void onClick() {
					navigateToFragment(PlayZoneFragment.class, null, null);
				}
			});

		}
		// Brought to the front so it sits above the player and receives the touches.
		miniWindowOverlay.bringToFront();
		miniWindowOverlay.setVisibility(View.VISIBLE);
	}

	private void ensureMiniWindowClickOverlayIsGone() {
		if (miniWindowOverlay != null) {
			miniWindowOverlay.setVisibility(View.GONE);
		}
	}

	public boolean isVideoPlaying() {
		return this.vzPlayer.isCurrentlyPlaying();
	}

	@Override
	public void onGainedAudioFocus() {
		// resume playback
		if (resumePlayWhenAudioGainsFocus && vzPlayer != null) {
			// Only restarts playback that onLostAudioFocus paused.
			vzPlayer.start();
		}
	}

	@Override
	public void onLostAudioFocus(boolean canDuck) {
		// pause playback
		if (vzPlayer != null && vzPlayer.isCurrentlyPlaying()) {
			vzPlayer.pause();
			resumePlayWhenAudioGainsFocus = true;
		} else {
			resumePlayWhenAudioGainsFocus = false;
		}
	}

	/**
	 * Redraws the queue list, scrolls it to the current item, reloads the related tabs and title,
	 * updates the prev/next controls, and refreshes the remote panel while it is visible.
	 */
	public void redrawDueToPlayQueueChange() {
		playQueueAdapter.redraw();

		int currentPosition = PlayQueue.INSTANCE.getQueuePosition();
		// A position of -1 means there is no current item, and the title is cleared.
		if (currentPosition > -1) {
			((LinearLayoutManager)playQueueList.getLayoutManager()).scrollToPositionWithOffset(currentPosition, 0);
			PlayQueue.Request currentVideo = PlayQueue.INSTANCE.getCurrentVideo();
			if (currentVideo != null) {
				requestRelatedVideos(currentVideo);
				currentlyPlayingTitle.setText(currentVideo.getVideoOverview().getVzIdent());
			} else {
				// Should not happen??
				currentlyPlayingTitle.setText("");
			}
		} else {
			currentlyPlayingTitle.setText("");
		}

		// recalculate whether prev and next buttons should be shown on media
		// controller
		if (this.vzPlayer != null) {
			this.vzPlayer.getMediaController().adjustPrevNextButtonsBasedOnQueue();
		}

		// update the remote (VERY IMPORTANT)
		if (this.remotePlayerContainer.getVisibility() == View.VISIBLE) {
			resetRemotePlayer();
		}
	}

	public void requestRelatedVideos(BaseVideo video) {
		// Every related tab reloads for the given video's overview.
		viewPagerAdapter.loadRelatedForVideo(video.getVideoOverview());
	}

	public DisplayMode getCurrentDisplayMode() {
		return this.currentDisplayMode;
	}

	public AutoPlayVideo getAutoplayVideo() {
		return autoplayVideo;
	}

	public void setCurrentlyPlayingTitle(String text) {
		currentlyPlayingTitle.setText(text);
	}

	/**
	 * @param shutdownPlayer true shuts the player down, false only pauses it
	 */
	private void closeFragment(boolean alwaysRemove, boolean shutdownPlayer) {
		// When shutdownPlayer is true, the public overload handles the close. Otherwise the base
		// close runs and the player is only paused, so the autostart flag stays untouched.
		if (shutdownPlayer) {
			closeFragment(alwaysRemove);
		} else {
			super.closeFragment(alwaysRemove);
			vzPlayer.playerIsBeingHiddenSoPause();
		}
	}

	@Override
	public void closeFragment(boolean alwaysRemove) {
		// Clears any pending autostart so that a closed play zone does not restart playback on its
		// next display.
		super.closeFragment(alwaysRemove);
		activity.setAutoStartCurrentVideoOnNextDisplay(false);
		vzPlayer.shutdown();
	}

	public boolean checkIfStarsNeedRefreshing() {
		boolean refreshed = false;
		// Refreshes only when the activity's starred-items timestamp is newer than the last
		// refresh. The initial -1 makes the first check refresh whenever that timestamp is 0 or
		// greater.
		if (activity != null && timeStarsLastRefreshed < activity.getStarredItemsLastChange()) {
			refreshDueToStarChanges();
			timeStarsLastRefreshed = activity.getStarredItemsLastChange();
			refreshed = true;
		}
		return refreshed;
	}

	public void setAutoplayVideo(AutoPlayVideo autoplayVideo) {
		// Redraws so the queue list reflects the new placeholder.
		this.autoplayVideo = autoplayVideo;
		redrawDueToPlayQueueChange();
	}

	public void configurePrerollSettings(AdvertView advertView) {
		if (vzPlayer != null) {
			// Without an advert configuration, every delay, count and refresh is zero and the URL
			// is null.
			if (advertView == null) {
				vzPlayer.configureAdvertSettings(ADVERT_REQUEST_TIMEOUT, 0, 0, null, 0, 0);
			} else {
				vzPlayer.configureAdvertSettings(ADVERT_REQUEST_TIMEOUT, advertView.getInitialDelay(), advertView.getRefreshTime(), advertView.getUrl(), advertView.getBackToBackNumber(),
						advertView.getBackToBackNumberFirstBreak());
			}
		}
	}

	@Override
	public void deviceListUpdated(List<Object> devices) {
	}

	@Override
	public void castStateHasChanged(CastManager.CastState newState) {
		// CONNECTING and CONNECTED both show the remote panel; resetRemotePlayer then shows the
		// connecting spinner or the video details.
		switch (newState) {
		case CONNECTING:
			// fall through
		case CONNECTED:
			switchToCastingMode();
			break;
		case DISCONNECTED:
			// Passing true restarts the current queue item locally once casting ends.
			switchToNormalPlayer(true);
			break;
		default:
			break;
		}
	}

	private void switchToNormalPlayer(boolean playCurrentItem) {
		// Stops cast messages from reaching this fragment once the local player is back.
		activity.getCastManager().clearPlayZoneFragmentMessagesListener();

		this.remotePlayerContainer.setVisibility(View.GONE);
		// The player stays hidden during an advert; the advert-finish handling is left to show it.
		if (vzPlayer.isCurrentlyInAdvertisingBlock()) {
			// still want the player hidden until the advert has completed
		} else {
			vzPlayer.setVisibility(View.VISIBLE);
		}

		// True only when a cast session has just ended. The player is paused and its controller
		// shown before the current queue item plays locally.
		if (playCurrentItem) {
			// we have just removed the cast menu... pause the player
			this.vzPlayer.pause();
			this.vzPlayer.getMediaController().show(); // user probably wants control of player back
			// now play the current video in queue locally
			playCurrentInQueue(VideoStartReasonEnum.USER_REQUESTED, null);
		}
		redrawDueToPlayQueueChange();
		// Turns queue-item touch handling back on, after switchToCastingMode detached it.
		playQueueAdapter.attachVideoTouchHelper(playQueueList);

	}

	private void switchToCastingMode() {
		// From here on, the cast manager delivers remote updates to the multiscreen methods.
		activity.getCastManager().configurePlayZoneFragmentToListenForMessages(this);

		this.vzPlayer.setVisibility(View.GONE);
		// A running advert is skipped because the local player is about to be hidden and shut
		// down.
		if (vzPlayer.isCurrentlyInAdvertisingBlock()) {
			// skip through remaining time for advert
			vzPlayer.skipAdvertBlock();
		}
		this.remotePlayerContainer.setVisibility(View.VISIBLE);
		this.remotePlayerContainer.bringToFront();

		// set up handlers for the remote player's buttons
		btnNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Moves the shared queue position by one and sends the new index.
				// resetRemotePlayer shows this button only when peekNextVideo returns a video.
				PlayQueue.INSTANCE.setQueuePosition(PlayQueue.INSTANCE.getQueuePosition() + 1);
				activity.getCastConnection().queueMoveTo(PlayQueue.INSTANCE.getQueuePosition());
				resetRemotePlayer();
			}
		});

		btnPrevious.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Mirrors the next button. It is shown only when peekPreviousVideo returns a
				// video.
				PlayQueue.INSTANCE.setQueuePosition(PlayQueue.INSTANCE.getQueuePosition() - 1);
				activity.getCastConnection().queueMoveTo(PlayQueue.INSTANCE.getQueuePosition());
				resetRemotePlayer();
			}
		});

		btnPlayPause.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The icon and flag change at once, without waiting for the device.
				// multiscreenPlay and multiscreenPause later set them from the remote state.
				if (remoteVideoIsPlaying) {
					activity.getCastConnection().pause();
					remoteVideoIsPlaying = false;
					btnPlayPause.setImageResource(R.drawable.button_video_play);
				} else {
					activity.getCastConnection().play();
					remoteVideoIsPlaying = true;
					btnPlayPause.setImageResource(R.drawable.button_video_pause);
				}
			}
		});

		sbSeekControl.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if (fromUser) {
					if (tvRemoteCurrentTime != null) {
						// Maps seekbar thousandths to milliseconds. For example, progress 500 on a
						// 240000 ms video gives 120000 ms, shown as the current time while
						// dragging.
						long newPosition = (durationOfRemoteVideo * progress) / 1000;
						remoteSeekToPosition = newPosition;
						tvRemoteCurrentTime.setText(StringUtils.stringForTime((int) newPosition));
					}
				}
			}

			@Override
			public synchronized void onStartTrackingTouch(SeekBar seekBar) {
				remotePlayerIsTrackingTouch = true;
			}

			@Override
			public synchronized void onStopTrackingTouch(SeekBar seekBar) {
				// seek only once the user has released the seekbar
				remotePlayerIsTrackingTouch = false;
				// The seek is sent only on release, converted to seconds. For example, 120000 /
				// 1000 sends 120.
				activity.getCastConnection().seek(remoteSeekToPosition / 1000);
			}
		});

		settingsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PlayQueue.Request request = PlayQueue.INSTANCE.getCurrentVideo();
				// Passes a null overview when the queue has no current video.
				PlayerSettingsMenu playerSettingsMenu = new PlayerSettingsMenu(activity, v, vzPlayer, request == null ? null : request.getVideoOverview(), null);
				playerSettingsMenu.show();
			}
		});

		// Autoplay is unavailable while casting, so the placeholder is dropped with a notice.
		if (autoplayVideo != null) {
			Toast.makeText(activity, R.string.message_auto_play_no_available_in_multiscreen, Toast.LENGTH_LONG).show();
			autoplayVideo = null;
		}

		playQueueAdapter.attachVideoTouchHelper(null);
		resetRemotePlayer();
		// The local player is shut down, since the remote device now plays the queue.
		vzPlayer.shutdown();
		redrawDueToPlayQueueChange();
	}

	@SuppressLint("SetTextI18n")
	private void resetRemotePlayer() {
		// Refreshes the remote panel: the spinner or controls by cast state, then the title,
		// times, seekbar and prev/next buttons for the current queue video.
		final CastManager.CastState castState = activity.getCastManager().getCastState();
		switch (castState) {
		case DISCONNECTED:
			return; // shouldnt happen - we will be destroying / hiding this view when we detect this state
		case CONNECTED:
			progressBar.setVisibility(View.GONE);
			btnPlayPause.setVisibility(View.VISIBLE);

			PlayQueue.Request request = PlayQueue.INSTANCE.getCurrentVideo();
			if (request == null) {
				viewRemotePlayer.setVisibility(View.GONE);
				remotePlayerImage.setVisibility(View.GONE);
				tvRemoteVideoDesc.setVisibility(View.GONE);
			} else {
				// In MINIMAL mode the remote panel stays hidden and only the cast icon shows.
				if (currentDisplayMode != DisplayMode.MINIMAL) {
					viewRemotePlayer.setVisibility(View.VISIBLE);
				}
				tvRemoteVideoDesc.setVisibility(View.VISIBLE);
				// Loads the large screenshot for the video's id into the panel image.
				String imageUrl = Utils.getImageURLForAsset(CustomImageFolderEnum.VIDEOOVERVIEW_SCREENSHOT_LARGE, request.getVideoOverview().getId());
				ImageLoader.getInstance().displayImage(imageUrl, remotePlayerImage, VzImageLoadingListener.INSTANCE);
				remotePlayerImage.setVisibility(View.VISIBLE);
			}
			break;
		case CONNECTING:
			progressBar.setVisibility(View.VISIBLE);
			btnPlayPause.setVisibility(View.GONE);
			viewRemotePlayer.setVisibility(View.GONE);
			tvRemoteVideoDesc.setVisibility(View.GONE);
			break;
		default:
			// nothing needed
			break;
		}
		// no player settings button for Samsung cast connections
		if (activity.getCastConnection() instanceof SamsungCastConnection) {
			settingsButton.setVisibility(View.GONE);
		}
		// Every reset shows the pause icon, matching a video that has just been sent to play.
		btnPlayPause.setImageResource(R.drawable.button_video_pause);

		// With no current video, the transport buttons are hidden. Otherwise the time, seekbar and
		// title restart from zero for the new video.
		PlayQueue.Request request = PlayQueue.INSTANCE.getCurrentVideo();
		if (request == null) {
			btnPlayPause.setVisibility(View.GONE);
			btnPrevious.setVisibility(View.GONE);
			btnNext.setVisibility(View.GONE);
		} else {
			final VideoOverviewView videoOverview = request.getVideoOverview();
			durationOfRemoteVideo = videoOverview.getDuration();
			if (tvRemoteCurrentTime != null && tvRemoteTotalTime != null) {
				tvRemoteCurrentTime.setText("00:00");
				tvRemoteTotalTime.setText(StringUtils.stringForTime(durationOfRemoteVideo));
			}
			sbSeekControl.setProgress(0);
			tvRemoteVideoDesc.setText(videoOverview.getVzIdent());

			// Prev and next are shown only when the queue has a neighbour in that direction, and
			// are left unchanged in MINIMAL mode.
			if (currentDisplayMode != DisplayMode.MINIMAL) {
				btnPrevious.setVisibility(PlayQueue.INSTANCE.peekPreviousVideo() != null ? View.VISIBLE : View.GONE);
				btnNext.setVisibility(PlayQueue.INSTANCE.peekNextVideo() != null ? View.VISIBLE : View.GONE);
			}
		}
	}

	/**
	 * Receiving a position also marks the remote video as playing. Updates are skipped while the
	 * user drags, or when the duration is under one second, which avoids a division by zero.
	 */
	public void multiscreenSeekUpdate(final int seconds) {
		remoteVideoIsPlaying = true;
		if (!remotePlayerIsTrackingTouch) {
			final BaseVideo currentVideo = PlayQueue.INSTANCE.getCurrentVideo();
			if (currentVideo != null && currentVideo.getVideoOverview() != null) {
				final long durationSeconds = durationOfRemoteVideo / 1000l;
				if (durationSeconds > 0) {
					// Converts seconds into seekbar thousandths. For example, 60 s into a 240000
					// ms (240 s) video gives 60000 / 240 = 250.
					long pos = (seconds * 1000l) / durationSeconds;
					sbSeekControl.setProgress((int) pos);

					final String timeText = StringUtils.stringForTime(seconds * 1000);
					// The text is posted to the UI thread only when it changes, which avoids a
					// post on every update within the same displayed second.
					if (!tvRemoteCurrentTime.getText().equals(timeText)) {
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								tvRemoteCurrentTime.setText(timeText);
							}
						});
					}
				}
			}
		}
	}

	public void multiscreenPlay() {
		// Posted with runOnUiThread because these callbacks may arrive off the UI thread; the icon
		// then follows the remote state.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				remoteVideoIsPlaying = true;
				btnPlayPause.setImageResource(R.drawable.button_video_pause);
			}
		});
	}

	public void multiscreenPlayQueueUpdate() {
		// Queue changes reported by the remote device are redrawn on the UI thread.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				redrawDueToPlayQueueChange();
			}
		});
	}

	public void multiscreenPause() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				remoteVideoIsPlaying = false;
				btnPlayPause.setImageResource(R.drawable.button_video_play);
			}
		});
	}

	public void confirmViewsAreCorrectAsAdFinished() {
		// anything which could have changed whilst the advertisement was
		// playing (e.g. orientation changes /
		// being moved to minimal view port vs expanded fill window)
		if (currentDisplayMode == DisplayMode.MINIMAL) {
			// Restores the mini-window overlay, which the player's advert handling may have
			// covered or hidden.
			ensureMiniWindowClickOverlayIsShown();
		}
	}

	/**
	 * Called to determine if fragment intercepts onBackPressed system call
	 * 
	 * @return true if you have intercepted and handled (do not call super) - false if you did not deal with onBackPressed (call super)
	 */
	@Override
	public boolean handledBackPress() {
        // capture back presses when the player is currently fullscreen
        if (currentDisplayMode == DisplayMode.FULLSCREEN) {
        	// move to smaller window
            userPressFullScreenButton();
            // Returning true consumes the back press; leaving fullscreen takes the place of the
            // normal back navigation.
            return true;
        } else {
			return false;
        }
	}

	public VzPlayer getVzPlayer() {
		return vzPlayer;
	}

	@Override
	public String getScreenName() {
		return "PlayZone";
	}

	@Override
	protected boolean refreshDirtyElement(DirtyElementEnum dirtyPageElement) {
		// Returns false for every dirty element.
		return false;
	}

	/**
	 * Holds the related tabs for the play zone. Both tabs load from the same video overview and
	 * are cleared together.
	 */
	private class ViewPagerAdapter extends BaseTabsAdapter<BasePlayZoneRelatedTab> {

		ViewPagerAdapter(ViewPager viewPager, SlidingTabLayout slidingTabLayout) {
			super(PlayZoneFragment.TAG, activity, viewPager, slidingTabLayout);
		}

		@Override
		protected List<BasePlayZoneRelatedTab> instanceTabs() {
			// Videos come first and artists second. The saved tab choice is matched by tag rather
			// than by index.
			return Arrays.asList(new PlayZoneRelatedVideosTab(PlayZoneFragment.this, VideosAdapter.DisplayMode.SMALL_ROW), new PlayZoneRelatedArtistsTab(PlayZoneFragment.this, ArtistsAdapter.DisplayMode.SMALL_ROW));
		}

		void clearRelatedTabs() {
			for (BasePlayZoneRelatedTab tab : tabs) {
				// tabs is the list built by instanceTabs in the base adapter.
				tab.clearData();
			}
		}

		void loadRelatedForVideo(VideoOverviewView videoOverview) {
			for (BasePlayZoneRelatedTab tab : tabs) {
				tab.loadRelatedForVideo(videoOverview);
			}
		}

	}

}
