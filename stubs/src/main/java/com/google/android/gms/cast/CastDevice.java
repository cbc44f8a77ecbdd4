// Stand-in for Google Play services' CastDevice (the Play services app and the Chromecast are not here): only the members this app calls.
// A device exists only once the host has added a cast route (android.support.v7.media.MediaRouter.addRouteForHost);
// it holds the receiver side: the running application, its session and the messages sent to it.
package com.google.android.gms.cast;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CastDevice {

    /** Extras keys the MediaRouter stand-in puts on a cast route. */
    static final String EXTRA_DEVICE_ID = "com.google.android.gms.cast.EXTRA_CAST_DEVICE_ID";
    static final String EXTRA_FRIENDLY_NAME = "com.google.android.gms.cast.EXTRA_CAST_DEVICE_NAME";
    /** Changes each time the device joins the network, so a re-added device starts with no application running. */
    static final String EXTRA_INSTANCE = "com.google.android.gms.cast.EXTRA_CAST_DEVICE_INSTANCE";

    private static final Map<String, CastDevice> DEVICES = new HashMap<>();

    final String deviceId;
    final String friendlyName;
    final String instance;
    String runningApplicationId;
    String sessionId;
    /** Messages received from senders, as {namespace, message}. */
    final List<String[]> messagesReceived = new ArrayList<>();

    private CastDevice(String deviceId, String friendlyName, String instance) {
        this.deviceId = deviceId;
        this.friendlyName = friendlyName;
        this.instance = instance;
    }

    public static CastDevice getFromBundle(Bundle extras) {
        if (extras == null || extras.getString(EXTRA_DEVICE_ID) == null) {
            return null;
        }
        String id = extras.getString(EXTRA_DEVICE_ID);
        String instance = extras.getString(EXTRA_INSTANCE);
        synchronized (DEVICES) {
            CastDevice device = DEVICES.get(id);
            if (device == null || (instance != null && !instance.equals(device.instance))) {
                device = new CastDevice(id, extras.getString(EXTRA_FRIENDLY_NAME), instance);
                DEVICES.put(id, device);
            }
            return device;
        }
    }

    static CastDevice find(String deviceId) {
        synchronized (DEVICES) {
            return DEVICES.get(deviceId);
        }
    }

    @Override
    public String toString() {
        return "CastDevice{" + deviceId + ", " + friendlyName + "}";
    }
}
