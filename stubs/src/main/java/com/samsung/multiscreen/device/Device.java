// Stand-in for Samsung MultiScreen's Device (no SDK is served and no TV is here): only the members this app calls.
// A TV is on the network only once the host adds one with Device.addDeviceForHost(...); search finds the TVs present.
// Application and channel answers arrive on the main thread.
package com.samsung.multiscreen.device;

import android.os.Handler;
import android.os.Looper;

import com.samsung.multiscreen.application.Application;
import com.samsung.multiscreen.channel.Channel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Device {

    private static final Map<String, Device> PRESENT = new LinkedHashMap<>();

    private final String id;
    private final String name;
    private final boolean applicationsInstalled;
    private final Map<String, Application> applications = new HashMap<>();

    private Device(String id, String name, boolean applicationsInstalled) {
        this.id = id;
        this.name = name;
        this.applicationsInstalled = applicationsInstalled;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /** Reports the TVs on the network now. */
    public static void search(DeviceAsyncResult<List<Device>> result) {
        List<Device> found;
        synchronized (PRESENT) {
            found = new ArrayList<>(PRESENT.values());
        }
        // Unlike the SDK's network search, this stub only copies the TVs the host added and
        // answers at once, on the calling thread.
        result.onResult(found);
    }

    public void getApplication(String runTitle, final DeviceAsyncResult<Application> result) {
        if (!isPresent()) {
            postError(result, 404, "device " + id + " not found");
            return;
        }
        final Application application;
        synchronized (applications) {
            Application known = applications.get(runTitle);
            if (known == null) {
                known = new Application(runTitle,
                        applicationsInstalled ? Application.Status.STOPPED : Application.Status.INSTALLABLE);
                applications.put(runTitle, known);
            }
            application = known;
        }
        post(new Runnable() {
            @Override
            public void run() {
                result.onResult(application);
            }
        });
    }

    /** A channel exists while an application of this TV is running. */
    public void connectToChannel(final String channelId, Map<String, String> clientAttributes,
            final DeviceAsyncResult<Channel> result) {
        boolean running = false;
        synchronized (applications) {
            for (Application application : applications.values()) {
                running |= application.getLastKnownStatus() == Application.Status.RUNNING;
            }
        }
        if (!isPresent() || !running) {
            postError(result, 404, "channel " + channelId + " not found");
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                result.onResult(new Channel(id, channelId));
            }
        });
    }

    private boolean isPresent() {
        synchronized (PRESENT) {
            return PRESENT.get(id) == this;
        }
    }

    private static <T> void postError(final DeviceAsyncResult<T> result, final long code, final String message) {
        post(new Runnable() {
            @Override
            public void run() {
                result.onError(new DeviceError(code, message));
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    @Override
    public String toString() {
        return "Device{" + id + ", " + name + "}";
    }

    // ---- host side (tests / start classes) ----

    /** A TV with the app installed (stopped) joins the network. */
    public static Device addDeviceForHost(String id, String name) {
        return addDeviceForHost(id, name, true);
    }

    /** A TV joins the network, fresh: nothing sent to it yet; without the app installed, the app installs it first. */
    public static Device addDeviceForHost(String id, String name, boolean applicationInstalled) {
        Channel.clearMessagesSentForHost(id);
        Device device = new Device(id, name, applicationInstalled);
        synchronized (PRESENT) {
            PRESENT.put(id, device);
        }
        return device;
    }

    /** The TV leaves the network. */
    public static void removeDeviceForHost(String id) {
        synchronized (PRESENT) {
            PRESENT.remove(id);
        }
    }
}
