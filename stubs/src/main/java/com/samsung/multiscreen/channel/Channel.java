// Stand-in for Samsung MultiScreen's Channel (no SDK is served and no TV is here): only the members this app calls.
// The other end is the TV application: a test reads what was sent to it and answers with the static ...ForHost methods.
// Listener calls arrive on the main thread.
package com.samsung.multiscreen.channel;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Channel {

    /** Messages sent to the TV application, by device id. */
    private static final Map<String, List<String>> SENT = new HashMap<>();
    /** The connected channel of each device. */
    private static final Map<String, Channel> CONNECTED = new HashMap<>();

    private final String deviceId;
    private final String channelId;
    private final ChannelClient host;
    private volatile IChannelListener listener;
    private volatile boolean connected = true;
    private boolean connectReported;

    /** Made, connected, by the Device stand-in. */
    public Channel(String deviceId, String channelId) {
        this.deviceId = deviceId;
        this.channelId = channelId;
        this.host = new ChannelClient("host");
        synchronized (CONNECTED) {
            CONNECTED.put(deviceId, this);
        }
    }

    /** A new listener hears of the connection once. */
    public void setListener(final IChannelListener listener) {
        this.listener = listener;
        if (listener != null && connected && !connectReported) {
            connectReported = true;
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onConnect();
                }
            });
        }
    }

    public void sendToHost(String message) {
        if (!connected) {
            return;
        }
        synchronized (SENT) {
            List<String> messages = SENT.get(deviceId);
            if (messages == null) {
                messages = new ArrayList<>();
                SENT.put(deviceId, messages);
            }
            messages.add(message);
        }
    }

    public void disconnect() {
        connected = false;
        synchronized (CONNECTED) {
            if (CONNECTED.get(deviceId) == this) {
                CONNECTED.remove(deviceId);
            }
        }
        final IChannelListener target = listener;
        if (target != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    target.onDisconnect();
                }
            });
        }
    }

    @Override
    public String toString() {
        return "Channel{" + channelId + " on " + deviceId + (connected ? "" : ", disconnected") + "}";
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    // ---- host side (tests / start classes) ----

    /** What the app sent to the TV application on this device, oldest first (a copy). */
    public static List<String> getMessagesSentForHost(String deviceId) {
        synchronized (SENT) {
            List<String> messages = SENT.get(deviceId);
            return messages == null ? new ArrayList<String>() : new ArrayList<>(messages);
        }
    }

    /** The TV application sends a message to the app on the device's connected channel. */
    public static void sendMessageForHost(String deviceId, final String message) {
        final Channel channel;
        synchronized (CONNECTED) {
            channel = CONNECTED.get(deviceId);
        }
        if (channel == null) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                IChannelListener target = channel.listener;
                if (target != null && channel.connected) {
                    target.onClientMessage(channel.host, message);
                }
            }
        });
    }

    /** Forgets what was sent to the TV application on this device. */
    public static void clearMessagesSentForHost(String deviceId) {
        synchronized (SENT) {
            SENT.remove(deviceId);
        }
    }
}
