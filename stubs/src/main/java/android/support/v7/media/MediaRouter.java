// Stand-in for the support library's MediaRouter (mediarouter-v7 is not served; no cast device is on this network): only the members this app calls.
// Besides the device's own default route, a cast route exists only once the host adds one with MediaRouter.addRouteForHost(...).
// Callbacks are delivered on the main thread.
package android.support.v7.media;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public final class MediaRouter {

    public static final int CALLBACK_FLAG_PERFORM_ACTIVE_SCAN = 1;
    public static final int CALLBACK_FLAG_UNFILTERED_EVENTS = 2;
    public static final int CALLBACK_FLAG_REQUEST_DISCOVERY = 4;

    /** Extras keys the Cast stand-in (CastDevice.getFromBundle) reads from a cast route. */
    private static final String EXTRA_CAST_DEVICE_ID = "com.google.android.gms.cast.EXTRA_CAST_DEVICE_ID";
    private static final String EXTRA_CAST_DEVICE_NAME = "com.google.android.gms.cast.EXTRA_CAST_DEVICE_NAME";
    private static final String EXTRA_CAST_DEVICE_INSTANCE = "com.google.android.gms.cast.EXTRA_CAST_DEVICE_INSTANCE";
    private static final String CATEGORY_CAST = "com.google.android.gms.cast.CATEGORY_CAST";

    private static final Object LOCK = new Object();
    private static final RouteInfo DEFAULT_ROUTE = new RouteInfo("DEFAULT_ROUTE", "Phone", true,
            Arrays.asList("android.media.intent.category.LIVE_AUDIO", "android.media.intent.category.LIVE_VIDEO"), null);
    private static final Map<String, RouteInfo> HOST_ROUTES = new LinkedHashMap<>();
    private static final ProviderInfo CAST_PROVIDER = new ProviderInfo();
    private static MediaRouter instance;

    private final List<CallbackRecord> callbacks = new CopyOnWriteArrayList<>();

    private MediaRouter() {
    }

    /**
     * Any thread and any context, null included, are accepted here; the support library throws
     * IllegalStateException when called off the main thread and IllegalArgumentException for a
     * null context.
     */
    public static MediaRouter getInstance(Context context) {
        synchronized (LOCK) {
            if (instance == null) {
                instance = new MediaRouter();
            }
            return instance;
        }
    }

    public List<RouteInfo> getRoutes() {
        synchronized (LOCK) {
            List<RouteInfo> routes = new ArrayList<>();
            routes.add(DEFAULT_ROUTE);
            routes.addAll(HOST_ROUTES.values());
            return routes;
        }
    }

    /** Adding a callback again changes its flags; asking for discovery makes the cast provider report its routes. */
    public void addCallback(MediaRouteSelector selector, final Callback callback, int flags) {
        CallbackRecord record = null;
        for (CallbackRecord existing : callbacks) {
            if (existing.callback == callback) {
                record = existing;
            }
        }
        if (record == null) {
            record = new CallbackRecord(callback);
            callbacks.add(record);
        }
        // Adding the callback again replaces its selector and flags outright; the support library
        // instead ORs the new flags into the old ones and widens the kept selector to cover both.
        record.selector = selector;
        record.flags = flags;
        if ((flags & (CALLBACK_FLAG_REQUEST_DISCOVERY | CALLBACK_FLAG_PERFORM_ACTIVE_SCAN)) != 0) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (isRegistered(callback)) {
                        callback.onProviderChanged(MediaRouter.this, CAST_PROVIDER);
                    }
                }
            });
        }
    }

    public void removeCallback(Callback callback) {
        for (CallbackRecord record : callbacks) {
            if (record.callback == callback) {
                callbacks.remove(record);
            }
        }
    }

    private boolean isRegistered(Callback callback) {
        for (CallbackRecord record : callbacks) {
            if (record.callback == callback) {
                return true;
            }
        }
        return false;
    }

    private void notifyRoute(final RouteInfo route, final boolean added) {
        for (final CallbackRecord record : callbacks) {
            if ((record.flags & CALLBACK_FLAG_UNFILTERED_EVENTS) == 0 && !route.matchesSelector(record.selector)) {
                continue;
            }
            post(new Runnable() {
                @Override
                public void run() {
                    if (!isRegistered(record.callback)) {
                        return;
                    }
                    if (added) {
                        record.callback.onRouteAdded(MediaRouter.this, route);
                    } else {
                        record.callback.onRouteRemoved(MediaRouter.this, route);
                    }
                }
            });
        }
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static final class CallbackRecord {
        final Callback callback;
        MediaRouteSelector selector;
        int flags;

        CallbackRecord(Callback callback) {
            this.callback = callback;
        }
    }

    public abstract static class Callback {
        public void onRouteAdded(MediaRouter router, RouteInfo route) {
        }

        public void onRouteRemoved(MediaRouter router, RouteInfo route) {
        }

        public void onRouteChanged(MediaRouter router, RouteInfo route) {
        }

        public void onProviderAdded(MediaRouter router, ProviderInfo provider) {
        }

        public void onProviderRemoved(MediaRouter router, ProviderInfo provider) {
        }

        public void onProviderChanged(MediaRouter router, ProviderInfo provider) {
        }
    }

    public static final class ProviderInfo {
        private ProviderInfo() {
        }
    }

    public static final class RouteInfo {
        private final String id;
        private final String name;
        private final boolean isDefault;
        private final List<String> controlCategories;
        private final Bundle extras;
        /**
         * Both volume figures are fixed here; in the support library they come from the route's
         * provider.
         */
        private final int volumeMax = 20;
        private volatile int volume = 10;

        private RouteInfo(String id, String name, boolean isDefault, List<String> controlCategories, Bundle extras) {
            this.id = id;
            this.name = name;
            this.isDefault = isDefault;
            this.controlCategories = Collections.unmodifiableList(new ArrayList<>(controlCategories));
            this.extras = extras;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public Bundle getExtras() {
            return extras;
        }

        public int getVolume() {
            return volume;
        }

        public int getVolumeMax() {
            return volumeMax;
        }

        public void requestSetVolume(int volume) {
            // The clamped value, from 0 to 20, is stored at once here; in the support library the
            // request goes to the route's provider, and getVolume changes only once the provider
            // reports the new volume.
            this.volume = Math.max(0, Math.min(volumeMax, volume));
        }

        public boolean isDefault() {
            return isDefault;
        }

        public boolean isEnabled() {
            // Always true here; the support library reports whether the route's provider marks the
            // route enabled.
            return true;
        }

        public boolean matchesSelector(MediaRouteSelector selector) {
            // A null selector gives false here, unlike the support library, which throws
            // IllegalArgumentException.
            if (selector == null) {
                return false;
            }
            for (String category : selector.controlCategories) {
                if (controlCategories.contains(category)) {
                    return true;
                }
            }
            return false;
        }

        /** Nothing here reads the selection back. */
        public void select() {
        }

        @Override
        public String toString() {
            return "RouteInfo{" + id + ", " + name + "}";
        }
    }

    // ---- host side (tests / start classes) ----

    /** A Chromecast named name joins the network as a remote-playback route; its CastDevice has the same id. */
    public static RouteInfo addRouteForHost(String id, String name) {
        Bundle extras = new Bundle();
        extras.putString(EXTRA_CAST_DEVICE_ID, id);
        extras.putString(EXTRA_CAST_DEVICE_NAME, name);
        extras.putString(EXTRA_CAST_DEVICE_INSTANCE, UUID.randomUUID().toString());
        RouteInfo route = new RouteInfo(id, name, false,
                Arrays.asList(MediaControlIntent.CATEGORY_REMOTE_PLAYBACK, CATEGORY_CAST), extras);
        MediaRouter router;
        synchronized (LOCK) {
            HOST_ROUTES.put(id, route);
            router = instance;
        }
        if (router != null) {
            router.notifyRoute(route, true);
        }
        return route;
    }

    /** The Chromecast leaves the network. */
    public static void removeRouteForHost(String id) {
        RouteInfo route;
        MediaRouter router;
        synchronized (LOCK) {
            route = HOST_ROUTES.remove(id);
            router = instance;
        }
        if (route != null && router != null) {
            router.notifyRoute(route, false);
        }
    }

    /** Host side: every added route leaves and the router forgets its callbacks (e.g. between tests). */
    public static void resetForHost() {
        synchronized (LOCK) {
            HOST_ROUTES.clear();
            instance = null;
        }
    }
}
