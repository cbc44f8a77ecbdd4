/*
 * Main activity that hosts the app's fragments through its backstack base class and wires up the
 * navigation drawer, the action bar and search. It also coordinates session start, notification
 * deep links, video queuing with age checks, account playlists, casting and device rotation.
 * Startup runs requestActivityFeatures, then onStart, which shows the welcome screen without a
 * session; with one, it calls configureTasksAfterSessionCreatedAndStartApplication. A fresh login
 * enters through enterApplicationWithNewSession, which resets state and reaches the same method.
 * Videos reach the player through queueVideos, which applies the 18+ rule before
 * queueVideosAfterAgeChecks fills the shared PlayQueue and opens or refreshes the play zone. Most
 * REST requests are held in fields, cleared in their own callbacks, and cancelled by cancelTasks
 * on stop, login and logout.
 */
package com.drabevia.android.activity;

import android.app.ActionBar;
import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Point;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.drabevia.android.AccountPlaylistModificationEnum;
import com.drabevia.android.AppConstants;
import com.drabevia.android.DirtyElementEnum;
import com.drabevia.android.DrawerItem;
import com.drabevia.android.R;
import com.drabevia.android.SessionInfo;
import com.drabevia.android.Utils;
import com.drabevia.android.VZAlert;
import com.drabevia.android.VzImageLoadingListener;
import com.drabevia.android.analytic.AnalyticEvent;
import com.drabevia.android.analytic.AnalyticEventCategory;
import com.drabevia.android.analytic.AnalyticLogStyle;
import com.drabevia.android.analytic.AnalyticManager;
import com.drabevia.android.cast.BaseCastConnection;
import com.drabevia.android.cast.CastManager;
import com.drabevia.android.dialog.AccountPlaylistChooseDialogFragment;
import com.drabevia.android.dialog.AccountPlaylistEditDialogFragment;
import com.drabevia.android.dialog.AgeRestrictionDialogFragment;
import com.drabevia.android.dialog.DOBDialogFragment;
import com.drabevia.android.dialog.EULADialogFragment;
import com.drabevia.android.dialog.MessageDialogFragment;
import com.drabevia.android.dialog.SettingsDialogFragment;
import com.drabevia.android.dialog.SimpleNotificationDialogFragment;
import com.drabevia.android.fragment.AccountPlaylistFragment;
import com.drabevia.android.fragment.ArtistFragment;
import com.drabevia.android.fragment.BaseStarEnabledFragment;
import com.drabevia.android.fragment.IAccountPlaylistModifiedListener;
import com.drabevia.android.fragment.IStarEnabledFragment;
import com.drabevia.android.fragment.LoginFragment;
import com.drabevia.android.fragment.MyZoneFragment;
import com.drabevia.android.fragment.PlayZoneFragment;
import com.drabevia.android.fragment.PlaylistFragment;
import com.drabevia.android.fragment.SearchResultsFragment;
import com.drabevia.android.fragment.TermsAndConditionsFragment;
import com.drabevia.android.fragment.WelcomeFragment;
import com.drabevia.android.fragment.ZonesFragment;
import com.drabevia.android.gcm.GCMHelpers;
import com.drabevia.android.player.MaxQueueSizeReachedException;
import com.drabevia.android.player.PlayQueue;
import com.drabevia.android.player.PlayerState;
import com.drabevia.android.player.StreamQuality;
import com.drabevia.android.player.VASTPrerollAdvertising;
import com.drabevia.android.rater.AppRate;
import com.drabevia.android.rest.RestRequest;
import com.drabevia.android.rest.RestRequestResponseListener;
import com.drabevia.android.rest.DrabeViaTrustManager;
import com.drabevia.android.rest.account.RestAccountPlaylistDelete;
import com.drabevia.android.rest.account.RestAccountPlaylistInsertVideos;
import com.drabevia.android.rest.account.RestAccountPlaylistList;
import com.drabevia.android.rest.account.RestAccountPlaylistVideosAll;
import com.drabevia.android.rest.account.RestAccountUpdateDOB;
import com.drabevia.android.rest.artist.RestArtistGetVideosById;
import com.drabevia.android.rest.playlist.RestPlaylistVideosAll;
import com.drabevia.android.rest.playlist.RestPlaylistVideosAllByPlaylistTypeId;
import com.drabevia.android.rest.session.RestSessionNotification;
import com.drabevia.android.rest.video.RestVideoGetById;
import com.drabevia.android.sqlite.StarsDB;
import com.drabevia.android.task.SessionSettingsThread;
import com.drabevia.android.task.StarredItemsSyncThread;
import com.drabevia.android.util.AndroidBug5497Workaround;
import com.drabevia.android.util.DeviceUtils;
import com.drabevia.android.util.LayoutUtils;
import com.drabevia.android.util.SharedPreferencesUtil;
import com.drabevia.android.util.UtilConfig;
import com.drabevia.android.util.backstack.BackstackFragmentActivity;
import com.drabevia.android.util.backstack.BaseDialogFragment;
import com.drabevia.android.util.backstack.BaseFragment;
import com.drabevia.android.util.backstack.DrawerControls;
import com.drabevia.android.util.backstack.DrawerStyle;
import com.drabevia.android.util.backstack.FragmentInitializing;
import com.drabevia.android.util.backstack.FragmentIsReady;
import com.drabevia.android.util.backstack.FragmentLoadingStyle;
import com.drabevia.android.util.backstack.FragmentManagerLifetime;
import com.drabevia.android.view.CastProvider;
import com.drabevia.android.view.SearchView;
import com.drabevia.gangnam.common.domain.enums.AdvertisingSDKEnum;
import com.drabevia.gangnam.common.domain.enums.ClientEnum;
import com.drabevia.gangnam.common.domain.enums.CustomImageFolderEnum;
import com.drabevia.gangnam.common.domain.enums.NotificationEventEnum;
import com.drabevia.gangnam.common.domain.enums.NotificationTypeEnum;
import com.drabevia.gangnam.dc.domain.account.AccountPlaylistView;
import com.drabevia.gangnam.dc.domain.advert.AdvertPlacementEnum;
import com.drabevia.gangnam.dc.domain.advert.AdvertView;
import com.drabevia.gangnam.dc.domain.artist.ArtistView;
import com.drabevia.gangnam.dc.domain.notification.NotificationView;
import com.drabevia.gangnam.dc.domain.playlist.PlaylistView;
import com.drabevia.gangnam.dc.domain.request.RequestId;
import com.drabevia.gangnam.dc.domain.request.account.RequestAccountPlaylistVideosInsert;
import com.drabevia.gangnam.dc.domain.request.account.RequestGetAccountPlaylists;
import com.drabevia.gangnam.dc.domain.request.account.RequestUpdateDOB;
import com.drabevia.gangnam.dc.domain.request.session.RequestNotificationAcknowledged;
import com.drabevia.gangnam.dc.domain.response.ResponseEmpty;
import com.drabevia.gangnam.dc.domain.response.StatusEnum;
import com.drabevia.gangnam.dc.domain.response.account.ResponseAccountPlaylists;
import com.drabevia.gangnam.dc.domain.response.account.ResponseUpdateDOB;
import com.drabevia.gangnam.dc.domain.response.artist.ResponseArtistAndVideos;
import com.drabevia.gangnam.dc.domain.response.video.ResponseListVideoOverviews;
import com.drabevia.gangnam.dc.domain.response.video.ResponseVideoOverview;
import com.drabevia.gangnam.dc.domain.video.VideoOverviewView;
import com.drabevia.gangnam.dc.domain.video.VideoQueuedFromEnum;
import com.drabevia.gangnam.dc.domain.video.VideoStartReasonEnum;
import com.drabevia.gangnam.dc.enums.LoginStyleEnum;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Typed on itself and on DirtyElementEnum so the backstack base can call back into this class and
 * mark fragments dirty by element. It also observes the keyboard resize workaround so that hiding
 * the keyboard collapses the search view.
 */
