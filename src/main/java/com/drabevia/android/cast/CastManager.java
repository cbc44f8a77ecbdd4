/*
 * Tracks cast devices reported by two scanners, Chromecast routes from MediaRouter and Samsung
 * multiscreen devices, each in a map keyed by device id. Registered listeners hear about
 * device-list and cast-state changes, always on the UI thread. connectToDevice wraps a chosen
 * device in the matching connection type and hands it to the activity, which holds the current
 * connection. Connections call back through connectionSuccessful, connectionFailed,
 * clientHasDisconnected and connectionIsReconnecting, which log analytics and drive
 * changeCastState. syncObj guards the maps, the listener list and the scanner fields.
 */
package com.drabevia.android.cast;

import android.support.annotation.StringRes;
import android.support.v7.media.MediaRouter;
import android.util.Log;
import android.widget.Toast;

import com.samsung.multiscreen.device.Device;
import com.drabevia.android.R;
import com.drabevia.android.activity.DrabeViaActivity;
import com.drabevia.android.analytic.AnalyticEvent;
import com.drabevia.android.analytic.AnalyticEventCategory;
import com.drabevia.android.analytic.AnalyticLogStyle;
import com.drabevia.android.analytic.AnalyticManager;
import com.drabevia.android.cast.chromecast.ChromecastConnection;
import com.drabevia.android.cast.chromecast.ChromecastScanner;
import com.drabevia.android.cast.samsung.SamsungCastConnection;
import com.drabevia.android.cast.samsung.SamsungMultiscreenScanner;
import com.drabevia.android.fragment.PlayZoneFragment;
import com.drabevia.android.player.PlayQueue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CastManager {

	public static enum CastState {
		DISCONNECTED,
		CONNECTED,
		CONNECTING,
	}
	
	public static final String TAG = "CastManager"; 
	
	private final DrabeViaActivity activity;
	private final List<CastChangesListener> castChangesListeners;
	/**
	 * Keyed by route id; a later add with an id already present is ignored, so the first RouteInfo
	 * stays.
	 */
	private final Map<String, MediaRouter.RouteInfo> chromecastDevices;
	private final Map<String, Device> samsungDevices;
	
	/**
	 * Public so other classes can lock on it; nested synchronized blocks on it are fine because
	 * Java monitors are reentrant.
	 */
	public final Object syncObj = new Object();
	
	private ChromecastScanner chromecastScanner;
	private SamsungMultiscreenScanner samsungMultiscreenScanner;
	private CastState castState;
	
	private PlayZoneFragment playZoneFragment;
	
	public CastManager(final DrabeViaActivity activity) {
		this.activity = activity;
		
		// The list is synchronized on its own, but compound steps such as contains-then-add also
		// run under syncObj.
		castChangesListeners = Collections.synchronizedList(new ArrayList<CastChangesListener>(3));
		chromecastDevices = new HashMap<>(1);
		samsungDevices = new HashMap<>(1);
		// The start state comes from whether the activity already holds a connection; CONNECTING
		// is never chosen here.
		castState = activity.getCastConnection() == null ? CastState.DISCONNECTED : CastState.CONNECTED;
	}
	
	/**
	 * Both getters create and start a scanner only when none exists, so calling this again does
	 * not start a second pair.
	 */
	public void startScanning() {
		getChromecastScanner();
		getSamsungMultiscreenScanner();
	}
	
	/**
	 * Clearing the fields lets a later startScanning create fresh scanners.
	 */
	public void stop() {
		synchronized(syncObj) {
			if (samsungMultiscreenScanner != null) {
				samsungMultiscreenScanner.stopThread();
				samsungMultiscreenScanner = null;
			}
			
			if (chromecastScanner != null) {
				chromecastScanner.stop();
				chromecastScanner = null;
			}
		}
	}
	
	/**
	 * A duplicate id returns without a broadcast.
	 */
	public void addChromecastDevice(final MediaRouter.RouteInfo chromecastDevice) {
		synchronized(syncObj) {
			if (!chromecastDevices.containsKey(chromecastDevice.getId())) {
				Log.d(TAG,"Adding new Chromecast device:" + chromecastDevice.getId()+":"+chromecastDevice.getName());
				chromecastDevices.put(chromecastDevice.getId(), chromecastDevice);
				broadcastListChangesToAllListeners();
			}
		}
	}
	
	/**
	 * Always broadcasts, even for an unknown id. An active connection is dropped only if it is a
	 * ChromecastConnection whose device id matches.
	 */
	public void removeChromecastDevice(final String chromecastDeviceId) {
		synchronized(syncObj) {
			Log.d(TAG,"Removing Chromecast device:" + chromecastDeviceId);
			chromecastDevices.remove(chromecastDeviceId);
			
			final BaseCastConnection castConnection = activity.getCastConnection();
			if (castConnection != null && castConnection instanceof ChromecastConnection && chromecastDeviceId.equals(castConnection.getDeviceId())) {
				Log.d(TAG,"Stopping existing cast connection because the device has been removed");
				activity.disconnectFromCastDevice();
			}
			
			broadcastListChangesToAllListeners();
		}
	}
	
	public void addSamsungDevice(Device samsungDevice) {
		synchronized(syncObj) {
			if (!samsungDevices.containsKey(samsungDevice.getId())) {
				Log.d(TAG,"Adding new Samsung device:" + samsungDevice.getId()+":"+samsungDevice.getName());
				samsungDevices.put(samsungDevice.getId(), samsungDevice);
				getAvailableDevices();
				broadcastListChangesToAllListeners();
			}
		}
	}
	
	/**
	 * Broadcasts even when the id was not in the map.
	 */
	public void removeSamsungDevice(String samsungDeviceId) {
		synchronized (syncObj) {
			Log.d(TAG, "Removing Samsung device:" + samsungDeviceId);
			samsungDevices.remove(samsungDeviceId);
			broadcastListChangesToAllListeners();
		}
	}
	
	/**
	 * Nothing is posted when no listener is registered. The device list is built when the Runnable
	 * runs, so it reflects the state then rather than at the moment of the change.
	 */
	private void broadcastListChangesToAllListeners() {
		synchronized (syncObj) {
			if (castChangesListeners.size() > 0) {
				activity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						final List<Object> availableDevices = getAvailableDevices();

						synchronized (syncObj) {
							// Iterate over a copy so listeners may unregister while being notified
							final List<CastChangesListener> castChangesListenersCopy = new ArrayList<>(castChangesListeners);

							for (CastChangesListener castChangesListener : castChangesListenersCopy) {
								castChangesListener.deviceListUpdated(availableDevices);
							}
						}
					}
				});
			}
		}
	}
	
	public Map<String, Device> getSamsungDevices() {
		return samsungDevices;
	}
	
	public Map<String, MediaRouter.RouteInfo> getChromecastDevices() {
		return chromecastDevices;
	}
	
	/**
	 * Returns a new list holding Samsung devices, then Chromecast routes, sorted by name only when
	 * there are at least two. String.compareTo is case-sensitive, so "Zed" sorts before "alpha".
	 */
	public List<Object> getAvailableDevices() {
		synchronized (syncObj) {
			final List<Object> availableDevices = new ArrayList<>(samsungDevices.size() + chromecastDevices.size());
			availableDevices.addAll(samsungDevices.values());
			availableDevices.addAll(chromecastDevices.values());

			if (availableDevices.size() > 1) {
				Collections.sort(availableDevices, new Comparator<
						Object>() {
					@Override
					public int compare(Object lhs, Object rhs) {
						return getNameForDevice(lhs).compareTo(getNameForDevice(rhs));
					}
				});
			}
			return availableDevices;
		}
	}
	
	/**
	 * Any object that is neither a RouteInfo nor a Device throws, and that exception escapes from
	 * the sort.
	 */
	private String getNameForDevice(final Object device) {
		String name;
		
		if (device instanceof MediaRouter.RouteInfo) {
			name = ((MediaRouter.RouteInfo)device).getName();
		} else if (device instanceof Device) {
			name = ((Device)device).getName();
		} else {
			throw new RuntimeException("Cast device not supported:" + device.getClass().getName());
		}
		
		return name;
	}
	
	/**
	 * Membership uses equals, so registering the same listener twice keeps one entry.
	 */
	public void registerCastChangesListener(final CastChangesListener castChangesListener) {
		synchronized(syncObj) {
			if (!castChangesListeners.contains(castChangesListener)) {
				Log.d(TAG,"New class listening for cast changes:" + castChangesListener.getClass().getName());
				castChangesListeners.add(castChangesListener);
			}
		}
	}
	
	/**
	 * Removing a listener that was never registered does nothing.
	 */
	public void unregisterCastChangesListener(final CastChangesListener castChangesListener) {
		Log.d(TAG,"Class no longer listening for cast changes:" + castChangesListener.getClass().getName());
		synchronized(syncObj) {
			castChangesListeners.remove(castChangesListener);
		}
	}
	
	/**
	 * The overload is chosen by the static type of the argument: a route gets a
	 * ChromecastConnection and a Samsung Device gets a SamsungCastConnection.
	 */
	public void connectToDevice(final MediaRouter.RouteInfo deviceChosen) {
		activity.connectToCastDevice(new ChromecastConnection(this, deviceChosen));
	}
	
	public void connectToDevice(final Device deviceChosen) {
		activity.connectToCastDevice(new SamsungCastConnection(this, deviceChosen));
	}
	
	/**
	 * The analytics event needs a connection still held by the activity, but the error toast and
	 * the DISCONNECTED state follow either way.
	 */
	public void connectionFailed() {
		final BaseCastConnection castConnection = activity.getCastConnection();
		if (castConnection != null) {
			AnalyticManager.INSTANCE.trackAnalytic(new AnalyticEvent(this.activity.getCurrentlyShownFragmentScreenName(), AnalyticLogStyle.EVENT,
					AnalyticEventCategory.Interaction_with_Cast, "Connect error", castConnection.getConnectionTypeForAnalytics()));
		}
		
		connectionFailed(R.string.message_http_request_failure);
	}
	
	/**
	 * The connection is cleared at once on the calling thread, while the toast and the state
	 * change wait for the UI thread.
	 */
	private void connectionFailed(final @StringRes int errorMessageResId) {
		activity.clearCastConnection();
	    activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity,errorMessageResId, Toast.LENGTH_LONG).show();
				changeCastState(CastState.DISCONNECTED);
			}
		});
	}
	
	/**
	 * Acts only while a connection is held; after clearCastConnection, a repeated call returns
	 * without a second toast or event.
	 */
	public void clientHasDisconnected(final boolean wasAutomatic) {
		final BaseCastConnection castConnection = activity.getCastConnection();
		if (castConnection != null) {
			AnalyticManager.INSTANCE.trackAnalytic(new AnalyticEvent(this.activity.getCurrentlyShownFragmentScreenName(), AnalyticLogStyle.EVENT,
					AnalyticEventCategory.Interaction_with_Cast, "Disconnect " + (wasAutomatic ? "Auto" : "Manual"), castConnection.getConnectionTypeForAnalytics()));
			
			activity.clearCastConnection();
			// Runs on the calling thread; changeCastState itself posts listener callbacks to the
			// UI thread.
			changeCastState(CastState.DISCONNECTED);
			
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(activity,R.string.message_multiscreen_disconnect, Toast.LENGTH_LONG).show();
				}
			});
		}
	}
	
	public void connectionSuccessful() {
		final BaseCastConnection castConnection = activity.getCastConnection();
		if (castConnection != null) {
			AnalyticManager.INSTANCE.trackAnalytic(new AnalyticEvent(this.activity.getCurrentlyShownFragmentScreenName(), AnalyticLogStyle.EVENT,
					AnalyticEventCategory.Interaction_with_Cast, "Connected", castConnection.getConnectionTypeForAnalytics()));
		}
		
		// Queue looping is turned off on every successful connection.
		PlayQueue.INSTANCE.setLoop(false);
		changeCastState(CastState.CONNECTED);
	}
	
	public void connectionIsReconnecting() {
		changeCastState(CastState.CONNECTING);
	}
	
	/**
	 * Listeners are told only when the state really changes: CONNECTED to CONNECTED does nothing,
	 * CONNECTED to CONNECTING notifies. Each callback gets the castState argument captured here,
	 * not the field, so it matches the change that posted it.
	 */
	public void changeCastState(final CastState castState) {
		if (this.castState != castState) {
			this.castState = castState;
			
			synchronized(syncObj) {
				if (castChangesListeners.size() > 0) {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							synchronized (syncObj) {
								// Copying lets a listener unregister during its callback without
								// upsetting the loop.
								final List<CastChangesListener> castChangesListenersCopy = new ArrayList<>(castChangesListeners);
								
								for (CastChangesListener castChangesListener : castChangesListenersCopy) {
									castChangesListener.castStateHasChanged(castState);
								}
							}
						}
					});
				}
			}
		}
	}
	
	/**
	 * These three switch methods use the field directly, so the scanner must exist, either through
	 * startScanning or getChromecastScanner, and stop must not have run since.
	 */
	public void switchChromecastScannerModeToDiscovery() {
		chromecastScanner.switchScanModeToDiscovery();
	}
	
	public void switchChromecastScannerModeToActive() {
		chromecastScanner.switchScanModeToActive();
	}
	
	public void switchChromecastScannerModeToUnfiltered() {
		chromecastScanner.switchScanModeToUnfiltered();
	}
	
	public CastState getCastState() {
		return castState;
	}
	
	public DrabeViaActivity getActivity() {
		return activity;
	}

	/**
	 * getPlayZoneFragment returns null until this is called and again after
	 * clearPlayZoneFragmentMessagesListener.
	 */
	public void configurePlayZoneFragmentToListenForMessages(final PlayZoneFragment playZoneFragment) {
		this.playZoneFragment = playZoneFragment;
		Log.d(TAG,"PlayZone has been configured in cast manager, messages will now be processed");
	}
	
	public void clearPlayZoneFragmentMessagesListener() {
		if (this.playZoneFragment != null) {
			this.playZoneFragment = null;
			Log.d(TAG,"PlayZone has been cleared from cast manager, no more messages will be processed");
		}
	}
	
	public PlayZoneFragment getPlayZoneFragment() {
		return playZoneFragment;
	}
	
	/**
	 * Creates and starts the scanner under syncObj the first time it is needed; later calls return
	 * the same one until stop clears it.
	 */
	public ChromecastScanner getChromecastScanner() {
		synchronized (syncObj) {
			if (chromecastScanner == null) {
				chromecastScanner = new ChromecastScanner(CastManager.this);
				chromecastScanner.start();
			}
		}
		return chromecastScanner;
	}
	
	public SamsungMultiscreenScanner getSamsungMultiscreenScanner() {
		synchronized (syncObj) {
			if (samsungMultiscreenScanner == null) {
				samsungMultiscreenScanner = new SamsungMultiscreenScanner(CastManager.this);
				samsungMultiscreenScanner.start();
			}
		}
		
		return samsungMultiscreenScanner;
	}

	/**
	 * Both callbacks run on the UI thread while syncObj is held.
	 */
	public static interface CastChangesListener {
		void deviceListUpdated(List<Object> devices);
		void castStateHasChanged(CastState castState);
	}
}
