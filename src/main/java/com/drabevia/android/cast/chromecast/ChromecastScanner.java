/*
 * Keeps the cast manager's set of Chromecast routes in step with what MediaRouter reports. start
 * creates the router and a remote-playback selector and registers one callback in discovery mode.
 * Every route or provider event then collects all matching routes and compares them by id with the
 * manager's list, removing ids that are gone and adding new ones. The switch methods change the
 * scan mode by registering the same callback again with different flags, and stop unregisters it.
 * stop and the switch methods use the router that start creates, so start must run first.
 */
package com.drabevia.android.cast.chromecast;

import android.support.v7.media.MediaControlIntent;
import android.support.v7.media.MediaRouteSelector;
import android.support.v7.media.MediaRouter;
import android.util.Log;

import com.drabevia.android.VZAlert;
import com.drabevia.android.cast.CastManager;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ChromecastScanner {
    private final String TAG = "ChromecastScanner";
    private final CastManager castManager;
    private MediaRouter mediaRouter;
    private MediaRouteSelector mediaRouteSelector;
    /**
     * Every event type triggers the same full rescan, so the result does not depend on which route
     * or provider changed.
     */
    private final MediaRouter.Callback castCallback = new MediaRouter.Callback() {

        @Override
        public void onRouteAdded(MediaRouter router, MediaRouter.RouteInfo route) {
            addAllRoutesForCurrentProvider();
        }

        @Override
        public void onRouteChanged(MediaRouter router, MediaRouter.RouteInfo route) {
            addAllRoutesForCurrentProvider();
        }

        @Override
        public void onRouteRemoved(MediaRouter router, MediaRouter.RouteInfo route) {
            addAllRoutesForCurrentProvider();
        }

        @Override
        public void onProviderAdded(MediaRouter router, MediaRouter.ProviderInfo provider) {
            addAllRoutesForCurrentProvider();
        }

        @Override
        public void onProviderChanged(MediaRouter router, MediaRouter.ProviderInfo provider) {
            addAllRoutesForCurrentProvider();
        }

        @Override
        public void onProviderRemoved(MediaRouter router, MediaRouter.ProviderInfo provider) {
            addAllRoutesForCurrentProvider();
        }

        private void addAllRoutesForCurrentProvider() {
            try {
                // The comparison runs under the manager's lock, so reading its list and the add
                // and remove calls happen as one step with respect to other code locking syncObj.
                synchronized (castManager.syncObj) {

                    // The loops read this copy, so the manager's add and remove calls do not
                    // change the map being walked.
                    Map<String, MediaRouter.RouteInfo> currentCastDevices
                            = new HashMap<>(castManager.getChromecastDevices());
                    Map<String, MediaRouter.RouteInfo>
                            detectedCastDevices = new HashMap<>(mediaRouter.getRoutes().size());

                    for (MediaRouter.RouteInfo route : mediaRouter.getRoutes()) {
                        // Skip the default route and any disabled or non-matching routes
                        if (!route.isDefault() &&
                                route.isEnabled() &&
                                route.matchesSelector(mediaRouteSelector)) {
                            detectedCastDevices.put(route.getId(), route);
                        }
                    }

                    // Routes are compared by id only: a route whose id stays the same while its
                    // details change is neither removed nor added.
                    for (Map.Entry<String, MediaRouter.RouteInfo> currentCastDevice : currentCastDevices.entrySet()) {
                        if (!detectedCastDevices.containsKey(currentCastDevice.getKey())) {
                            Log.d(TAG, "Route has been removed::" + currentCastDevice.getValue().getName() + ":" + currentCastDevice.getValue().getId());
                            castManager.removeChromecastDevice(currentCastDevice.getKey());
                        }
                    }

                    for (Map.Entry<String, MediaRouter.RouteInfo> detectedCastDevice : detectedCastDevices.entrySet()) {
                        if (!currentCastDevices.containsKey(detectedCastDevice.getKey())) {
                            Log.d(TAG, "Route has been added::" + detectedCastDevice.getValue().getName() + ":" + detectedCastDevice.getValue().getId());
                            castManager.addChromecastDevice(detectedCastDevice.getValue());
                        }
                    }
                }
            } catch (Exception e) {
                // The exception is logged here, so a failed rescan does not propagate into the
                // MediaRouter callback.
                VZAlert.logError("CastManager", "Failed to update chromecast connections", "Problem failed when scanning for changes", e);
            }
        }

    };

    public ChromecastScanner(CastManager castManager) {
        this.castManager = castManager;
    }

    public void start() {
        // The router and selector are created once and reused, so later calls remove and add the
        // callback on the same router.
        if (mediaRouter == null)
            mediaRouter = MediaRouter.getInstance(castManager.getActivity());

        if (mediaRouteSelector == null) {
            mediaRouteSelector
                    = new MediaRouteSelector.Builder()
                    .addControlCategories(Collections.singletonList(MediaControlIntent.CATEGORY_REMOTE_PLAYBACK))
                    .build();
        }

        switchScanModeToDiscovery();
    }

    public void stop() {
        Log.d(TAG, "Stopping cast scanning");
        // This uses the router created by start, so it needs start to have run.
        mediaRouter.removeCallback(castCallback);
    }

    /**
     * addCallback with the same callback adds its flags to the ones already set, so the mode
     * switches below remove the callback first and register it again with only the new flags.
     */
    public void switchScanModeToDiscovery() {
        Log.d(TAG, "Switching to CALLBACK_FLAG_REQUEST_DISCOVERY");
        mediaRouter.removeCallback(castCallback);
        mediaRouter.addCallback(mediaRouteSelector, castCallback, MediaRouter.CALLBACK_FLAG_REQUEST_DISCOVERY);
    }

    public void switchScanModeToActive() {
        Log.d(TAG, "Switching to CALLBACK_FLAG_PERFORM_ACTIVE_SCAN");
        mediaRouter.removeCallback(castCallback);
        mediaRouter.addCallback(mediaRouteSelector, castCallback, MediaRouter.CALLBACK_FLAG_PERFORM_ACTIVE_SCAN);
    }

    public void switchScanModeToUnfiltered() {
        Log.d(TAG, "Switching to CALLBACK_FLAG_UNFILTERED_EVENTS");
        mediaRouter.removeCallback(castCallback);
        mediaRouter.addCallback(mediaRouteSelector, castCallback, MediaRouter.CALLBACK_FLAG_UNFILTERED_EVENTS);
    }
}
