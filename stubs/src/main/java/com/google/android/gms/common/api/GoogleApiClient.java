// Stand-in for Google Play services' GoogleApiClient (the Play services app is not here): only the members this app calls.
// connect() reports onConnected on the main thread: the stand-in services are always reachable.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoogleApiClient {

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(com.google.android.gms.common.ConnectionResult result);
    }

    public static final class Builder {
        private final Context context;
        private final Map<Api<?>, Object> apis = new HashMap<>();
        private final List<Scope> scopes = new ArrayList<>();
        private final List<ConnectionCallbacks> connectionCallbacks = new ArrayList<>();
        private final List<OnConnectionFailedListener> failedListeners = new ArrayList<>();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addApi(Api<?> api) {
            apis.put(api, null);
            return this;
        }

        public <O> Builder addApi(Api<O> api, O options) {
            apis.put(api, options);
            return this;
        }

        /**
         * The scopes have no effect in this stub, since they never leave the builder; the real
         * client requests them when it connects.
         */
        public Builder addScope(Scope scope) {
            scopes.add(scope);
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            connectionCallbacks.add(callbacks);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            failedListeners.add(listener);
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(this);
        }
    }

    private static final int DISCONNECTED = 0;
    private static final int CONNECTING = 1;
    private static final int CONNECTED = 2;

    private final Context context;
    private final Map<Api<?>, Object> apis;
    private final List<ConnectionCallbacks> connectionCallbacks;
    private volatile int state = DISCONNECTED;

    private GoogleApiClient(Builder builder) {
        context = builder.context;
        apis = new HashMap<>(builder.apis);
        connectionCallbacks = new ArrayList<>(builder.connectionCallbacks);
    }

    /**
     * Connecting always succeeds here once the posted task runs, unless disconnect() is called
     * first: onConnectionFailed is never called, because the builder's failure listeners are never
     * passed to the client, unlike the real client, which reports a failed connection to them.
     */
    public void connect() {
        if (state != DISCONNECTED) {
            return;
        }
        state = CONNECTING;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (state != CONNECTING) {
                    return;
                }
                state = CONNECTED;
                for (ConnectionCallbacks callbacks : new ArrayList<>(connectionCallbacks)) {
                    callbacks.onConnected(null);
                }
            }
        });
    }

    public void disconnect() {
        state = DISCONNECTED;
    }

    public boolean isConnected() {
        return state == CONNECTED;
    }

    public boolean isConnecting() {
        return state == CONNECTING;
    }

    public Context getContext() {
        return context;
    }

    /** For the other stand-ins: the options given with an API in the builder (null if none or not added). */
    @SuppressWarnings("unchecked")
    public <O> O getApiOptions(Api<O> api) {
        return (O) apis.get(api);
    }
}
