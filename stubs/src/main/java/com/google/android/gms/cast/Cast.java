// Stand-in for Google Play services' Cast API (the Play services app and the Chromecast are not here): only the members this app calls.
// The receiver is a CastDevice the host added through a cast route; a test reads what was sent to it and answers with the
// static ...ForHost methods below. Results and received messages arrive on the main thread, as with the real library.
package com.google.android.gms.cast;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

public final class Cast {

    public static final Api<CastOptions> API = new Api<>("Cast.API");

    public static final CastApi CastApi = new CastApi();

    /** Message callbacks per connected client, by namespace. */
    private static final Map<GoogleApiClient, Map<String, MessageReceivedCallback>> CALLBACKS = new WeakHashMap<>();

    private Cast() {
    }

    public interface MessageReceivedCallback {
        void onMessageReceived(CastDevice castDevice, String namespace, String message);
    }

    public abstract static class Listener {
        public void onApplicationDisconnected(int statusCode) {
        }
    }

    public interface ApplicationConnectionResult extends Result {
        ApplicationMetadata getApplicationMetadata();

        String getApplicationStatus();

        String getSessionId();

        boolean getWasLaunched();
    }

    public static final class CastOptions {
        final CastDevice castDevice;

        private CastOptions(Builder builder) {
            castDevice = builder.castDevice;
        }

        public static Builder builder(CastDevice castDevice, Listener castListener) {
            // The listener is dropped here, so onApplicationDisconnected is never called; the
            // library reports receiver disconnects to it.
            return new Builder(castDevice);
        }

        public static final class Builder {
            private final CastDevice castDevice;

            private Builder(CastDevice castDevice) {
                this.castDevice = castDevice;
            }

            public CastOptions build() {
                return new CastOptions(this);
            }
        }
    }

    public static final class CastApi {

        private CastApi() {
        }

        public void setMessageReceivedCallbacks(GoogleApiClient client, String namespace, MessageReceivedCallback callbacks)
                throws IOException {
            synchronized (CALLBACKS) {
                Map<String, MessageReceivedCallback> byNamespace = CALLBACKS.get(client);
                if (byNamespace == null) {
                    byNamespace = new HashMap<>();
                    CALLBACKS.put(client, byNamespace);
                }
                byNamespace.put(namespace, callbacks);
            }
        }

        public void removeMessageReceivedCallbacks(GoogleApiClient client, String namespace) throws IOException {
            synchronized (CALLBACKS) {
                Map<String, MessageReceivedCallback> byNamespace = CALLBACKS.get(client);
                if (byNamespace != null) {
                    byNamespace.remove(namespace);
                }
            }
        }

        public PendingResult<ApplicationConnectionResult> launchApplication(GoogleApiClient client, final String applicationId,
                boolean relaunchIfRunning) {
            final CastDevice device = deviceOf(client);
            // A client that is not connected gets a failed result here; in the library these calls
            // go through GoogleApiClient.execute, which throws IllegalStateException when the
            // client is not connected.
            if (device == null || !client.isConnected()) {
                return new PendingResult<ApplicationConnectionResult>(
                        new ConnectionResult(new Status(Status.INTERNAL_ERROR, "not connected"), null, null, false));
            }
            boolean launched;
            synchronized (device) {
                launched = relaunchIfRunning || !applicationId.equals(device.runningApplicationId);
                if (launched) {
                    device.runningApplicationId = applicationId;
                    device.sessionId = UUID.randomUUID().toString();
                }
            }
            return new PendingResult<ApplicationConnectionResult>(new ConnectionResult(new Status(Status.SUCCESS, null),
                    new ApplicationMetadata(), device.sessionId, launched));
        }

        public PendingResult<Status> stopApplication(GoogleApiClient client, String sessionId) {
            CastDevice device = deviceOf(client);
            if (device == null || !client.isConnected()) {
                return new PendingResult<>(new Status(Status.INTERNAL_ERROR, "not connected"));
            }
            synchronized (device) {
                if (sessionId != null && sessionId.equals(device.sessionId)) {
                    device.runningApplicationId = null;
                    device.sessionId = null;
                }
            }
            return new PendingResult<>(new Status(Status.SUCCESS, null));
        }

        public PendingResult<Status> sendMessage(GoogleApiClient client, String namespace, String message) {
            CastDevice device = deviceOf(client);
            if (device == null || !client.isConnected()) {
                return new PendingResult<>(new Status(Status.INTERNAL_ERROR, "not connected"));
            }
            synchronized (device) {
                if (device.runningApplicationId == null) {
                    return new PendingResult<>(new Status(Status.INTERNAL_ERROR, "no application running"));
                }
                // No check is made on the namespace or the message here; the library throws
                // IllegalArgumentException for an invalid namespace or for an empty or oversized
                // message.
                device.messagesReceived.add(new String[] {namespace, message});
            }
            return new PendingResult<>(new Status(Status.SUCCESS, null));
        }
    }

    private static CastDevice deviceOf(GoogleApiClient client) {
        CastOptions options = client.getApiOptions(API);
        return options == null ? null : options.castDevice;
    }

    private static final class ConnectionResult implements ApplicationConnectionResult {
        private final Status status;
        private final ApplicationMetadata metadata;
        private final String sessionId;
        private final boolean wasLaunched;

        ConnectionResult(Status status, ApplicationMetadata metadata, String sessionId, boolean wasLaunched) {
            this.status = status;
            this.metadata = metadata;
            this.sessionId = sessionId;
            this.wasLaunched = wasLaunched;
        }

        @Override
        public Status getStatus() {
            return status;
        }

        @Override
        public ApplicationMetadata getApplicationMetadata() {
            return metadata;
        }

        @Override
        public String getApplicationStatus() {
            // This is always empty on success (null on failure) here; the library returns the
            // status text the receiver application reports.
            return metadata == null ? null : "";
        }

        @Override
        public String getSessionId() {
            return sessionId;
        }

        @Override
        public boolean getWasLaunched() {
            return wasLaunched;
        }
    }

    // ---- host side (tests / start classes) ----

    /** The messages senders have sent to the device in this namespace, oldest first (a copy). */
    public static List<String> getMessagesSentForHost(String deviceId, String namespace) {
        List<String> messages = new ArrayList<>();
        CastDevice device = CastDevice.find(deviceId);
        if (device != null) {
            synchronized (device) {
                for (String[] entry : device.messagesReceived) {
                    if (entry[0].equals(namespace)) {
                        messages.add(entry[1]);
                    }
                }
            }
        }
        return messages;
    }

    /** The receiver application sends a message: every connected client listening on the namespace gets it. */
    public static void sendMessageForHost(String deviceId, final String namespace, final String message) {
        final CastDevice device = CastDevice.find(deviceId);
        if (device == null) {
            return;
        }
        final List<MessageReceivedCallback> targets = new ArrayList<>();
        synchronized (CALLBACKS) {
            for (Map.Entry<GoogleApiClient, Map<String, MessageReceivedCallback>> entry : CALLBACKS.entrySet()) {
                MessageReceivedCallback callback = entry.getValue().get(namespace);
                if (callback != null && entry.getKey().isConnected() && deviceOf(entry.getKey()) == device) {
                    targets.add(callback);
                }
            }
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (MessageReceivedCallback callback : targets) {
                    callback.onMessageReceived(device, namespace, message);
                }
            }
        });
    }
}