public final class DrabeViaActivity extends BackstackFragmentActivity<DrabeViaActivity, DirtyElementEnum>
		implements AndroidBug5497Workaround.KeyboardResizedScreenObserver {
	
	// re-usable log tag
	public static final String TAG = "DrabeViaActivity";
	
	//
	// GCM state variables
	//
	
	private final Object                           syncObj                        = new Object();
	/**
	 * Video overview id taken from a notification's extras and waiting to be played; 0 means none.
	 * checkIntentExtrasForDeeplink writes it and handleDeepLink reads and resets it, both while
	 * holding syncObj.
	 */
	private       int                              videoOverviewToPlayAfterSessionCreated;
	/**
	 * Playlist type id from a notification's extras, with the same rules as the video id above.
	 * handleDeepLink looks at it only when no video id is pending.
	 */
	private       int                              playlistToPlayAfterSessionCreated;

	//
	// Variables
	//
	
	private int                  ignoreNextDeviceRotationIf            = -1;
	/**
	 * Background star sync thread. It is non-null only between startStarringSyncService and
	 * cancelTasks, and syncStarChangesNowIfPossible reaches it through this field.
	 */
	private StarredItemsSyncThread  starredItemsSyncThread;
    private File                    starDatabase;
    /**
     * Cached list of the user's own playlists used by the add-to-playlist dialogs. Null means not
     * loaded or stale. It is reset on a new session and on every call to
     * trackAccountPlaylistModification, so the next dialog request reloads it from the server.
     */
    public List<AccountPlaylistView>      accountPlaylists               = null;
    private boolean              marketingAccept                = true;
    /**
     * Wall-clock time in milliseconds of the latest star change, starting at construction. Both
     * star-change methods move it forward, and getStarredItemsLastChange exposes it.
     */
    private long                 starredItemsLastChange         = System.currentTimeMillis();
    /**
     * Session settings worker. It is created by
     * configureTasksAfterSessionCreatedAndStartApplication only when this is null, and cancelTasks
     * stops it and sets it back to null.
     */
    private SessionSettingsThread   sessionSettingsThread;
    /**
     * Advert settings keyed by placement, as supplied with the session. Only the PREROLL entry is
     * read. It is pushed to the play zone when the map is replaced and whenever the play zone
     * comes to the front.
     */
    private Map<AdvertPlacementEnum, AdvertView> advertSettings;
    
	//
	// Google cast variables
	//
	
	private int           currentDeviceOrientation = -1;
	/**
	 * Created lazily by getCastManager and stopped in onStop. connectToCastDevice uses this field
	 * directly, so it must already exist by then.
	 */
	private CastManager   castManager;
	/**
	 * Set from outside through setCastProvider. The search expand listener calls it on every
	 * expand and collapse, so it has to be set before the search item is used.
	 */
	private CastProvider  castProvider;
	/**
	 * Recreated on each onStart and disabled in onStop. It is enabled only where
	 * fragmentIsNowBeingShown or userRequestedPlayZoneSizingChange decide the device rotation
	 * should be followed.
	 */
	private OrientationEventListener orientationEventListener;
	/**
	 * Whether the orientation listener should be listening. It survives a stop, so onStart can
	 * enable the newly created listener when the old one was enabled.
	 */
	private boolean followsDeviceRotation;

	//
	// Views
	//
	
	private ViewGroup       helpOverlay;
	/**
	 * Overlay view that moveFloatingAnchorOverView places over another view and
	 * hideFloatingAnchorView hides again; getFloatingAnchorView hands it out.
	 */
	private View            floatingAnchorView;
	/**
	 * Drawer footer link. enterApplicationWithNewSession sets its text to log in or log out. The
	 * click handler decides by checking SessionInfo at click time, not by reading the text.
	 */
	private TextView        loginLogoutLink;

	//
	// Search
	//
	
	private SearchView searchView;

	//
	// REST Requests
	//
	
	private RestAccountPlaylistInsertVideos  restAccountPlaylistInsertVideos;
	/**
	 * Each request field holds the in-flight call of its kind. Success and failure callbacks set
	 * the field back to null, the loader methods cancel the previous call before replacing it, and
	 * cancelTasks cancels whatever is left.
	 */
	private RestArtistGetVideosById          restArtistGetVideosById;
	private RestPlaylistVideosAll            restPlaylistVideosAll;
	private RestAccountPlaylistVideosAll     restAccountPlaylistVideosAll;
	private RestAccountPlaylistList          restAccountPlaylistList;
	private RestPlaylistVideosAllByPlaylistTypeId restPlaylistVideosAllByPlaylistTypeId;
	private RestVideoGetById                 restVideoGetById;
	private RestAccountUpdateDOB             restAccountUpdateDOB;
	/**
	 * Active cast connection, or null when playing on the device. While it is set, the play zone
	 * does not auto-start the queue and device rotation is not followed.
	 */
	private BaseCastConnection               castConnection;
	
	//
	// AD support
	//
	
	private VASTPrerollAdvertising.AdvertPlaybackStats advertPlaybackStats;
	/**
	 * Exposed through its getter and setter. handleDeepLink sets it to false before starting a
	 * deep-linked request.
	 */
	private boolean         autoStartCurrentVideoOnNextDisplay;
	
	public DrabeViaActivity() {
		// Hands the base class the container ids for the main fragments, the mini window and the
		// action bar title view.
		super(R.id.fragment_container, R.id.miniwindow_container, R.id.actionbar_title);
	}

	/**
	 * Tries the store app's market scheme first and falls back to the web store page. If neither
	 * intent has a handler, the error is only logged and the user sees nothing.
	 */
	public void tryOpenPlayStore() {
		String appPackageName = getPackageName();
		try {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
		} catch (ActivityNotFoundException anfe) {
			try {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
			} catch (ActivityNotFoundException anfe2) {
				VZAlert.logError(TAG, "Failed to open DrabeVia in app store", "Double exceptions when trying to open the market first then a simple URL...", anfe);
			}
		}
	}
	
	@Override protected ActionBar initActionBar() {
		// Throws when the window has no action bar, which needs the FEATURE_ACTION_BAR request
		// made in requestActivityFeatures. The custom title layout replaces the stock title, and
		// the home button stays enabled for the drawer toggle.
		ActionBar actionBar = getActionBar();
		if (actionBar == null) {
			throw new RuntimeException("The ActionBar should never be NULL, we want it for our application");
		}
		
		// custom action bar
		actionBar.setCustomView(R.layout.actionbar_drabevia_title);
		actionBar.setDisplayUseLogoEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
		
		return actionBar;
	}
	
	/**
	 * Builds the drawer list, the toggle and the three footer links (log in/out, terms, settings),
	 * and returns the drawer layout, its view and the toggle for the base class to manage. Every
	 * footer click closes the drawer before acting.
	 */
	@Override protected DrawerControls initDrawerControls() {
		// create the menu
		final DrawerItem[] drawerItems = new DrawerItem[]{
				new DrawerItem<>(ZonesFragment.class, getString(R.string.title_drabevia), null),
				new DrawerItem<>(MyZoneFragment.class, getString(R.string.title_myzone), null),
				new DrawerItem<>(PlayZoneFragment.class, getString(R.string.title_playzone), new FragmentIsReady<DirtyElementEnum, PlayZoneFragment>() {
					// Runs each time the drawer opens the play zone. An advert in progress is
					// resumed first. Otherwise, only with a non-empty queue and no cast
					// connection, a player with nothing loaded starts the queue and a paused
					// player resumes.
					@Override public void fragmentIsReady(PlayZoneFragment fragment) {
						if (fragment.getVzPlayer().isCurrentlyInAdvertisingBlock()) {
							// resume any advert that is playing
							fragment.getVzPlayer().unpauseAdvertIfAnyPlaying();
						} else if (PlayQueue.INSTANCE.size() > 0 && castConnection == null) {
							// start the queue if present, but only if we aren't connected to a cast device
							if (fragment.getVzPlayer().getMediaCurrentlyPlaying() == null) {
								// A negative queue position means no entry has been started yet,
								// so the next entry is played; otherwise the entry at the current
								// position is played again.
								if (PlayQueue.INSTANCE.getQueuePosition() < 0) {
									fragment.playNextInQueue(VideoStartReasonEnum.AUTO_PLAY, null);
								} else {
									fragment.playCurrentInQueue(VideoStartReasonEnum.AUTO_PLAY, null);
								}
							} else if (fragment.getVzPlayer().getCurrentPlayerState() == PlayerState.PAUSED) {
								// resume the paused player
								fragment.getVzPlayer().start();
							}
						}
					}
				}),
				new DrawerItem<>(SearchResultsFragment.class, getString(R.string.title_search), null)
		};
		
		// get views
		final DrawerLayout  drawerLayout       = (DrawerLayout) findViewById(R.id.drawer_layout);
		final RelativeLayout drawerLayoutView   = (RelativeLayout) findViewById(R.id.container_left_drawer);
		
		drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);
		
		final ListView drawerList = (ListView) findViewById(R.id.lv_left_drawer);

		//
		// set up the drawer's list view with items and click listener
		//
		drawerList.setAdapter(new ArrayAdapter(this, R.layout.list_item_drawer, drawerItems));
		// Search has no screen of its own in the drawer: picking it expands the search item in the
		// action bar. Every other item navigates with its own ready callback, which is null except
		// for the play zone.
		drawerList.setOnItemClickListener(new ListView.OnItemClickListener() {
			@Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// close the drawer as we are going to show another fragment
				drawerLayout.closeDrawer(drawerLayoutView);
				
				// show the requested fragment
				final DrawerItem drawerItem = drawerItems[position];
				
				if (drawerItem.fragmentClass == SearchResultsFragment.class) {
					// open the search view
					itemSearch.expandActionView();
					itemSearch.setVisible(true);
				} else {
					navigateToFragment(drawerItem.fragmentClass, null, drawerItem.fragmentIsReady);
				}
			}
		});

		//
		// ActionBarDrawerToggle ties together the proper interactions
		// between the sliding drawer and the action bar app icon
		//
		ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this, 
				drawerLayout,
				R.drawable.ic_nav_half,
				R.string.drawer_open, 
				R.string.drawer_close) {
			// The menu is rebuilt only while search is collapsed, so an expanded search view is
			// left as it is. The title is then reset to match the fragment in front.
			@Override public void onDrawerClosed(View view) {
				if (!itemSearch.isActionViewExpanded()) {
					// make sure it is also visible within the action bar
					invalidateOptionsMenu();
				}
				
				// set the title to be what is currently shown
				updateActionBarTitleAndImage();
			}
			
			// Turns the drawer indicator off while the drawer is open; ensureDrawerIsClosed turns
			// it back on.
			@Override public void onDrawerOpened(View drawerView) {
				// make sure it is also visible within the action bar
				invalidateOptionsMenu();
				
				// disable the navigation arrow
				setDrawerIndicatorEnabled(false);
			}
		};

		//
		// add the reference to the ActionBarDrawerToggle to the DrawerLayout
		//
		drawerLayout.addDrawerListener(drawerToggle);

		//
		// create the clicking for the login/out link
		//
		loginLogoutLink = (TextView) findViewById(R.id.loginLogoutLink);
		// Decides at click time, so the same link logs an authenticated user out and sends
		// everyone else to the login screen, both tagged "Drawer" for analytics.
		loginLogoutLink.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				drawerLayout.closeDrawer(drawerLayoutView);
				if (SessionInfo.INSTANCE.isAuthenticatedUser()) {
					logout("Drawer");
				} else {
					showLogin("Drawer", null);
				}
			}
		});

		//
		// create the clicking for the Terms & Conditions link
		//
		TextView termsAndConditionsLink = (TextView) findViewById(R.id.termsAndConditionsLink);
		termsAndConditionsLink.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				drawerLayout.closeDrawer(drawerLayoutView);
				navigateToFragment(TermsAndConditionsFragment.class, null, null);
			}
		});


		//
		// create the clicking for the Settings link
		//
		TextView settingsLink = (TextView) findViewById(R.id.settingsLink);

		settingsLink.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				drawerLayout.closeDrawer(drawerLayoutView);
				showSettingsDialog();
			}
		});

		// return the controls
		return new DrawerControls(drawerLayout, drawerLayoutView, drawerToggle);
	}

	/**
	 * Window features must be requested before setContentView, since Android refuses feature
	 * requests once content has been added. The static REST, session and stars database setup done
	 * here is in place before onStart navigates anywhere.
	 */
	@Override protected void requestActivityFeatures() {
		//
		// Request window features before setting the content view
		//
		this.getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
		// Fullscreen hides the status bar; AndroidBug5497Workaround, registered below, resizes the
		// layout when the keyboard appears, which the window would not otherwise do in this mode.
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.setContentView(R.layout.activity_main);

		this.floatingAnchorView = findViewById(R.id.floatingAnchorView);
		this.helpOverlay = (ViewGroup) findViewById(R.id.helpOverlay);
		// Tapping anywhere on the help overlay dismisses it; onBackPressed does the same before
		// normal back handling.
		this.helpOverlay.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				helpOverlay.setVisibility(View.GONE);
			}
		});

		// configure REST request base values
		RestRequest.configureCacheFolder(getCacheDir());

		// These are static settings, so they apply to every RestRequest created from here on,
		// including the ones in this class.
		RestRequest.setTimeouts(5000, 10000, 5000);
		// Boolean.parseBoolean yields true only for the text "true" in any letter case; any other
		// resource value gives false.
		DrabeViaTrustManager.trustAnySSLCertificate = Boolean.parseBoolean(getString(R.string.trust_any_ssl_certificate));
		// Routes errors from the util package into VZAlert, so they are reported the same way as
		// this class's own errors.
		UtilConfig.customLogger = new UtilConfig.CustomLogger() {
			@Override public void logError(String tag, String subject, String message, Throwable throwable) {
				VZAlert.logError(tag, subject, message, throwable);
			}
		};

		// initialise session information
		SessionInfo.INSTANCE.initialise(this);

		// configure database helper before doing anything else
		StarsDB.INSTANCE.configureStarsDB(this);

		// clear caches on the first launch of a new version
		checkIsFirstLaunchOfThisVersion();

		// shrink the main ui when the keyboard appears
		AndroidBug5497Workaround.assistActivity(this,
				this,
				R.id.parent_container,
				R.id.fragment_container);

		// typing starts a local search
		this.setDefaultKeyMode(DEFAULT_KEYS_SEARCH_LOCAL);

		// missing image alerts
		VzImageLoadingListener.INSTANCE.sendAlertsForMissingImages = Boolean.parseBoolean(getString(R.string.send_alerts_for_missing_images));
	}
	
	/**
	 * Each fragment class is registered with a loading style, a drawer style and a lifetime. The
	 * welcome and login screens hide the drawer, terms and conditions uses SHOWN_LOCKED, and the
	 * play zone alone uses KEEP_BUT_NO_BACKSTACK.
	 */
	@Override protected void registerFragments() {
		// register all of the fragments with the backstack
		registerFragment(WelcomeFragment.class,        FragmentLoadingStyle.SINGLE_INSTANCE, DrawerStyle.HIDDEN,        FragmentManagerLifetime.REMOVE);
		registerFragment(LoginFragment.class,          FragmentLoadingStyle.SINGLE_INSTANCE, DrawerStyle.HIDDEN,        FragmentManagerLifetime.REMOVE);
		registerFragment(ZonesFragment.class,          FragmentLoadingStyle.SINGLE_INSTANCE, DrawerStyle.SHOWN_UNLOCKED,       FragmentManagerLifetime.KEEP);
		registerFragment(MyZoneFragment.class, FragmentLoadingStyle.SINGLE_INSTANCE, DrawerStyle.SHOWN_UNLOCKED,       FragmentManagerLifetime.KEEP);
		registerFragment(SearchResultsFragment.class,        FragmentLoadingStyle.ALWAYS_NEW,      DrawerStyle.SHOWN_UNLOCKED,       FragmentManagerLifetime.KEEP);
		registerFragment(PlaylistFragment.class,       FragmentLoadingStyle.ALWAYS_NEW,      DrawerStyle.SHOWN_UNLOCKED,       FragmentManagerLifetime.KEEP);
		registerFragment(AccountPlaylistFragment.class,  FragmentLoadingStyle.ALWAYS_NEW,      DrawerStyle.SHOWN_UNLOCKED,       FragmentManagerLifetime.KEEP);
		registerFragment(ArtistFragment.class,         FragmentLoadingStyle.ALWAYS_NEW,      DrawerStyle.SHOWN_UNLOCKED,       FragmentManagerLifetime.KEEP);
		registerFragment(TermsAndConditionsFragment.class,       FragmentLoadingStyle.SINGLE_INSTANCE, DrawerStyle.SHOWN_LOCKED,        FragmentManagerLifetime.REMOVE);
		registerFragment(PlayZoneFragment.class,          FragmentLoadingStyle.SINGLE_INSTANCE, DrawerStyle.SHOWN_UNLOCKED,       FragmentManagerLifetime.KEEP_BUT_NO_BACKSTACK);
	}
	
	/**
	 * @see android.app.Activity#onStart()
	 */
	@Override protected void onStart() {
		//
		// Clear the backstack if the session or the backstack has expired
		//
		if (SessionInfo.INSTANCE.sessionHasExpired() || backstackHasExpired()) {
			Log.d(TAG, "The users session has expired or the backstack has expired, so clearing the backstack before onStart of DrabeViaActivity");
			clearBackStack();
		}
		
		// The expiry check runs before super.onStart, so an expired session or backstack gives the
		// base class an empty stack to start from. The null-fragment branch below then sends the
		// user to the welcome screen.
		super.onStart();

		//
		// Start the Google Analytics tracker
		//
		AnalyticManager.INSTANCE.startCapturing(this);

		//
		// Start scanning for Chromecast devices
		//
		//noinspection ConstantConditions
		getCastManager().startScanning();
		
		//
		// Configure StarsDB before doing anything else
		//
		StarsDB.INSTANCE.configureStarsDB(this);

		//
		// Give the play queue access to this activity
		//
		PlayQueue.INSTANCE.setActivity(this);

		//
		// Start the Google Cast Manager
		//
		getCastManager();

		//
		// Start listening for device rotation events
		//
		orientationEventListener = new OrientationEventListener(this, SensorManager.SENSOR_DELAY_UI) {
			// Turns the sensor angle in degrees into a screen orientation only within 15 degrees
			// of an axis; angles between the bands return early and change nothing. For example,
			// 80 falls in 75–105 and gives REVERSE_LANDSCAPE, 350 gives PORTRAIT, and 40 is
			// ignored.
			@Override public void onOrientationChanged(int orientation) {
				if (orientation == ORIENTATION_UNKNOWN) {
					// can't tell what orientation we are in, so just ignore it
					return;
				}
				
				int detectedOrientation; // uses ActivityInfo.SCREEN_ORIENTATION_*
				if (orientation >= 345 || orientation <= 15) {
					detectedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
				} else if (orientation >= 165 && orientation <= 195) {
					detectedOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
				} else if (orientation >= 75 && orientation <= 105) {
					detectedOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
				} else if (orientation >= 255 && orientation <= 285) {
					detectedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
				} else {
					return; // ignore it
				}

				// After a user-chosen size change, the orientation the device was in at that
				// moment is skipped. The first reading of a different band clears the guard to -1,
				// so a later return to the old orientation is followed again.
				if (detectedOrientation == ignoreNextDeviceRotationIf) {
					Log.d(TAG, "Skipping orientation change this time round because user hasn't moved away from it yet, next time we will action it");
					return;
				}
				
				ignoreNextDeviceRotationIf = -1;
				
				// Only a real change of band reaches the play zone; repeated readings in the same
				// band do nothing.
				if (currentDeviceOrientation != detectedOrientation) {
					Log.d(TAG, "We have detected an orientation change:" + detectedOrientation + ", orientation:" + orientation + ", ignoreNextDeviceRotationIf:" + ignoreNextDeviceRotationIf);
					currentDeviceOrientation = detectedOrientation;
					
					orientationChangeDetected();
				}
			}
		};
		// The new listener starts disabled. followsDeviceRotation, kept from before the stop,
		// decides whether it listens now.
		orientationEventListener.disable();
		// back from a stop, the new listener follows the device again if the old one did
		if (followsDeviceRotation) {
			orientationEventListener.enable();
		}
		
		// Resets currentDeviceOrientation and the requested orientation to the client default on
		// each start: landscape for tablets, portrait otherwise.
		lockOrientationBasedOnClient();

		//
		// Now the backstack has been restored we can navigate to the appropriate
		// fragment: the WelcomeFragment if we have no session, otherwise the zones
		//
		Intent intent = getIntent();
		// The notification extras are read and stripped before the screen is chosen, so the ids
		// are already stored when handleDeepLink runs. Only the message id is passed on, to the
		// welcome screen.
		final String gcmMessageId = checkIntentExtrasForDeeplink(intent);

		final BaseFragment mainFragment = getCurrentlyShownFragment();
		// No fragment in front means a first launch, or a stack just cleared above because the
		// session or backstack had expired.
		if (mainFragment == null) {
			//
			// Main fragment is NULL, this must be the first time we have shown the activity
			//
			if (SessionInfo.INSTANCE.sessionHasExpired()) {
				//
				// we don't have a session show the Welcome screen
				//
				Log.d(TAG, "First time start of application is going to show the Welcome fragment whilst it gets a session");

				navigateToFragment(WelcomeFragment.class, new FragmentInitializing<DirtyElementEnum, WelcomeFragment>() {
					@Override public void initialiseFragment(WelcomeFragment fragment) {
						fragment.setGcmMessageId(gcmMessageId);
					}
				}, null);
			} else {
				//
				// We do have a session so start the application
				//
				Log.d(TAG, "Start of application but they still have a valid session");
				// Passes false for the settings thread flag; enterApplicationWithNewSession passes
				// true for the same flag after a login.
				configureTasksAfterSessionCreatedAndStartApplication(false);
			}
		} else if (mainFragment instanceof LoginFragment) {
			//
			// Do nothing, the user has come back from an Intent and has already got to the LoginFragment
			//
			Log.d(TAG, "Application has been restore on LoginFragment, performing no deep link or session checks");
		} else if (SessionInfo.INSTANCE.sessionHasExpired()) {
			//
			// User has restored the application we must clear the view stack and show the
			// welcome fragment
			//
			clearBackStack();
			Log.d(TAG, "User restored application showing fragment:" + mainFragment.getClass().getName() + " but their session has expired, so showing welcome fragment first");
			// The stack was cleared just above, so the welcome screen becomes the only entry and
			// restarts session setup with the message id.
			navigateToFragment(WelcomeFragment.class, new FragmentInitializing<DirtyElementEnum, WelcomeFragment>() {
				@Override public void initialiseFragment(WelcomeFragment fragment) {
					fragment.setGcmMessageId(gcmMessageId);
				}
			}, null);
		} else {
			//
			// Do nothing, the fragment backstack should be correctly initialised and ready for displaying
			//
			Log.d(TAG, "User restored application showing fragment:" + mainFragment.getClass().getName());
		}
	}

	/**
	 * Copies the notification extras into the pending deep-link fields under syncObj and removes
	 * them, so a repeated onStart with the same intent does not replay the item. Missing ids
	 * default to 0, which handleDeepLink treats as none. A null intent or an intent without extras
	 * leaves the fields unchanged and returns null. Extras without these keys overwrite both ids
	 * with 0.
	 */
	private String checkIntentExtrasForDeeplink(Intent intent) {
		String gcmMessageId = null;
		synchronized (syncObj) {
			if (intent != null) {
				Bundle extras = intent.getExtras();
				if (extras != null) {
					gcmMessageId                           = extras.getString("GCM_MESSAGE_ID");
					videoOverviewToPlayAfterSessionCreated = extras.getInt("GCM_MESSAGE_VIDEO_OVERVIEW_ID", 0);
					playlistToPlayAfterSessionCreated      = extras.getInt("GCM_MESSAGE_PLAYLIST_TYPE_ID", 0);

					// remove so any follow up notifications don't use the same data
					intent.removeExtra("GCM_MESSAGE_ID");
					intent.removeExtra("GCM_MESSAGE_VIDEO_OVERVIEW_ID");
					intent.removeExtra("GCM_MESSAGE_PLAYLIST_TYPE_ID");
				}
			}
		}
		
		return gcmMessageId;
	}

	/**
	 * Runs as a fragment comes to the front. It reports the screen name to analytics and keeps the
	 * play zone's preroll and star state current. It closes the play zone when login appears and,
	 * on non-tablet clients, decides whether device rotation is followed.
	 */
	@Override protected <T extends BaseFragment> void fragmentIsNowBeingShown(T focusedFragment, boolean fragmentIsNew) {
		// update Google Analytics
		String screenName = focusedFragment.getScreenName();
		if (screenName == null) {
			// The zones fragment is the one fragment allowed to report no screen name without
			// raising an alert.
			if (!(focusedFragment instanceof ZonesFragment)) {
				VZAlert.logError(TAG, "Fragment is not configured properly", "The fragment:" + focusedFragment.getClass() + " is focused but is not overriding the getScreenName() method required for Google Analytics", null);
			}
		} else {
			AnalyticManager.INSTANCE.trackScreenView(screenName);
		}

		// is the currently focused fragment a PlayZoneFragment
		boolean        playZoneIsCurrentlyFocused = false;
		PlayZoneFragment playZoneFragment        = null;
		if (focusedFragment instanceof PlayZoneFragment) {
			playZoneIsCurrentlyFocused = true;
			playZoneFragment           = (PlayZoneFragment) focusedFragment;
		} else {
			// When another fragment is in front, the play zone may still be alive behind it, so it
			// is looked up by class. A null result means no play zone exists.
			playZoneFragment = findFragmentByClass(PlayZoneFragment.class);
		}

		if (playZoneIsCurrentlyFocused) {
			playZoneFragment.configurePrerollSettings(advertSettings == null ? null : advertSettings.get(AdvertPlacementEnum.PREROLL));
			// Fragments shown for the first time load fresh stars anyway, so only reused
			// star-enabled fragments are asked to check; the play zone checks every time it is
			// focused.
			playZoneFragment.checkIfStarsNeedRefreshing();
		} else if (focusedFragment instanceof BaseStarEnabledFragment) {
			// trigger the updating of star entries on the fragment
			if (!fragmentIsNew) {
				((BaseStarEnabledFragment) focusedFragment).checkIfStarsNeedRefreshing();
			}
		} else if (focusedFragment instanceof LoginFragment && playZoneFragment != null) {
			// Showing login closes the play zone. playZoneFragment stays non-null, so the rotation
			// block below takes its last branch and stops following the device.
			playZoneFragment.closeFragment(true);
			playZoneIsCurrentlyFocused = false;
		}
		
		//
		// setup rotation listeners for non-tablet clients
		//
		if (SessionInfo.INSTANCE.client != ClientEnum.TABLET_DEVICES) {
			// Three cases on phones. With no play zone, rotation is ignored and portrait is
			// forced. With the play zone in front, the last detected orientation is applied at
			// once and the listener follows the device. With the play zone behind another screen,
			// the listener is switched off but the requested orientation stays as it is.
			if (playZoneFragment == null) {
				// shut off any previous listeners
				Log.d(TAG, "No longer listening for orientation changes");
				orientationEventListener.disable();
				followsDeviceRotation = false;
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			} else if (playZoneIsCurrentlyFocused) {
				orientationChangeDetected();
				
				// the play zone is focused, so follow the device orientation
				Log.d(TAG, "Listening for orientation changes now");
				orientationEventListener.enable();
				followsDeviceRotation = true;
			} else {
				Log.d(TAG, "No longer listening for orientation changes");
				orientationEventListener.disable();
				followsDeviceRotation = false;
			}
		}
	}
	
	/**
	 * Applies currentDeviceOrientation to the play zone. Landscape or reverse landscape requests
	 * that orientation and fullscreen mode; portrait requests portrait and normal mode;
	 * upside-down keeps the current mode and leaves the requested orientation alone. Nothing
	 * happens while casting, before any orientation is known (-1), with system auto-rotate off, or
	 * when no play zone exists.
	 */
	private void orientationChangeDetected() {
		//
		// don't follow device rotation whilst connected to a cast device
		//
		if (castConnection == null && currentDeviceOrientation > -1 && DeviceUtils.isAutoRotationEnabled(this)) {
			final PlayZoneFragment playZoneFragment = findFragmentByClass(PlayZoneFragment.class);
			if (playZoneFragment != null) {
				PlayZoneFragment.DisplayMode desiredDisplayMode;
				switch (currentDeviceOrientation) {
					case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
					case ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE:
						setRequestedOrientation(currentDeviceOrientation);
						Log.d(TAG, "Since play zone is shown changing orientation to LANDSCAPE as auto-rotate is enabled");
						desiredDisplayMode = PlayZoneFragment.DisplayMode.FULLSCREEN;
						break;
					case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
						Log.d(TAG, "Since play zone is shown changing orientation to PORTRAIT as auto-rotate is enabled");
						setRequestedOrientation(currentDeviceOrientation);
						desiredDisplayMode = PlayZoneFragment.DisplayMode.NORMAL;
						break;
					case ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT:
						Log.d(TAG, "Upside down orientation, playZoneFragment.getCurrentDisplayMode():" + playZoneFragment.getCurrentDisplayMode());
						desiredDisplayMode = playZoneFragment.getCurrentDisplayMode();
						break;
					default:
						// Only the four orientations that the listener and
						// lockOrientationBasedOnClient assign are expected here; anything else
						// throws.
						throw new RuntimeException("Unhandled currentDeviceOrientation:" + currentDeviceOrientation);
				}

				// When the play zone exists but is not in front, it is brought forward first and
				// the display mode is applied once it reports ready.
				if (getCurrentlyShownFragment() instanceof PlayZoneFragment) {
					adjustPlayZoneDisplayStyle(playZoneFragment, desiredDisplayMode);
				} else {
					final PlayZoneFragment.DisplayMode mode = desiredDisplayMode;
					navigateToFragment(PlayZoneFragment.class, null, new FragmentIsReady<DirtyElementEnum, PlayZoneFragment>() {
						@Override public void fragmentIsReady(PlayZoneFragment fragment) {
							adjustPlayZoneDisplayStyle(playZoneFragment, mode);
						}
					});
				}
			}
		}
	}
	
	/**
	 * Fullscreen hides the action bar and passes true to adjustLockedStatsOnDrawer; normal and
	 * minimal modes show the action bar and pass false. The default branch throws and catches at
	 * once so that VZAlert receives a stack trace with the bad value.
	 */
	private void adjustPlayZoneDisplayStyle(PlayZoneFragment playZoneFragment, PlayZoneFragment.DisplayMode desiredDisplayMode) {
		playZoneFragment.adjustDisplayMode(desiredDisplayMode);
		
		switch (desiredDisplayMode) {
			case FULLSCREEN:
				actionBar.hide();
				adjustLockedStatsOnDrawer(true);
				break;
			case NORMAL:
			case MINIMAL:
				actionBar.show();
				adjustLockedStatsOnDrawer(false);
				break;
			default:
				try {
					throw new Exception("Device mode should only be FULLSCREEN or NORMAL, MINIMAL but was:" + desiredDisplayMode);
				} catch (Exception e) {
					VZAlert.logError(TAG, "Invalid play zone display style", "Using normal mode instead", e);
				}
				break;
		}
	}

	/**
	 * Applies a size the user picked. On mobile clients it then fixes the orientation to match:
	 * fullscreen stops following the sensor and assumes landscape, while other modes resume
	 * following and assume portrait. Example: a user holding the phone upright taps fullscreen, so
	 * ignoreNextDeviceRotationIf becomes PORTRAIT, the listener stops and landscape is requested.
	 * With auto-rotate off, the assumed orientation is requested directly.
	 */
	public void userRequestedPlayZoneSizingChange(PlayZoneFragment playZoneFragment, PlayZoneFragment.DisplayMode displayMode) {
		adjustPlayZoneDisplayStyle(playZoneFragment, displayMode);

		if (SessionInfo.INSTANCE.client == ClientEnum.MOBILE_DEVICES) {
			ignoreNextDeviceRotationIf = currentDeviceOrientation;
			Log.d(TAG, "Orientation is ignored for the next device rotation due to user requested play zone change, ignoreNextDeviceRotationIf:" + ignoreNextDeviceRotationIf);
			
			if (displayMode == PlayZoneFragment.DisplayMode.FULLSCREEN) {
				orientationEventListener.disable();
				followsDeviceRotation = false;
				currentDeviceOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
				Log.d(TAG, "No longer listening for orientation changes because user locked full screen");
			} else {
				orientationEventListener.enable();
				followsDeviceRotation = true;
				currentDeviceOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
				Log.d(TAG, "Listening for orientation changes because user unlocked full screen");
			}
			
			if (DeviceUtils.isAutoRotationEnabled(this)) {
				orientationChangeDetected();
			} else {
				Log.d(TAG, "Changing orientation to:" + currentDeviceOrientation + " since auto rotation is not enabled");
				setRequestedOrientation(currentDeviceOrientation);
			}
		}
	}

	/**
	 * A search intent is handled at once. Any other intent may carry notification extras, which
	 * are stored for handleDeepLink. onResume runs that only when a session exists; otherwise
	 * session setup does.
	 */
	@Override protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		if (!checkIntentForSearch(intent)) {
			checkIntentExtrasForDeeplink(intent);
		}
	}

	/**
	 * After the base handling, results are forwarded only when the login fragment is in front;
	 * with any other fragment the result goes no further.
	 */
	@Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		BaseFragment fragment = getCurrentlyShownFragment();
		if (fragment != null && fragment instanceof LoginFragment) {
			fragment.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Reapplies orientation and starts analytics and the stars database again. It collapses an
	 * open search, runs a pending search intent and, only with a session, a pending deep link.
	 */
	@Override protected void onResume() {
		super.onResume();
		
		lockOrientationBasedOnClient();

		// record start session for Google Analytics
		AnalyticManager.INSTANCE.startCapturing(this);

		// Configure StarsDB before doing anything else
		StarsDB.INSTANCE.configureStarsDB(this);

		// start tracking Facebook Analytics
		AppEventsLogger.activateApp(getApplication());

		//
		// close the search bar if it is open
		//
		if (itemSearch != null && itemSearch.isActionViewExpanded()) {
			itemSearch.collapseActionView();
		}

		// refresh the options menu
		invalidateOptionsMenu();

		// check if we are coming back from an Intent with a search action requested
		Intent intent = getIntent();
		checkIntentForSearch(intent);

		// A sessionId of 0, as after logout or before login, leaves the deep-link ids stored until
		// session setup calls handleDeepLink.
		if (SessionInfo.INSTANCE.sessionId > 0) {
			handleDeepLink();
		}
	}

	/**
	 * Tablets get landscape and the landscape background; every other client gets portrait.
	 * currentDeviceOrientation is reset as well, so the listener treats the next reading in a
	 * different band as a change.
	 */
	private void lockOrientationBasedOnClient() {
		// lock orientation based on the client that has been detected
		currentDeviceOrientation = SessionInfo.INSTANCE.client == ClientEnum.TABLET_DEVICES ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT; 
		setRequestedOrientation(currentDeviceOrientation);
		if (SessionInfo.INSTANCE.client == ClientEnum.TABLET_DEVICES) {
			// use the landscape background on tablets
			getWindow().setBackgroundDrawableResource(R.drawable.bg_triangles_land);
		}
	}

	/**
	 * Stops what onStart and session setup started. Threads are stopped and their fields nulled,
	 * so they run again only when configureTasksAfterSessionCreatedAndStartApplication is called.
	 */
	@Override protected void onStop() {
		super.onStop();

		// cancel any running tasks
		cancelTasks();

		// stop listening for device rotation, onStart creates a new listener
		if (orientationEventListener != null) {
			orientationEventListener.disable();
		}

		// cancel castManager
		if (castManager != null) {
			castManager.stop();
		}

		// stop capturing Google Analytics
		AnalyticManager.INSTANCE.stopCapturing();

		//
		// Close the stars database
		//
		StarsDB.INSTANCE.safeClose();
		
		// record when the session was closed
		SessionInfo.INSTANCE.sessionWasClosedTime = System.currentTimeMillis();
	}

	/**
	 * No menu item is handled as a drawer action here; returning false leaves it for normal
	 * handling.
	 */
	@Override protected boolean drawerMenuItemSelected(MenuItem item) {
		return false;
	}

	private void showMaxQueueSizeToast() {
		Toast.makeText(this, R.string.message_queue_max_size_reached, Toast.LENGTH_LONG).show();
	}

	/**
	 * Does nothing while a sync thread exists. cancelTasks nulls the field, so a later call starts
	 * a fresh thread.
	 */
	private void startStarringSyncService() {
		if (starredItemsSyncThread == null) {
			starredItemsSyncThread = new StarredItemsSyncThread(this);
			starredItemsSyncThread.start();
		}
	}

	/**
	 * Cancel active tasks
	 */
	private void cancelTasks() {
		// Threads are stopped and their fields nulled. REST requests are only asked to cancel and
		// their fields stay set; requests kept in local variables (playlist delete, notification
		// acknowledgement) are not reached from here.
		if (sessionSettingsThread != null) {
			sessionSettingsThread.stopThread();
			sessionSettingsThread = null;
		}

		if (starredItemsSyncThread != null) {
			starredItemsSyncThread.stopThread();
			starredItemsSyncThread = null;
		}

		if (restArtistGetVideosById != null) {
			restArtistGetVideosById.cancelRequest();
		}

		if (restAccountPlaylistInsertVideos != null) {
			restAccountPlaylistInsertVideos.cancelRequest();
		}

		if (restAccountPlaylistList != null) {
			restAccountPlaylistList.cancelRequest();
		}

		if (restPlaylistVideosAll != null) {
			restPlaylistVideosAll.cancelRequest();
		}

		if (restAccountPlaylistVideosAll != null) {
			restAccountPlaylistVideosAll.cancelRequest();
		}

		if (restPlaylistVideosAllByPlaylistTypeId != null) {
			restPlaylistVideosAllByPlaylistTypeId.cancelRequest();
		}

		if (restVideoGetById != null) {
			restVideoGetById.cancelRequest();
		}

		if (restAccountUpdateDOB != null) {
			restAccountUpdateDOB.cancelRequest();
		}
	}

	/**
	 * Compares the stored version name with the running one. On the first run after a change, or
	 * on a first install where nothing is stored, TextUtils.equals is false and the HTTP cache is
	 * cleared. The new name is saved even if clearing failed, so the clear is tried only once per
	 * version.
	 */
	private void checkIsFirstLaunchOfThisVersion() {
		String lastVersionNumber = SharedPreferencesUtil.getStringFromPreferences(this, "prefs_last_version_name");
		if (!TextUtils.equals(lastVersionNumber, AppConstants.APPLICATION_VERSION)) {
			try {
				RestRequest.clearCache();
			} catch (IOException exception) {
				VZAlert.logError(TAG, "Cache clearance failed", "Could not remove local caches as versions changed", exception);
			}

			// save version number
			SharedPreferencesUtil.saveStringToPreferences(this, "prefs_last_version_name", AppConstants.APPLICATION_VERSION);
		}
	}

	/**
	 * Update the session and continue the application with a new session
	 *
	 * @param sessionId        - the current session identity
	 * @param userAgentOverride - the user agent override for the session
	 */
	public void enterApplicationWithNewSession(final LoginStyleEnum loginStyle, String accessToken, short countryId, Map<CustomImageFolderEnum, String> customImageFolders, String accountIdHex, long sessionId, int age, Boolean isMale, String userAgentOverride, AdvertisingSDKEnum advertisingSDK, boolean isEulaAcceptanceRequired, String eulaText, long currentEditorialPublishId, Map<AdvertPlacementEnum, AdvertView> advertSettings, List<NotificationView> notifications) {
		// Session values are written to SessionInfo first, because every request and thread
		// started later in this method builds its request from those values.
		SessionInfo.INSTANCE.currentlyPublishedVersionId = currentEditorialPublishId;
		SessionInfo.INSTANCE.loginStyle = loginStyle;
		SessionInfo.INSTANCE.accessToken = accessToken;
		SessionInfo.INSTANCE.countryId    = countryId;
		SessionInfo.INSTANCE.customImageFolders = customImageFolders;
		SessionInfo.INSTANCE.accountIdHex = accountIdHex;
		SessionInfo.INSTANCE.sessionId    = sessionId;
		SessionInfo.INSTANCE.age          = age;
		SessionInfo.INSTANCE.isMale       = isMale;
		SessionInfo.INSTANCE.userAgentOverride = userAgentOverride;
		// A null advertising SDK keeps whatever value SessionInfo already holds.
		if (advertisingSDK != null) {
			SessionInfo.INSTANCE.advertisingSDK = advertisingSDK;
		}
		// Inverted from the server flag; configureTasksAfterSessionCreatedAndStartApplication
		// reads it to decide whether the EULA dialog is needed.
		SessionInfo.INSTANCE.userHasAcceptedEULA = !isEulaAcceptanceRequired;

		// clear any information
		accountPlaylists = null;

		// Screens and queued videos from the previous session are dropped before the new session
		// picks its first screen.
		clearBackStack();

		// clear the play queue
		PlayQueue.INSTANCE.clearQueue();

		//
		// Let's figure out if the published version has changed and clear caches if necessary
		//
		long lastPublishedVersionId = SharedPreferencesUtil.getLongFromPreferences(this, "CURRENT_EDITORIAL_PUBLISH_ID");
		// A different editorial publish id makes cached responses out of date, so the cache is
		// cleared. The new id is saved below even when clearing fails.
		if (lastPublishedVersionId != currentEditorialPublishId) {
			try {
				RestRequest.clearCache();
				Log.d(TAG, "Published version change has been detected, caches are cleared");
			} catch (IOException e) {
				VZAlert.logError(TAG, "Failed to clear HTTP cache", "IO error trying to fully delete cache after published version change", e);
			}
		}

		//
		// Save the session details to SharedPreferences
		//
		SharedPreferencesUtil.saveStringToPreferences(this, "CURRENT_ACCESS_TOKEN", accessToken);
		// Persists the access token, login style and publish id. logout removes the first two but
		// keeps the publish id.
		SharedPreferencesUtil.saveIntToPreferences(this, "CURRENT_LOGIN_STYLE", loginStyle.getId());
		SharedPreferencesUtil.saveLongToPreferences(this, "CURRENT_EDITORIAL_PUBLISH_ID", currentEditorialPublishId);
		// Stores the new advert map and refreshes a live play zone with its preroll entry.
		trackAdvertisingSettings(advertSettings);

		// The anonymous token is kept under its own key and the last login style is recorded only
		// for non-anonymous logins. logout removes neither key.
		if (loginStyle == LoginStyleEnum.ANONYMOUS) {
			// remember the anonymous access token
			SharedPreferencesUtil.saveStringToPreferences(this, "ANONYMOUS_ACCESS_TOKEN", accessToken);
		} else {
			SharedPreferencesUtil.saveIntToPreferences(this, "LAST_LOGIN_STYLE", loginStyle.getId());
		}

		// Push registration runs after the session values are in place; logout removes the stored
		// prefs_gcm_id.
		GCMHelpers.registerIfNeeded(this);

		//
		// Country change?
		//
		int lastCountryId     = SharedPreferencesUtil.getIntFromPreferences(this, "COUNTRY_ID");
		// Same rule as the publish id: a different country clears the cache, and the country is
		// saved even if clearing fails.
		if (lastCountryId != countryId) {
			try {
				RestRequest.clearCache();

				Log.d(TAG, "Country change has been detected, caches are cleared");
			} catch (IOException e) {
				VZAlert.logError(TAG, "Failed to clear HTTP cache", "IO error trying to fully delete cache after country change", e);
			}

			// save the country so we know when it changes in the future
			SharedPreferencesUtil.saveIntToPreferences(this, "COUNTRY_ID", countryId);
		}

		//
		// Set log-in text
		//
		if (loginStyle.isAuthenticated()) {
			// The link text follows the login style's authentication; the click handler makes its
			// own check when tapped.
			loginLogoutLink.setText(getString(R.string.log_out));
		} else {
			loginLogoutLink.setText(getString(R.string.log_in));
		}

		//
		// Start user workflow cycle
		//
		if (isEulaAcceptanceRequired) {
			// The EULA text is kept in SessionInfo so that the EULA check inside
			// configureTasksAfterSessionCreatedAndStartApplication can pass it to the dialog too.
			SessionInfo.INSTANCE.eulaText = eulaText;
			showDialogFragment(EULADialogFragment.class, new FragmentInitializing<DirtyElementEnum, EULADialogFragment>() {
				@Override public void initialiseFragment(EULADialogFragment fragment) {
					fragment.setEulaText(SessionInfo.INSTANCE.eulaText);
				}
			}, null, false);
		}
		
		// Passes true for the settings thread flag, where onStart with a restored session passes
		// false.
		configureTasksAfterSessionCreatedAndStartApplication(true);

		//
		// Process any notifications
		//
		processNotifications(notifications);
	}
	
	/**
	 * Starts the per-session background work, then picks the first screen: a pending deep link
	 * when handleDeepLink starts one, otherwise the zones. The date-of-birth picker appears for
	 * signed-in users of unknown age, and the EULA dialog appears when it has not been accepted;
	 * both are dialogs over whichever screen follows.
	 */
	private void configureTasksAfterSessionCreatedAndStartApplication(boolean sleepFirstRunSessionSettingsThread) {
		//
		// Create the settings thread to fetch videos based on the params from session
		//
		if (sessionSettingsThread == null) {
			// The null check stops a second call from starting a duplicate thread while one runs;
			// cancelTasks clears the field.
			sessionSettingsThread = new SessionSettingsThread(this, sleepFirstRunSessionSettingsThread);
			sessionSettingsThread.start();
		}

		// start syncing starred items
		startStarringSyncService();

		//
		// Ask the user to rate the app
		//
		checkAndShowAppRater();

		//
		// Check if we need to ask for age
		//
		if (SessionInfo.INSTANCE.isAuthenticatedUser() && !SessionInfo.INSTANCE.isAgeKnown()) {
			showDOBPicker(null);
		}

		// When a deep link is taken, nothing is navigated here. queueVideos is called with playNow
		// true, which opens the play zone once the video arrives.
		if (!handleDeepLink()) {
			//
			// No deep link, so show the zones
			//
			navigateToFragment(ZonesFragment.class, null, null);
		}

		//
		// Ask the user to accept the users EULA
		//
		if (!SessionInfo.INSTANCE.userHasAcceptedEULA) {
			showDialogFragment(EULADialogFragment.class, new FragmentInitializing<DirtyElementEnum, EULADialogFragment>() {
				@Override public void initialiseFragment(EULADialogFragment fragment) {
					fragment.setEulaText(SessionInfo.INSTANCE.eulaText);
				}
			}, null, false);
		}
	}

	/**
	 * Replaces the advert map; null is allowed. It pushes the PREROLL entry, or null, to a live
	 * play zone at once, and fragmentIsNowBeingShown pushes it again each time the play zone comes
	 * to the front.
	 */
	public void trackAdvertisingSettings(Map<AdvertPlacementEnum, AdvertView> advertSettings) {
		this.advertSettings = advertSettings;

		// refresh play zone if it is running with the new adverts
		PlayZoneFragment playZoneFragment = findFragmentByClass(PlayZoneFragment.class);
		if (playZoneFragment != null) {
			playZoneFragment.configurePrerollSettings(advertSettings == null ? null : advertSettings.get(AdvertPlacementEnum.PREROLL));	
		}		
	}

	public VASTPrerollAdvertising.AdvertPlaybackStats getAdvertPlaybackStats() {
		return advertPlaybackStats;
	}

	public void setAdvertPlaybackStats(VASTPrerollAdvertising.AdvertPlaybackStats advertPlaybackStats) {
		this.advertPlaybackStats = advertPlaybackStats;
	}

	/**
	 * Uses up at most one pending deep link under syncObj. A video id wins over a playlist id, and
	 * the used id is reset to 0 so it fires once. Returns true when a request was started, which
	 * tells the caller not to show the zones. Example: with video 0 and playlist 42,
	 * deepLinkPlaylist(42) runs, the playlist id becomes 0 and the result is true.
	 */
	private boolean handleDeepLink() {
		boolean deepLinkHandled = true;
		
		synchronized (syncObj) {
			if (videoOverviewToPlayAfterSessionCreated > 0) {
				autoStartCurrentVideoOnNextDisplay = false;

				deepLinkVideoOverview(videoOverviewToPlayAfterSessionCreated);
				videoOverviewToPlayAfterSessionCreated = 0;
			} else if (playlistToPlayAfterSessionCreated > 0) {
				autoStartCurrentVideoOnNextDisplay = false;

				deepLinkPlaylist(playlistToPlayAfterSessionCreated);
				playlistToPlayAfterSessionCreated = 0;
			} else {
				deepLinkHandled = false;
			}
		}
		
		return deepLinkHandled;
	}
	
	/**
	 * Fetches one video by id and, on success, puts it next in the queue with playNow true through
	 * queueVideos, so the 18+ rules still apply. A response without an overview is only logged.
	 * Both callbacks null the field, so cancelTasks skips finished calls.
	 */
	private void deepLinkVideoOverview(final long videoOverviewId) {
		Log.d(TAG, "Deeplinking to videoOverviewId:" + videoOverviewId);

		restVideoGetById = new RestVideoGetById(
				SessionInfo.INSTANCE.restUrl,
				new RequestId(
						SessionInfo.INSTANCE.client,
						SessionInfo.INSTANCE.applicationMode,
						AppConstants.APPLICATION_VERSION,
						AppConstants.APPLICATION_VERSION_DETAIL,
						"YOUR_DEVELOPER_CODE",
						SessionInfo.INSTANCE.accessToken,
						SessionInfo.INSTANCE.sessionId,
						SessionInfo.INSTANCE.countryId,
						SessionInfo.INSTANCE.language,
						SessionInfo.INSTANCE.age,
						videoOverviewId
				),
				new RestRequestResponseListener<ResponseVideoOverview>() {
					@Override public void success(ResponseVideoOverview response) {
						restVideoGetById = null;

						if (response.getVideoOverview() == null) {
							VZAlert.logError(TAG, "Deep linking error", "Failed to find video overview for deep link by videoOverviewId:" + videoOverviewId + ", countryId:" + SessionInfo.INSTANCE.countryId + ", age:" + SessionInfo.INSTANCE.age + ", perhaps it's not cleared?", null);
						} else {
							queueVideos(PlayQueue.AddPosition.NEXT, VideoQueuedFromEnum.DEEP_LINK, 0, null, Collections.singletonList(response.getVideoOverview()), true, false);
						}
					}

					@Override public void failure(StatusEnum status, String statusMessage, Throwable exception) {
						restVideoGetById = null;

						VZAlert.logError(TAG, "Deep linking error", "Failed to get deep-linked video to play, videoOverviewId:" + videoOverviewId + ", " + statusMessage, exception);
					}
				},
				true
		);
		// Same incremental retry setting as the other content requests in this class, which also
		// pass true as the last constructor argument; acknowledgeNotification passes false and
		// uses the standard policy.
		restVideoGetById.setRetryPolicyIncremental(3, 1000, 1.5);
		restVideoGetById.makeRequest();
	}
	
	/**
	 * Fetches every video for a playlist type and queues them next with playNow true.
	 * DEEP_LINK_PLAYLIST is reported as "Editorial Playlist" when more than one video is queued. A
	 * null list is only logged, and the age rules in queueVideos still apply.
	 */
	private void deepLinkPlaylist(final long playlistTypeId) {
		Log.d(TAG, "Deeplinking to playlistTypeId:" + playlistTypeId);

		restPlaylistVideosAllByPlaylistTypeId = new RestPlaylistVideosAllByPlaylistTypeId(
				SessionInfo.INSTANCE.restUrl,
				new RequestId(
						SessionInfo.INSTANCE.client,
						SessionInfo.INSTANCE.applicationMode,
						AppConstants.APPLICATION_VERSION,
						AppConstants.APPLICATION_VERSION_DETAIL,
						"YOUR_DEVELOPER_CODE",
						SessionInfo.INSTANCE.accessToken,
						SessionInfo.INSTANCE.sessionId,
						SessionInfo.INSTANCE.countryId,
						SessionInfo.INSTANCE.language,
						SessionInfo.INSTANCE.age,
						playlistTypeId
				),
				new RestRequestResponseListener<ResponseListVideoOverviews>() {
					@Override public void success(ResponseListVideoOverviews response) {
						restPlaylistVideosAllByPlaylistTypeId = null;

						if (response.getVideoOverviews() == null) {
							VZAlert.logError(TAG, "Deep linking error", "Failed to get find video overviews for playlistTypeId:" + playlistTypeId + ", perhaps it's not cleared?", null);
						} else {
							queueVideos(PlayQueue.AddPosition.NEXT, VideoQueuedFromEnum.DEEP_LINK_PLAYLIST, 0, null, response.getVideoOverviews(), true, false);
						}
					}

					@Override public void failure(StatusEnum status, String statusMessage, Throwable exception) {
						restPlaylistVideosAllByPlaylistTypeId = null;

						VZAlert.logError(TAG, "Deep linking error", "Failed to get deep-linked accountPlaylist type to play:" + statusMessage + ", playlistTypeId:" + playlistTypeId, exception);
					}
				},
				true
		);
		restPlaylistVideosAllByPlaylistTypeId.setRetryPolicyIncremental(3, 1000, 1.5);
		restPlaylistVideosAllByPlaylistTypeId.makeRequest();
	}

	/**
	 * Builds the rating prompt with an initial launch count of 5, and AppRate decides whether to
	 * show it. Analytics records Shown when it appears, then Dismissed or Rated with the
	 * milliseconds it stayed on screen.
	 */
	private void checkAndShowAppRater() {
		AppRate appRate = new AppRate.Builder(this)
				.listener(new AppRate.OnShowListener() {
					@Override public void onRateAppShowing(AppRate appRate, View rateAppView) {
					}

					@Override public void onRateAppDismissed(long msShownOnScreen) {
						AnalyticManager.INSTANCE.trackAnalytic(new AnalyticEvent(
								getCurrentlyShownFragmentScreenName(),
								AnalyticLogStyle.EVENT,
								AnalyticEventCategory.App_Rating,
								"Closed",
								"Dismissed",
								msShownOnScreen
						));
					}

					@Override public void onRateAppClicked(long msShownOnScreen) {
						AnalyticManager.INSTANCE.trackAnalytic(new AnalyticEvent(
								getCurrentlyShownFragmentScreenName(),
								AnalyticLogStyle.EVENT,
								AnalyticEventCategory.App_Rating,
								"Closed",
								"Rated",
								msShownOnScreen
						));
					}
				})
				.initialLaunchCount(5)
				.build();
		if (appRate.checkAndShow()) {
			AnalyticManager.INSTANCE.trackAnalytic(new AnalyticEvent(
					getCurrentlyShownFragmentScreenName(),
					AnalyticLogStyle.EVENT,
					AnalyticEventCategory.App_Rating,
					"Shown",
					null
			));
		}
	}
	
	/**
	 * Returns "{unknown}" when no fragment is shown; otherwise it returns whatever the fragment
	 * reports, which may be null.
	 */
	public String getCurrentlyShownFragmentScreenName() {
		BaseFragment fragment = getCurrentlyShownFragment();
		return fragment == null ? "{unknown}" : fragment.getScreenName();
	}

	@Override public void keyboardVisible() {
		//
		// Ignore
		//
	}

	/**
	 * Hiding the keyboard also closes an expanded search; itemSearch is null until the options
	 * menu has been created.
	 */
	@Override public void keyboardNonVisible() {
		//
		// Dismiss the item search when the keyboard is hidden
		//
		if (itemSearch != null && itemSearch.isActionViewExpanded()) {
			itemSearch.collapseActionView();
		}
	}

	// Search

	private MenuItem itemSearch;

	// Menu items
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu this adds items to the action bar if it is present.
		//noinspection ConstantConditions
		getMenuInflater().inflate(R.menu.menu_activity_bar, menu);

		// Searchbox
		itemSearch = menu.findItem(R.id.action_search);
		// itemSearch stays null until the menu is built, which is why onResume and
		// keyboardNonVisible check it before use.
		itemSearch.setOnActionExpandListener(expandListener);
		searchView = (SearchView) itemSearch.getActionView();
		// The app's own SearchView receives the activity, its menu item and the system search
		// service. checkIntentForSearch later feeds queries into this instance.
		searchView.initialise(this, itemSearch, (SearchManager) getSystemService(Context.SEARCH_SERVICE));

		// Display the menu
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Keeps the cast control and the search view in step. Expanding focuses the view, closes the
	 * drawer and tells castProvider that search is shown; collapsing only tells it that search is
	 * hidden. Both return true so the expand or collapse goes ahead.
	 */
	private MenuItem.OnActionExpandListener expandListener = new MenuItem.OnActionExpandListener() {
		@Override
		public boolean onMenuItemActionCollapse(MenuItem item) {
			// collapse the view
			castProvider.setSearchViewShown(false);
			return true; // Return true to collapse action view
		}

		@Override
		public boolean onMenuItemActionExpand(MenuItem item) {
			// Grab the searchview
			SearchView _searchView = (SearchView) item.getActionView();
			// The view is taken from the menu item passed in rather than the searchView field,
			// although the showSearchView call below uses the field.
			_searchView.onActionViewExpanded();
			_searchView.requestFocus();
			ensureDrawerIsClosed();
			castProvider.setSearchViewShown(true);
			searchView.showSearchView();
			return true; // Return true to expand action view
		}
	};

	/**
	 * Entry point for queuing videos; the 18+ rule runs before queueVideosAfterAgeChecks. Users
	 * known to be over 18, or lists with nothing rated EIGHTEEN_PLUS or above, pass straight
	 * through. Otherwise a signed-in user of known age gets a choice dialog, a signed-in user of
	 * unknown age is asked for a date of birth, and an anonymous user is offered login. In the
	 * last two cases the whole call is repeated afterwards.
	 */
	public void queueVideos(PlayQueue.AddPosition addPosition, final VideoQueuedFromEnum videoQueuedFrom, final long videoQueuedFromSupportId, final String extraInfo, final List<VideoOverviewView> videoOverviews, final boolean playNow, final boolean setAllowCancelByClickOutsideTheDialog) {
		// Must queue playlist in same order presented by user, so don't shuffle here
		
		if (SessionInfo.INSTANCE.isOver18()) {
			Log.d(TAG, "Over 18 user can queue all videos:" + videoOverviews.size());

			queueVideosAfterAgeChecks(addPosition, videoOverviews, videoQueuedFrom, videoQueuedFromSupportId, extraInfo, playNow);
		} else {
			// Collects the videos at or above the 18+ rating; the dialogs below remove exactly
			// these from the list.
			final Collection<VideoOverviewView> restrictedVideos = new ArrayList<>();
			for (VideoOverviewView videoOverview : videoOverviews) {
				if (videoOverview.getAgeRating() >= AppConstants.EIGHTEEN_PLUS) {
					restrictedVideos.add(videoOverview);
				}
			}

			// Example: an under-18 user queues 4 videos all rated below the threshold, so
			// restrictedVideos stays empty and all 4 are queued without a dialog.
			if (restrictedVideos.size() == 0) {
				Log.d(TAG, "There are no restricted videos, can play all:" + videoOverviews.size());

				queueVideosAfterAgeChecks(addPosition, videoOverviews, videoQueuedFrom, videoQueuedFromSupportId, extraInfo, playNow);
			} else if (SessionInfo.INSTANCE.isAuthenticatedUser()) {
				//
				// This user is authenticated, but may not know there age
				//
				if (SessionInfo.INSTANCE.isAgeKnown()) {
					// The message depends on list size and playNow. More than one video gives the
					// play-all or queue-all text; a single video always gives the single-play
					// text.
					final int messageResourceId;
					if (videoOverviews.size() > 1) {
						if (playNow) {
							messageResourceId = R.string.message_age_restricted_under_18_play_all;
						} else {
							messageResourceId = R.string.message_age_restricted_under_18_queue_all;
						}
					} else {
						messageResourceId = R.string.message_age_restricted_under_18_play;
					}
					
					Log.d(TAG, "So we have a logged in user and we know their age, so they can't view this content, showing dialog for user choice");
					showAgeRestrictionDialog(messageResourceId, R.string.ok, new DialogInterface.OnClickListener() {
						@Override public void onClick(DialogInterface dialog, int which) {
							//
							// An authenticated user under 18 has chosen to continue
							//
							dialog.dismiss();

							// Only a list of more than one video is trimmed and queued; removeAll
							// changes the caller's list in place. Example: 5 videos with 2 rated
							// 18+ leaves 3 to queue. With one restricted video the button only
							// dismisses and leaves the welcome screen.
							if (videoOverviews.size() > 1) {
								// remove the 18 restricted videos from the list
								if (!videoOverviews.removeAll(restrictedVideos)) {
									Log.wtf(TAG, "Couldn't remove videos from accountPlaylist.... why!!!");
								}

								Log.d(TAG, "Under 18 user watches trimmed list:" + videoOverviews.size());
								
								queueVideosAfterAgeChecks(addPosition, videoOverviews, videoQueuedFrom, videoQueuedFromSupportId, extraInfo, playNow);
							}

							// leave the welcome screen if it is still shown
							if (getCurrentlyShownFragment() instanceof WelcomeFragment) {
								// If the welcome screen is still in front, the zones replace it so
								// the user is not left on a start-up screen.
								navigateToFragment(ZonesFragment.class, null, null);
							}
						}
					}, "Queue anyway", R.string.cancel, new DialogInterface.OnClickListener() {
						@Override public void onClick(DialogInterface dialog, int which) {
							// Just dismiss the dialog
							dialog.dismiss();

							// Cancelling queues nothing. It moves to the zones when nothing is
							// shown yet or the welcome screen is still up.
							BaseFragment fragment = getCurrentlyShownFragment();
							if (fragment == null || fragment instanceof WelcomeFragment) {
								navigateToFragment(ZonesFragment.class, null, null);
							}
						}
					}, "Cancel", setAllowCancelByClickOutsideTheDialog);
				} else {
					//
					// Finally, if the age state in SessionInfo is unknown, we just ask the user now
					//
					Log.d(TAG, "We have a logged in user but we don't know there age, we must prompt them to enter it");
					// The callback runs only after the server has accepted the date and
					// showDOBPicker has updated SessionInfo.age, so the repeated call sees the new
					// age. A failed update shows an error toast and queues nothing.
					showDOBPicker(new DOBDialogFragment.DateSetMethod() {
						@Override public void dateSet(Date date) {
							queueVideos(addPosition, videoQueuedFrom, videoQueuedFromSupportId, extraInfo, videoOverviews, playNow, setAllowCancelByClickOutsideTheDialog);
						}
					});
				}
			} else {
				//
				// User is anonymous, we need them to login to verify there age, no other choice, lets show dialog
				//
				Log.d(TAG, "We have anonymous users, so we don't know their age.  They must login");
				final int secondButtonTextResourceId;
				final String secondButtonLabelForAnalytics;
				final int messageResourceId;
				// With several videos the second button is OK and queues the unrestricted ones.
				// With one video it is Cancel, because trimming the only video would leave nothing
				// to queue.
				if (videoOverviews.size() > 1) {
					secondButtonTextResourceId = R.string.ok;
					secondButtonLabelForAnalytics = "Queue anyway";
					if (playNow) {
						messageResourceId = R.string.message_age_restricted_unknown_play_all;
					} else {
						messageResourceId = R.string.message_age_restricted_unknown_queue_all;
					}
				} else {
					secondButtonTextResourceId = R.string.cancel;
					secondButtonLabelForAnalytics = "Cancel";
					messageResourceId = R.string.message_age_restricted_unknown_play;
				}
				
				showAgeRestrictionDialog(messageResourceId, R.string.btn_login, new DialogInterface.OnClickListener() {
					@Override public void onClick(DialogInterface dialog, int which) {
						//
						// Anonymous user has chosen to login
						//
						dialog.dismiss();

						// showLogin cancels running tasks first; after a successful login the same
						// queue request is repeated with the new session and age.
						showLogin("Age restriction dialog", new LoginFragment.SuccessfulLoginListener() {
							@Override public void loggedIn() {
								queueVideos(addPosition, videoQueuedFrom, videoQueuedFromSupportId, extraInfo, videoOverviews, playNow, setAllowCancelByClickOutsideTheDialog);
							}
						});
					}
				}, "Login", secondButtonTextResourceId, new DialogInterface.OnClickListener() {
					@Override public void onClick(DialogInterface dialog, int which) {
						//
						// Anonymous user has made choice not to login
						//
						dialog.dismiss();

						// Same trimming as for signed-in users: removeAll changes the caller's
						// list and the rest is queued. For a single video it only leaves the
						// welcome screen.
						if (videoOverviews.size() > 1) {
							// remove the 18 restricted videos from the list
							if (!videoOverviews.removeAll(restrictedVideos)) {
								Log.wtf(TAG, "Couldn't remove videos from accountPlaylist.... why!!!");
							}

							Log.d(TAG, "Anonymous user chooses not to login so watches trimmed list:" + videoOverviews.size());

							queueVideosAfterAgeChecks(addPosition, videoOverviews, videoQueuedFrom, videoQueuedFromSupportId, extraInfo, playNow);
						} else {
							BaseFragment fragment = getCurrentlyShownFragment();
							if (fragment == null || fragment instanceof WelcomeFragment) {
								navigateToFragment(ZonesFragment.class, null, null);
							}
						}
					}
				}, secondButtonLabelForAnalytics, setAllowCancelByClickOutsideTheDialog);
			}
		}
	}

	/**
	 * Wraps each video in a PlayQueue.Request in list order, adds them at addPosition and logs one
	 * analytics event. It then either opens the play zone and starts the next entry, or refreshes
	 * a live play zone and shows a toast. When addAll throws MaxQueueSizeReachedException, the
	 * analytics and UI steps are skipped and the max-size toast is shown instead.
	 */
	private void queueVideosAfterAgeChecks(PlayQueue.AddPosition addPosition, final List<VideoOverviewView> videoOverviews, final VideoQueuedFromEnum videoQueuedFrom, final long videoQueuedFromSupportId, String extraInfo, final boolean originalPlayNow) {
		boolean playNow = originalPlayNow;
		// Example: the user picks Play Next with an empty queue. playNow becomes true so playback
		// starts, while the analytics label below, based on originalPlayNow, still says "Play
		// Next".
		if (!playNow && addPosition == PlayQueue.AddPosition.NEXT && PlayQueue.INSTANCE.size() == 0) {
			// queue is empty, so play straight away
			playNow = true;
		}

		List<PlayQueue.Request> queueRequests = new ArrayList<>(videoOverviews.size());
		for (VideoOverviewView videoOverview : videoOverviews) {
			queueRequests.add(new PlayQueue.Request(videoOverview, videoQueuedFrom, videoQueuedFromSupportId, extraInfo));
		}
		
		try {
			PlayQueue.INSTANCE.addAll(addPosition, queueRequests);

			//
			// Report for analytics
			//
			final String analyticsAction;
			// Several videos are grouped by where they were queued from. Sources not in the switch
			// log an alert and report "Unknown". A single video is reported as "Video" whatever
			// its source.
			if (videoOverviews.size() > 1) {
				switch (videoQueuedFrom) {
					case SEARCH_RESULTS:
					case SEARCH_RESULTS_ARTISTS:
					case SEARCH_RESULTS_CHANNEL:
						analyticsAction = "Search List";
						break;
					case ZONE_PLAYLIST:
					case PLAYLIST:
					case ZONE_ARTIST:
					case DEEP_LINK_PLAYLIST:
						analyticsAction = "Editorial Playlist";
						break;
					case ACCOUNT_PLAYLIST:
					case MY_ZONE_ACCOUNT_PLAYLIST:
						analyticsAction = "User Playlist";
						break;
					case RELATED_ARTISTS:
					case RELATED_VIDEOS:
						analyticsAction = "Related content";
						break;
					case ARTIST_VIDEOS:
					case DEEP_LINK_ARTIST:
						analyticsAction = "Artist List";
						break;
					case MY_ZONE:
					case MY_ZONE_PLAYLIST:
					case MY_ZONE_ARTIST:
						analyticsAction = "Starred List";
						break;
					case ZONE:
						analyticsAction = "Carousel";
						break;
					default:
						VZAlert.logError(TAG, "Unknown queue type for analytics", "Queued from:" + videoQueuedFrom + " and videoOverviews.size() > 1", null);
						analyticsAction = "Unknown";
						break;
				}
			} else {
				analyticsAction = "Video";
			}

			final String analyticsLabel;
			if (originalPlayNow) {
				analyticsLabel = "Play";
			} else if (addPosition == PlayQueue.AddPosition.NEXT) {
				analyticsLabel = "Play Next";
			} else {
				analyticsLabel = "Add";
			}
			AnalyticManager.INSTANCE.trackAnalytic(new AnalyticEvent(
					getCurrentlyShownFragmentScreenName(),
					AnalyticLogStyle.EVENT,
					AnalyticEventCategory.Queue_Population,
					analyticsAction,
					analyticsLabel,
					queueRequests.size()
			));

			// The screen name is captured now, because navigation changes the fragment in front.
			// playNextInQueue runs only once the play zone reports it is ready.
			if (playNow) {
				@SuppressWarnings("UnnecessaryLocalVariable") final Class playZoneClass = PlayZoneFragment.class;
				final String screenNameForPlayReasonAnalytic = getCurrentlyShownFragmentScreenName();
				
				navigateToFragment(playZoneClass, null, new FragmentIsReady<DirtyElementEnum, PlayZoneFragment>() {
					@Override public void fragmentIsReady(PlayZoneFragment fragment) {
						fragment.playNextInQueue(VideoStartReasonEnum.USER_REQUESTED, screenNameForPlayReasonAnalytic);
					}
				});
			} else {
				// get the currently active PlayZone
				final PlayZoneFragment playZoneFragment = findFragmentByClass(PlayZoneFragment.class);

				if (playZoneFragment != null) {
					playZoneFragment.redrawDueToPlayQueueChange();
				}

				// show the user a toast for what was added to the queue
				if (playZoneFragment != null && playZoneFragment.isVideoPlaying() && addPosition == PlayQueue.AddPosition.NEXT) {
					Toast.makeText(this,
							videoOverviews.size() > 1 ? R.string.message_queue_play_next_playlist : R.string.message_queue_play_next_video,
							Toast.LENGTH_LONG).show();
				} else {
					if (queueRequests.size() == 1) {
						Toast.makeText(this,
								R.string.message_queue_added_singular,
								Toast.LENGTH_LONG).show();
					} else {
						String message = getString(R.string.message_queue_added_plural).replace("[[videoCount]]", String.valueOf(queueRequests.size()));
						Toast.makeText(this,
								message,
								Toast.LENGTH_LONG).show();
					}
				}
			}
		} catch (MaxQueueSizeReachedException exception) {
			showMaxQueueSizeToast();
		}
	}
	
	/**
	 * Hands the button texts, listeners, analytics labels and outside-tap flag to the dialog when
	 * it is created. The trailing false matches the other dialogs in this class, while
	 * processNotifications passes true.
	 */
	private void showAgeRestrictionDialog(final @StringRes int messageResourceId, final int positiveClickResourceId, final DialogInterface.OnClickListener positiveClickListener, final String positiveClickLabelForAnalytics, final int negativeClickResourceId, final DialogInterface.OnClickListener negativeClickListener, final String negativeClickLabelForAnalytics, final boolean setAllowCancelByClickOutsideTheDialog) {
		showDialogFragment(AgeRestrictionDialogFragment.class, new FragmentInitializing<DirtyElementEnum, AgeRestrictionDialogFragment>() {
			@Override public void initialiseFragment(AgeRestrictionDialogFragment fragment) {
				fragment.initialiseParameters(
						messageResourceId,
						positiveClickResourceId,
						positiveClickListener,
						positiveClickLabelForAnalytics,
						negativeClickResourceId,
						negativeClickListener,
						negativeClickLabelForAnalytics,
						setAllowCancelByClickOutsideTheDialog
				);
			}
		}, null, false);
	}

	public void navigateToPlaylist(final PlaylistView playlist) {
		// The navigateTo methods pass their argument to the fragment through the initialiser
		// callback. With ALWAYS_NEW registration, each call can create a new fragment.
		navigateToFragment(PlaylistFragment.class, new FragmentInitializing<DirtyElementEnum, PlaylistFragment>() {
			@Override public void initialiseFragment(PlaylistFragment fragment) {
				fragment.setPlaylist(playlist);
			}
		}, null);
	}

	public void navigateToAccountPlaylist(final AccountPlaylistView accountPlaylist) {
		navigateToFragment(AccountPlaylistFragment.class, new FragmentInitializing<DirtyElementEnum, AccountPlaylistFragment>() {
			@Override public void initialiseFragment(AccountPlaylistFragment fragment) {
				fragment.setAccountPlaylist(accountPlaylist);
			}
		}, null);
	}

	public void navigateToArtistByArtistId(final long artistId, final String artistName) {
		navigateToFragment(ArtistFragment.class, new FragmentInitializing<DirtyElementEnum, ArtistFragment>() {
			@Override public void initialiseFragment(ArtistFragment fragment) {
				fragment.initialiseWithArtistId(artistId, artistName);
			}
		}, null);
	}

	public void navigateToArtist(final ArtistView artist) {
		navigateToFragment(ArtistFragment.class, new FragmentInitializing<DirtyElementEnum, ArtistFragment>() {
			@Override public void initialiseFragment(ArtistFragment fragment) {
				fragment.initialiseWithArtist(artist);
			}
		}, null);
	}

	public void showLogin(final String enteredLoginFragmentForAnalytics, final LoginFragment.SuccessfulLoginListener successfulLoginListener) {
		// Running tasks are cancelled first, so session threads and requests stop while login is
		// shown. The optional listener goes to the login fragment so the caller can continue after
		// a successful login.
		cancelTasks();

		navigateToFragment(LoginFragment.class, new FragmentInitializing<DirtyElementEnum, LoginFragment>() {
			@Override public void initialiseFragment(LoginFragment fragment) {
				fragment.setEnteredLoginFragmentForAnalytics(enteredLoginFragmentForAnalytics);
				fragment.setSuccessfulLoginListener(successfulLoginListener);
			}
		}, null);
	}
	
	public void logout(final String enteredLoginFragmentForAnalytics) {
		cancelTasks();
		
		// Resets the session in memory and in preferences, signs out of the Facebook login manager
		// and shows login on an emptied backstack. The anonymous token and last login style stay
		// stored.
		clearBackStack();

		// reset the session
		SessionInfo.INSTANCE.currentlyPublishedVersionId = 0;
		// A sessionId of 0 makes onResume skip deep links until a new session exists.
		SessionInfo.INSTANCE.sessionId = 0;
		SessionInfo.INSTANCE.accessToken = null;
		SessionInfo.INSTANCE.loginStyle = null;
		SessionInfo.INSTANCE.countryId = 0;
		SessionInfo.INSTANCE.accountIdHex = null;
		SessionInfo.INSTANCE.age          = 0;
		SessionInfo.INSTANCE.isMale       = null;
		SessionInfo.INSTANCE.userAgentOverride = null;
		SessionInfo.INSTANCE.advertisingSDK = null;

		SharedPreferencesUtil.removeFromPreferences(this, "CURRENT_ACCESS_TOKEN");
		SharedPreferencesUtil.removeFromPreferences(this, "CURRENT_LOGIN_STYLE");
		// clear the stored GCM id
		SharedPreferencesUtil.removeFromPreferences(this, "prefs_gcm_id");

		LoginManager.getInstance().logOut();

		navigateToFragment(LoginFragment.class, new FragmentInitializing<DirtyElementEnum, LoginFragment>() {
			@Override public void initialiseFragment(LoginFragment fragment) {
				fragment.setEnteredLoginFragmentForAnalytics(enteredLoginFragmentForAnalytics);
			}
		}, null);
	}
	
	/**
	 * Returning true consumes the hardware menu key; every other key goes to the base class.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// swallow the menu key
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Shows the date dialog. A chosen date is sent to the server, and on success SessionInfo.age
	 * is set from the server's reply before the optional callback runs. On failure only an error
	 * toast appears and the callback never runs. With a null callback, as from session setup, the
	 * age is simply stored.
	 */
	private void showDOBPicker(final DOBDialogFragment.DateSetMethod dateSetMethod) {
		showDialogFragment(DOBDialogFragment.class, new FragmentInitializing<DirtyElementEnum, DOBDialogFragment>() {
			@Override public void initialiseFragment(DOBDialogFragment dialogFragment) {
				dialogFragment.setDateSetMethod(new DOBDialogFragment.DateSetMethod() {
					@Override public void dateSet(final Date date) {
						restAccountUpdateDOB = new RestAccountUpdateDOB(
								SessionInfo.INSTANCE.restUrl,
								new RequestUpdateDOB(
										SessionInfo.INSTANCE.client,
										SessionInfo.INSTANCE.applicationMode,
										AppConstants.APPLICATION_VERSION,
										AppConstants.APPLICATION_VERSION_DETAIL,
										"YOUR_DEVELOPER_CODE",
										SessionInfo.INSTANCE.accessToken,
										SessionInfo.INSTANCE.sessionId,
										SessionInfo.INSTANCE.countryId,
										SessionInfo.INSTANCE.language,
										SessionInfo.INSTANCE.age,
										date
										),
										new RestRequestResponseListener<ResponseUpdateDOB>() {
											@Override public void success(ResponseUpdateDOB response) {
												restAccountUpdateDOB = null;
												
												// update the age supplied by the authenticated user
												SessionInfo.INSTANCE.age = response.getAge();
												
												if (dateSetMethod != null) {
													dateSetMethod.dateSet(date);
												}
											}

											@Override public void failure(StatusEnum status, String statusMessage, Throwable exception) {
												restAccountUpdateDOB = null;

												VZAlert.logError(TAG, "Update DOB failed", "Failed to call the server to update the users DOB - " + statusMessage, exception);
												Toast.makeText(DrabeViaActivity.this,
														getString(R.string.message_http_request_failure),
														Toast.LENGTH_LONG).show();
											}
										},
										true
						);
						restAccountUpdateDOB.setRetryPolicyIncremental(3, 1000, 1.5);
						restAccountUpdateDOB.makeRequest();
					}
				});
				// set the title text
				dialogFragment.setTitleTextId(R.string.message_age_restricted_request_dob);
			}
		}, null, false);
	}
	
	/**
	 * Sizes the mini player from the player dimens scaled to a share of the screen width: a third
	 * on tablets, a half otherwise. Example: a 1080 px wide phone passes 1080 and 0.5 to
	 * LayoutUtils with the dimen size as the base. The window sits at the bottom right, inset by
	 * the item padding dimens.
	 */
	@Override protected ViewGroup.LayoutParams getMiniWindowLayoutParams() {
		// find the size we want
		final Resources resources = this.getResources();
		final int height = resources.getDimensionPixelSize(R.dimen.player_height);
		final int width = resources.getDimensionPixelSize(R.dimen.player_width);
		//calculate target width based on device - half screen on phones, third screen on tablets
		double screenPercent;
		if (SessionInfo.INSTANCE.client == ClientEnum.TABLET_DEVICES) {
			screenPercent =  1.0 / 3;
		} else {
			screenPercent = 1.0 / 2;
		}
		Point miniWindowSize = LayoutUtils.getSizeResizedByWidthRatio(
				resources.getDisplayMetrics().widthPixels,
				screenPercent,
				new Point(width, height)
		);
		
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(miniWindowSize.x, miniWindowSize.y);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		layoutParams.rightMargin = resources.getDimensionPixelSize(R.dimen.item_padding_horizontal);
		layoutParams.bottomMargin = resources.getDimensionPixelSize(R.dimen.item_padding_vertical);

		return layoutParams;
	}

	// refresh current fragment when Starred Items table is changed 
	public void starredItemsChangedSoNotifyCurrentFragment() {

		// The timestamp moves forward before the check, so even a fragment that is not notified
		// can compare it later through getStarredItemsLastChange.
		starredItemsLastChange  = System.currentTimeMillis();

		final BaseFragment mainFragment = getCurrentlyShownFragment();

		Log.d(TAG, "StarredItemsSync changed, checking main fragment:"+mainFragment);
		// Only a star-enabled fragment in front is refreshed. The refresh is posted to the main
		// looper so it runs on the UI thread whichever thread calls this method.
		if (mainFragment != null && mainFragment instanceof IStarEnabledFragment) {
			Log.d(TAG, "StarredItemsSync changed and asking fragment to refresh");
			// refresh on the UI thread
			Handler mainLoopHandler = new Handler(Looper.getMainLooper());
			mainLoopHandler.post(new Runnable() {
				@Override public void run() {
					((IStarEnabledFragment) mainFragment).refreshDueToStarChanges();
				}
			});
		}
	}

	public long getStarredItemsLastChange() {
		return starredItemsLastChange;
	}
    
    /**
     * Moves the timestamp without notifying any fragment, unlike
     * starredItemsChangedSoNotifyCurrentFragment.
     */
    public void trackTimestampOfLastStarChange() {
    	starredItemsLastChange = System.currentTimeMillis();
    }

	/**
	 * Receives the loaded videos. The loaders below call it only on success with a non-empty list.
	 */
	public interface LoadAllVideosThenSomething {
		void videosLoaded(List<VideoOverviewView> videoOverviews);
	}

	/**
	 * Only one artist load runs at a time: a new call cancels the previous request before
	 * replacing the field. A missing or empty list takes the same failure path as a server error,
	 * which logs, shows an error toast and skips the callback.
	 */
	public void loadAllVideosOnArtistThenDoSomething(final long artistId, final LoadAllVideosThenSomething loadAllVideosThenSomething) {
		// cancel any existing requests
		if (restArtistGetVideosById != null) {
			restArtistGetVideosById.cancelRequest();
		}

		restArtistGetVideosById = new RestArtistGetVideosById(
				SessionInfo.INSTANCE.restUrl,
				new RequestId(
						SessionInfo.INSTANCE.client,
						SessionInfo.INSTANCE.applicationMode,
						AppConstants.APPLICATION_VERSION,
						AppConstants.APPLICATION_VERSION_DETAIL,
						"YOUR_DEVELOPER_CODE",
						SessionInfo.INSTANCE.accessToken,
						SessionInfo.INSTANCE.sessionId,
						SessionInfo.INSTANCE.countryId,
						SessionInfo.INSTANCE.language,
						SessionInfo.INSTANCE.age,
						artistId
				),
				new RestRequestResponseListener<ResponseArtistAndVideos>() {
					@Override public void success(ResponseArtistAndVideos response) {
						restArtistGetVideosById = null;

						// Calling failure directly reuses its logging, toast and field reset for
						// the empty case.
						if (response.getVideos() == null || response.getVideos().size() == 0) {
							failure(
									StatusEnum.UNEXPECTED_ERROR,
									"The artist returned no videos, why is it shown to users?  artistId:" + artistId,
									null
							);
						} else {
							loadAllVideosThenSomething.videosLoaded(response.getVideos());
						}
					}

					@Override public void failure(StatusEnum status, String statusMessage, Throwable exception) {
						restArtistGetVideosById = null;

						VZAlert.logError(TAG, "Failed to load artist videos", "Failed to load artist videos - " + statusMessage, exception);
						Toast.makeText(
								DrabeViaActivity.this,
								DrabeViaActivity.this.getString(R.string.error),
								Toast.LENGTH_SHORT
						).show();
					}
				},
				true
		);
		restArtistGetVideosById.setRetryPolicyIncremental(3, 1000, 1.5);
		restArtistGetVideosById.makeRequest();
	}

	public void loadAllVideosOnArtistToBeQueued(final long artistId, final VideoQueuedFromEnum videoQueuedFrom, final PlayQueue.AddPosition addPosition, final boolean playNow, final boolean setAllowCancelByClickOutsideTheDialog, final boolean shuffleVideos) {
		loadAllVideosOnArtistThenDoSomething(artistId, new LoadAllVideosThenSomething() {
			@Override public void videosLoaded(final List<VideoOverviewView> videoOverviews) {
				// Shuffling changes the loaded list in place before it is queued. The artist id is
				// recorded as the queue support id.
				if (shuffleVideos) {
					Collections.shuffle(videoOverviews);
				}

				queueVideos(addPosition, videoQueuedFrom, artistId, null, videoOverviews, playNow, setAllowCancelByClickOutsideTheDialog);
			}
		});
	}

	public void loadAllVideosOnArtistToBeAddedToPlaylist(final long artistId) {
		loadAllVideosOnArtistThenDoSomething(artistId, new LoadAllVideosThenSomething() {
			@Override public void videosLoaded(List<VideoOverviewView> videoOverviews) {
				// Only the ids are needed to add videos to a user playlist, so the overviews are
				// reduced to ids first.
				showDialogToAddToAccountPlaylist(Utils.convertVideoOverviewsToIds(videoOverviews));
			}
		});
	}

	//
	// Sync starred items now if the sync thread is running
	//
	public void syncStarChangesNowIfPossible() {
		// Asks a running sync thread through interruptThread; with no thread running nothing
		// happens.
		if (starredItemsSyncThread != null) {
			starredItemsSyncThread.interruptThread();
		}
	}

	/**
	 * Same single-request pattern as the artist loader, keyed on the playlist id. An empty result
	 * is again treated as a failure with an error toast.
	 */
	public void loadAllVideosOnPlaylistThenDoSomething(final PlaylistView playlist, final LoadAllVideosThenSomething loadAllVideosThenSomething) {
		// cancel any existing requests
		if (restPlaylistVideosAll != null) {
			restPlaylistVideosAll.cancelRequest();
		}

		restPlaylistVideosAll = new RestPlaylistVideosAll(
				SessionInfo.INSTANCE.restUrl,
				new RequestId(
						SessionInfo.INSTANCE.client,
						SessionInfo.INSTANCE.applicationMode,
						AppConstants.APPLICATION_VERSION,
						AppConstants.APPLICATION_VERSION_DETAIL,
						"YOUR_DEVELOPER_CODE",
						SessionInfo.INSTANCE.accessToken,
						SessionInfo.INSTANCE.sessionId,
						SessionInfo.INSTANCE.countryId,
						SessionInfo.INSTANCE.language,
						SessionInfo.INSTANCE.age,
						playlist.getId()
				),
				new RestRequestResponseListener<ResponseListVideoOverviews>() {
					@Override public void success(ResponseListVideoOverviews response) {
						restPlaylistVideosAll = null;

						if (response.getVideoOverviews() == null || response.getVideoOverviews().size() == 0) {
							failure(
									StatusEnum.UNEXPECTED_ERROR,
									"The accountPlaylist returned no videos, why is it shown to users?", 
									null
							);
						} else {
							loadAllVideosThenSomething.videosLoaded(response.getVideoOverviews());
						}
					}

					@Override public void failure(StatusEnum status, String statusMessage, Throwable exception) {
						restPlaylistVideosAll = null;

						VZAlert.logError(TAG, "Failed to load accountPlaylist videos", "Failed to load accountPlaylist videos - " + statusMessage + ", playlistId:" + playlist.getId(), exception);
						Toast.makeText(
								DrabeViaActivity.this,
								DrabeViaActivity.this.getString(R.string.error),
								Toast.LENGTH_SHORT
						).show();
					}
				},
				true
		);
		restPlaylistVideosAll.setRetryPolicyIncremental(3, 1000, 1.5);
		restPlaylistVideosAll.makeRequest();
	}

	public void loadAllVideosOnPlaylistToBeQueued(PlaylistView playlist, final VideoQueuedFromEnum videoQueuedFrom, final String extraInfo, final PlayQueue.AddPosition addPosition, final boolean playNow, final boolean setAllowCancelByClickOutsideTheDialog, final boolean shuffleVideos) {
		loadAllVideosOnPlaylistThenDoSomething(playlist, new LoadAllVideosThenSomething() {
			@Override public void videosLoaded(List<VideoOverviewView> videoOverviews) {
				if (shuffleVideos) {
					Collections.shuffle(videoOverviews);
				}

				// The playlist type id, not the playlist id, is recorded as the queue support id
				// here.
				queueVideos(addPosition, videoQueuedFrom, playlist.getPlaylistTypeId(), extraInfo, videoOverviews, playNow, setAllowCancelByClickOutsideTheDialog);
			}
		});
	}

	public void loadAllVideosOnPlaylistToBeAddedToPlaylist(PlaylistView playlist) {
		loadAllVideosOnPlaylistThenDoSomething(playlist, new LoadAllVideosThenSomething() {
			@Override public void videosLoaded(List<VideoOverviewView> videoOverviews) {
				showDialogToAddToAccountPlaylist(Utils.convertVideoOverviewsToIds(videoOverviews));
			}
		});
	}

	/**
	 * Same pattern for a user playlist, except that an empty playlist is not an error. The user
	 * sees the playlist-empty toast, nothing is logged and the callback is skipped.
	 */
	public void loadAllVideosOnAccountPlaylistThenDoSomething(final AccountPlaylistView playlist, final LoadAllVideosThenSomething loadAllVideosThenSomething) {
		// cancel any existing requests
		if (restAccountPlaylistVideosAll != null) {
			restAccountPlaylistVideosAll.cancelRequest();
		}

		restAccountPlaylistVideosAll = new RestAccountPlaylistVideosAll(
				SessionInfo.INSTANCE.restUrl,
				new RequestId(
						SessionInfo.INSTANCE.client,
						SessionInfo.INSTANCE.applicationMode,
						AppConstants.APPLICATION_VERSION,
						AppConstants.APPLICATION_VERSION_DETAIL,
						"YOUR_DEVELOPER_CODE",
						SessionInfo.INSTANCE.accessToken,
						SessionInfo.INSTANCE.sessionId,
						SessionInfo.INSTANCE.countryId,
						SessionInfo.INSTANCE.language,
						SessionInfo.INSTANCE.age,
						playlist.getId()
				),
				new RestRequestResponseListener<ResponseListVideoOverviews>() {
					@Override public void success(ResponseListVideoOverviews response) {
						restAccountPlaylistVideosAll = null;

						if (response.getVideoOverviews() == null || response.getVideoOverviews().size() == 0) {
							Toast.makeText(
									DrabeViaActivity.this,
									DrabeViaActivity.this.getString(R.string.playlist_empty),
									Toast.LENGTH_SHORT
							).show();
						} else {
							loadAllVideosThenSomething.videosLoaded(response.getVideoOverviews());
						}
					}

					@Override public void failure(StatusEnum status, String statusMessage, Throwable exception) {
						restAccountPlaylistVideosAll = null;

						VZAlert.logError(TAG, "Failed to load accountPlaylist videos", "Failed to load accountPlaylist videos - " + statusMessage + ", playlistId:" + playlist.getId(), exception);
						Toast.makeText(
								DrabeViaActivity.this,
								DrabeViaActivity.this.getString(R.string.error),
								Toast.LENGTH_SHORT
						).show();
					}
				},
				true
		);
		restAccountPlaylistVideosAll.setRetryPolicyIncremental(3, 1000, 1.5);
		restAccountPlaylistVideosAll.makeRequest();
	}

	public void loadAllVideosOnAccountPlaylistToBeQueued(AccountPlaylistView playlist, final VideoQueuedFromEnum videoQueuedFrom, final PlayQueue.AddPosition addPosition, final boolean playNow, final boolean setAllowCancelByClickOutsideTheDialog, final boolean shuffleVideos) {
		loadAllVideosOnAccountPlaylistThenDoSomething(playlist, new LoadAllVideosThenSomething() {
			@Override public void videosLoaded(List<VideoOverviewView> videoOverviews) {
				if (shuffleVideos) {
					Collections.shuffle(videoOverviews);
				}

				// For user playlists the playlist's own id is the queue support id, and no extra
				// info is passed.
				queueVideos(addPosition, videoQueuedFrom, playlist.getId(), null, videoOverviews, playNow, setAllowCancelByClickOutsideTheDialog);
			}
		});
	}
	
	/**
	 * Lazily creates the single CastManager for this activity. onStart calls this before scanning,
	 * so later direct uses of the field find it set.
	 */
	public CastManager getCastManager() {
		if (castManager == null) {
			castManager = new CastManager(this);
		}
		
		return castManager;
	}

	/**
	 * Persists the new quality and forwards it to an active cast connection; with no connection it
	 * is only saved.
	 */
	public void saveChangedStreamQuality(StreamQuality streamQuality) {
		SharedPreferencesUtil.saveSerializableToPreference(this, "STREAM_QUALITY", streamQuality);

		if (castConnection != null) {
			castConnection.streamQualityChanged(streamQuality);
		}
	}

	public BaseCastConnection getCastConnection() {
		return castConnection;
	}

	/**
	 * Calls disconnect on the connection before forgetting it. clearCastConnection below only
	 * drops the reference, without calling disconnect.
	 */
	public void disconnectFromCastDevice() {
		if (castConnection != null) {
			Log.d(TAG, "Disconnecting from cast connection:" + castConnection.getConnectionName());

			castConnection.disconnect();
			castConnection = null;
		}
	}

	public void clearCastConnection() {
		if (castConnection != null) {
			Log.d(TAG, "Clearing cast connection:" + castConnection.getConnectionName());

			castConnection = null;
		}
	}

	/**
	 * Moves the cast manager to CONNECTING, then stores the connection and starts it. This relies
	 * on castManager already having been created by getCastManager.
	 */
	public <DEVICE>void connectToCastDevice(BaseCastConnection<DEVICE> castConnection) {
		Log.d(TAG, "Connecting to cast device:" + castConnection.getConnectionName());
		
		// let's start casting from VideoZone
		//noinspection ConstantConditions
		castManager.changeCastState(CastManager.CastState.CONNECTING);
		
		this.castConnection = castConnection;
		this.castConnection.connect();
	}

	/**
	 * Also turns the drawer indicator back on, which onDrawerOpened had turned off, even when the
	 * drawer was already closed.
	 */
	public void ensureDrawerIsClosed() {
		boolean drawerIsOpen = isDrawerOpen();
		if (drawerIsOpen) {
			//noinspection ConstantConditions
			drawerControls.getDrawerLayout().closeDrawer(drawerControls.getDrawerLayoutView());
		}
		//noinspection ConstantConditions
		drawerControls.getDrawerToggle().setDrawerIndicatorEnabled(true);
	}
	
	public void setCastProvider(CastProvider castProvider) {
		this.castProvider = castProvider;
	}

	public SearchView getSearchView() {
		return searchView;
	}

	//
	// Zone Scroll position tracking code once user navigates away.
	//
	private final Map<Long, Map<Integer, Integer>> zonesRowPositionsTracker = new HashMap<>();

	//
	// Horizontal scroll position for a row
	//
	public void saveScrollPositionForRowInZone(long zoneTypeId, int rowIndex, int scrollX) {
		// Nested map of zone id, then row index, then horizontal offset, kept for the activity's
		// lifetime. The inner map is created on first use, and a later save for the same row
		// overwrites the value.
		Map<Integer, Integer> zoneLookup = zonesRowPositionsTracker.get(zoneTypeId);
		if (zoneLookup == null) {
			zoneLookup = new HashMap<>();
			zonesRowPositionsTracker.put(zoneTypeId, zoneLookup);
		}
		zoneLookup.put(rowIndex, scrollX);
	}
	/**
	 * Returns 0 when either the zone or the row was never saved. Example: after saving zone 3, row
	 * 2 at 150, asking for row 1 of zone 3 gives 0.
	 */
	public int getScrollPositionForRowInZone(long zoneTypeId, int rowIndex) {
		int scrollPosition = 0;
		Map<Integer, Integer> zoneLookup = zonesRowPositionsTracker.get(zoneTypeId);
		if (zoneLookup != null) {
			Integer scrollX = zoneLookup.get(rowIndex);
			if (scrollX != null) {
				scrollPosition = scrollX;
			}
		}
		return scrollPosition;
	}
	
	//
	// Vertical scroll position for a zone
	//
	private final Map<Long, Integer> zonesVerticalScrollPositionsTracker = new HashMap<>();
	/**
	 * One vertical offset per zone id; a later save replaces the earlier one.
	 */
	public void saveVerticalScrollPositionForZone(long zoneTypeId, int scrollY) {
		zonesVerticalScrollPositionsTracker.put(zoneTypeId, scrollY);
	}
	/**
	 * Returns 0 for a zone never saved, matching the row lookup above.
	 */
	public int getVerticalScrollPositionForZone(long zoneTypeId) {
		Integer scrollY = zonesVerticalScrollPositionsTracker.get(zoneTypeId);
		return scrollY == null ? 0 : scrollY;
	}

	/**
	 * When the play zone is in front and playing, the video is paused while settings are open and
	 * restarted when the dialog is dismissed. Otherwise the dialog opens with no initialiser and
	 * playback is left alone.
	 */
	private void showSettingsDialog() {
		FragmentInitializing<DirtyElementEnum, SettingsDialogFragment> fragmentInitializing = null;
		
		BaseFragment fragment = getCurrentlyShownFragment();
		if (fragment != null && fragment instanceof PlayZoneFragment) {
			final PlayZoneFragment playZoneFragment = (PlayZoneFragment) fragment;
			if (playZoneFragment.isVideoPlaying()) {
				playZoneFragment.getVzPlayer().pause();
				
				fragmentInitializing = new FragmentInitializing<DirtyElementEnum, SettingsDialogFragment>() {
					@Override public void initialiseFragment(SettingsDialogFragment fragment) {
						fragment.setDialogHasBeenDismissedListener(new BaseDialogFragment.DialogHasBeenDismissedListener() {
							@Override public void dismissed() {
								playZoneFragment.getVzPlayer().start();
							}
						});
					}
				};
			}
		}
		
		showDialogFragment(SettingsDialogFragment.class, fragmentInitializing, null, false);
	}

	public void setAutoStartCurrentVideoOnNextDisplay(boolean autoStartCurrentVideoOnNextDisplay) {
		this.autoStartCurrentVideoOnNextDisplay = autoStartCurrentVideoOnNextDisplay;
	}

	public boolean isAutoStartCurrentVideoOnNextDisplay() {
		return autoStartCurrentVideoOnNextDisplay;
	}

	@Override public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		// Forwards permission results only to the fragment in front; with no fragment shown, the
		// result is dropped.
		final BaseFragment mainFragment = getCurrentlyShownFragment();
		if (mainFragment != null) {
			mainFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	/**
	 * Drops the cached playlists and marks matching fragments under ACCOUNT_PLAYLIST. A fragment
	 * showing no specific playlist (id 0 or less) is always refreshed. One showing the changed
	 * playlist is removed when it was deleted and refreshed when it was changed or created; any
	 * other is ignored. Example: deleting playlist 12 removes a fragment showing 12 and ignores
	 * one showing 7.
	 */
	public void trackAccountPlaylistModification(final long accountPlaylistId, final AccountPlaylistModificationEnum modification){
		accountPlaylists = null;
		
		markFragmentsOfTypeAsDirty(DirtyElementEnum.ACCOUNT_PLAYLIST, IAccountPlaylistModifiedListener.class, new FragmentIsDirtyCheck<IAccountPlaylistModifiedListener>() {
			@Override public FragmentDirtyState checkFragmentIsDirty(IAccountPlaylistModifiedListener fragment) {
				FragmentDirtyState dirtyState;
				
				if (fragment.getAccountPlaylistBeingShown() <= 0) {
					// no specific account playlist is shown, so refresh
					dirtyState = FragmentDirtyState.DIRTY;
				} else {
					Log.d(TAG, "fragment.getAccountPlaylistBeingShown():" + fragment.getAccountPlaylistBeingShown() + ", modification:" + modification + ", accountPlaylistId:" + accountPlaylistId);
					
					if (fragment.getAccountPlaylistBeingShown() == accountPlaylistId) {
						switch (modification) {
							case DELETED:
								dirtyState = FragmentDirtyState.REMOVE;
								break;
							case CHANGED:
							case CREATED:
								dirtyState = FragmentDirtyState.DIRTY;
								break;
							default:
								throw new RuntimeException("Unhandled modification:" + modification);
						}
					} else {
						dirtyState = FragmentDirtyState.IGNORE;
					}
				}
				
				return dirtyState;
			}
		});
	}
	
	/**
	 * Loads the user's playlists when no cache exists and then calls itself again with the stored
	 * result. With at least one playlist the user picks from a chooser; with none, the create
	 * dialog opens and the videos are added once the new playlist is saved.
	 */
	public void showDialogToAddToAccountPlaylist(final List<Long> videoOverviewIds) {
		// ensure the account playlists are loaded
		if (accountPlaylists == null) {
			restAccountPlaylistList = new RestAccountPlaylistList(
					SessionInfo.INSTANCE.restUrl,
					new RequestGetAccountPlaylists(
							SessionInfo.INSTANCE.client,
							SessionInfo.INSTANCE.applicationMode,
							AppConstants.APPLICATION_VERSION,
							AppConstants.APPLICATION_VERSION_DETAIL,
							"YOUR_DEVELOPER_CODE",
							SessionInfo.INSTANCE.accessToken,
							SessionInfo.INSTANCE.sessionId,
							SessionInfo.INSTANCE.countryId,
							SessionInfo.INSTANCE.language,
							SessionInfo.INSTANCE.age,
							0,
							true
					),
					new RestRequestResponseListener<ResponseAccountPlaylists>() {
						@Override public void success(ResponseAccountPlaylists response) {
							restAccountPlaylistList = null;
							
							// save them
							accountPlaylists = response.getPlaylists();
							
							// see if has any that they can modify
							showDialogToAddToAccountPlaylist(videoOverviewIds);
						}

						@Override public void failure(StatusEnum status, String statusMessage, Throwable exception) {
							restAccountPlaylistList = null;

							VZAlert.logError(TAG, "Failed to load user playlists", "Failed to get user playlists - " + statusMessage, exception);
							Toast.makeText(
									DrabeViaActivity.this,
									DrabeViaActivity.this.getString(R.string.error),
									Toast.LENGTH_SHORT
							).show();
						}
					},
					true
			);
			restAccountPlaylistList.setRetryPolicyIncremental(3, 1000, 1.5);
			restAccountPlaylistList.makeRequest();
		} else {
			// The list in hand comes either from the cache or from the load just completed;
			// trackAccountPlaylistModification empties the cache so changes are picked up next
			// time.
			if (accountPlaylists.size() > 0) {
				// they can select from a list of their playlists
				showDialogFragment(AccountPlaylistChooseDialogFragment.class, new FragmentInitializing<DirtyElementEnum, AccountPlaylistChooseDialogFragment>() {
					@Override public void initialiseFragment(AccountPlaylistChooseDialogFragment fragment) {
						fragment.initialise(
								accountPlaylists,
								new AccountPlaylistChooseDialogFragment.PlaylistChosenListener() {
									@Override public void chosen(AccountPlaylistView accountPlaylist) {
										addVideosToUserPlaylist(accountPlaylist, videoOverviewIds, false, false);
									}
								}
						);
					}
				}, null, false);
			} else {
				//
				// They have no playlists, so ask them to create one
				//
				showDialogFragment(AccountPlaylistEditDialogFragment.class, new FragmentInitializing<DirtyElementEnum, AccountPlaylistEditDialogFragment>() {
					@Override public void initialiseFragment(AccountPlaylistEditDialogFragment fragment) {
						fragment.setPlaylistSavedListener(new AccountPlaylistEditDialogFragment.PlaylistSavedListener() {
							@Override public void saved(AccountPlaylistView savedPlaylist) {
								addVideosToUserPlaylist(savedPlaylist, videoOverviewIds, false, false);
							}
						});
					}
				}, null, false);
			}
		}
	}
	
	/**
	 * Sends the video ids to the chosen playlist together with the two skip flags. Null or empty
	 * id lists are only logged and no request is made. Success shows the playlist-updated toast.
	 */
	private void addVideosToUserPlaylist(final AccountPlaylistView accountPlaylist, final List<Long> videoOverviewIds, final boolean skipVideoExistChecks, final boolean skipDuplicates) {
		if (videoOverviewIds == null || videoOverviewIds.size() == 0) {
			VZAlert.logError(TAG, "Failed to add videos to playlist", "Tried to add an empty/null video list to a playlist, why?", null);
		} else {
			restAccountPlaylistInsertVideos = new RestAccountPlaylistInsertVideos(
					SessionInfo.INSTANCE.restUrl,
					new RequestAccountPlaylistVideosInsert(
							SessionInfo.INSTANCE.client,
							SessionInfo.INSTANCE.applicationMode,
							AppConstants.APPLICATION_VERSION,
							AppConstants.APPLICATION_VERSION_DETAIL,
							"YOUR_DEVELOPER_CODE",
							SessionInfo.INSTANCE.accessToken,
							SessionInfo.INSTANCE.sessionId,
							SessionInfo.INSTANCE.countryId,
							SessionInfo.INSTANCE.language,
							SessionInfo.INSTANCE.age,
							accountPlaylist.getId(),
							-1,
							videoOverviewIds,
							skipVideoExistChecks,
							skipDuplicates
							),
							new RestRequestResponseListener<ResponseEmpty>() {
								@Override public void success(ResponseEmpty response) {
									restAccountPlaylistInsertVideos = null;

									Toast.makeText(
											DrabeViaActivity.this,
											DrabeViaActivity.this.getString(R.string.playlist_updated),
											Toast.LENGTH_SHORT
									).show();
								}

								@Override public void failure(StatusEnum status, String statusMessage, Throwable exception) {
									restAccountPlaylistInsertVideos = null;

									// A duplicate-video failure opens a choice instead of an
									// error. For several videos, OK retries skipping duplicates
									// and the other button retries adding all. For one video, OK
									// just closes and the other button adds it anyway. Both
									// retries set skipVideoExistChecks to true.
									if (status == StatusEnum.VIDEO_EXISTS_IN_PLAYLIST) {
										showDialogFragment(MessageDialogFragment.class, new FragmentInitializing<DirtyElementEnum, MessageDialogFragment>() {
											@Override public void initialiseFragment(MessageDialogFragment fragment) {
												fragment.setTitleAndMessage(R.string.videos_duplicate,
														videoOverviewIds.size() == 1 ? R.string.video_already_in_playlist : R.string.videos_already_in_playlist);
												fragment.setOkTextResource(videoOverviewIds.size() == 1 ? R.string.cancel : R.string.skip_duplicates);
												fragment.setOkButtonPress(new MessageDialogFragment.OKButtonPress() {
													@Override public void okPressed() {
														if (videoOverviewIds.size() > 1) {
															addVideosToUserPlaylist(accountPlaylist, videoOverviewIds, true, true);
														}
													}
												});
												fragment.setCancelTextResource(videoOverviewIds.size() == 1 ? R.string.add_anyway : R.string.add_all);
												fragment.setCancelButtonPress(new MessageDialogFragment.CancelButtonPress() {
													@Override public void cancelPressed() {
														addVideosToUserPlaylist(accountPlaylist, videoOverviewIds, true, false);
													}
												});
											}
										}, null, false);
									} else {
										VZAlert.logError(TAG, "Failed to add videos to playlist", "Failed to add videos to playlist id:" + accountPlaylist.getId() + ", status:" + status + ", statusMessage:" + statusMessage, exception);
										Toast.makeText(
												DrabeViaActivity.this,
												DrabeViaActivity.this.getString(R.string.error),
												Toast.LENGTH_SHORT
										).show();
									}
								}
							},
							true
					);
			restAccountPlaylistInsertVideos.setRetryPolicyIncremental(3, 1000, 1.5);
			restAccountPlaylistInsertVideos.makeRequest();
		}
	}
	
	/**
	 * Copies the view's size and uses its screen coordinates as the anchor's left and top margins.
	 * The anchor lands exactly over the view when its parent starts at the screen origin.
	 */
	public void moveFloatingAnchorOverView(View view) {
		final int[] outLocation = new int[2];
		view.getLocationOnScreen(outLocation);
		final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(view.getWidth(), view.getHeight());
		layoutParams.leftMargin = outLocation[0];
		layoutParams.topMargin = outLocation[1];
		floatingAnchorView.setLayoutParams(layoutParams);
		floatingAnchorView.setVisibility(View.VISIBLE);
	}
	
	public View getFloatingAnchorView() {
		return floatingAnchorView;
	}
	
	public void hideFloatingAnchorView() {
		floatingAnchorView.setVisibility(View.GONE);
	}

	/**
	 * This request is held only in a local variable, so cancelTasks cannot reach it. On success,
	 * trackAccountPlaylistModification removes any fragment showing the deleted playlist and
	 * refreshes playlist lists.
	 */
	public void deleteAccountPlaylist(final AccountPlaylistView accountPlaylist) {
		final RestAccountPlaylistDelete restAccountPlaylistDelete = new RestAccountPlaylistDelete(
				SessionInfo.INSTANCE.restUrl,
				new RequestId(
						SessionInfo.INSTANCE.client,
						SessionInfo.INSTANCE.applicationMode,
						AppConstants.APPLICATION_VERSION,
						AppConstants.APPLICATION_VERSION_DETAIL,
						"YOUR_DEVELOPER_CODE",
						SessionInfo.INSTANCE.accessToken,
						SessionInfo.INSTANCE.sessionId,
						SessionInfo.INSTANCE.countryId,
						SessionInfo.INSTANCE.language,
						SessionInfo.INSTANCE.age,
						accountPlaylist.getId()
				),
				new RestRequestResponseListener<ResponseEmpty>() {
					@Override public void success(ResponseEmpty response) {
						// mark any fragments showing this account playlist
						DrabeViaActivity.this.trackAccountPlaylistModification(
								accountPlaylist.getId(),
								AccountPlaylistModificationEnum.DELETED
						);
					}

					@Override public void failure(StatusEnum status, String statusMessage, Throwable exception) {
						VZAlert.logError(TAG, "Account playlist error", "Failed to delete account playlist:" + accountPlaylist.getId() + " - " + status + " - " + statusMessage, exception);
						Toast.makeText(DrabeViaActivity.this, DrabeViaActivity.this.getString(R.string.error), Toast.LENGTH_SHORT).show();
					}
				},
				true
		);
		restAccountPlaylistDelete.setRetryPolicyIncremental(3, 1000, 1.5);
		restAccountPlaylistDelete.makeRequest();
	}

	/**
	 * On mobile clients the play zone in landscape or reverse landscape hides the action bar,
	 * matching fullscreen mode. Every other case shows it.
	 */
	@Override protected <T extends BaseFragment> void updateActionBar(T fragment) {
		refreshActionBarHeaderText(fragment);

		if (fragment instanceof PlayZoneFragment
				&& SessionInfo.INSTANCE.client == ClientEnum.MOBILE_DEVICES
				&& (currentDeviceOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || currentDeviceOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE)) {
			actionBar.hide();
		} else {
			actionBar.show();
		}
	}
	
	/**
	 * An open help overlay takes the back press and closes itself; otherwise normal back handling
	 * runs.
	 */
	@Override public void onBackPressed() {
		if (helpOverlay.getVisibility() == View.VISIBLE) {
			helpOverlay.setVisibility(View.GONE);
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Shows a dialog for each DIALOG notification. A notification whose type is null is
	 * acknowledged at once with no event or label. Any other type throws, and the list itself must
	 * not be null.
	 */
	private void processNotifications(List<NotificationView> notifications) {
		for (final NotificationView notification : notifications) {
			final NotificationTypeEnum notificationType = notification.getType();
			if (notificationType == null) {
				Log.w(TAG, "Received a notification but the type is not supported by this version, the raw value is:"+notification.getTypeRaw());
				acknowledgeNotification(notification, null, null);
			} else {
				switch (notificationType) {
					case DIALOG: {
						showDialogFragment(SimpleNotificationDialogFragment.class, new FragmentInitializing<DirtyElementEnum, SimpleNotificationDialogFragment>() {
							@Override public void initialiseFragment(SimpleNotificationDialogFragment fragment) {
								fragment.setNotification(notification);
							}
						}, null, true);
						break;
					}
					default:
						throw new RuntimeException("Unsupported notification:" + notification);
				}
			}
		}
	}
	
	/**
	 * Acknowledge to the server that a notification has been used by the client according the event and label supplied
	 * 
	 * @param notification - the notification
	 * @param notificationEvent - the notification event to supply to the server
	 * @param label - the label according to the event
	 */
	public void acknowledgeNotification(final NotificationView notification, final NotificationEventEnum notificationEvent, final String label) {
		// Reports one notification event to the server; the outcome is only logged. It uses the
		// standard retry policy and passes false as the last constructor argument, where the
		// content requests pass true.
		final RestSessionNotification restSessionNotification = new RestSessionNotification(
				SessionInfo.INSTANCE.restUrl,
				new RequestNotificationAcknowledged(
						SessionInfo.INSTANCE.client,
						SessionInfo.INSTANCE.applicationMode,
						AppConstants.APPLICATION_VERSION,
						AppConstants.APPLICATION_VERSION_DETAIL,
						"YOUR_DEVELOPER_CODE",
						SessionInfo.INSTANCE.accessToken,
						SessionInfo.INSTANCE.sessionId,
						SessionInfo.INSTANCE.countryId,
						SessionInfo.INSTANCE.language,
						SessionInfo.INSTANCE.age,
						notification.getId(),
						notificationEvent,
						label
				),
				new RestRequestResponseListener<ResponseEmpty>() {
					@Override public void success(ResponseEmpty response) {
						Log.d(TAG, "Notification has been acknowledged:" + notification.getId() + ":" + notification.getTitle() + ":" + notificationEvent + ":" + label);
					}

					@Override public void failure(StatusEnum status, String statusMessage, Throwable exception) {
						VZAlert.logError(TAG, "Notification error", "Failed to acknowledge notification:" + notification + ":" + notificationEvent + ":" + label + ", status:" + status + ", statusMessage:" + statusMessage, exception);
					}
				},
				false
		);
		restSessionNotification.setRetryPolicyStandard(3, 100);
		restSessionNotification.makeRequest();
	}

	private boolean checkIntentForSearch(Intent intent) {
		boolean searchIntentFound = true;
		// For an ACTION_SEARCH intent the query is put into the search view and submitted. The
		// activity intent is then set to null so the next onResume does not run the search again.
		// This depends on searchView already existing from onCreateOptionsMenu. The null intent
		// this leaves is accepted by checkIntentExtrasForDeeplink.
		if (intent != null && Intent.ACTION_SEARCH.equals(intent.getAction())) {
			String query = intent.getStringExtra(SearchManager.QUERY);
			searchView.setQuery(query, true);

			// must ensure this value is removed, otherwise
			// when resumed it'll just resolve the search
			// everytime the activity is resumed
			this.setIntent(null);
		} else {
			searchIntentFound = false;
		}
		return searchIntentFound;
	}
}
