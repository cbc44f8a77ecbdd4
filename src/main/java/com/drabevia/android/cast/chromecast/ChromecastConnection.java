/*
 * Connects the app to one Chromecast route and drives a receiver app over a custom message
 * channel. connect first exchanges the session for an access token over REST. On success it builds
 * a GoogleApiClient, and its onConnected launches the receiver app, sends AUTH or CLEAR_QUEUE,
 * then sends the stream quality and the whole local play queue. After that, each playback and
 * queue call becomes a JSON message through sendMessage, which splits large queue messages.
 * onMessageReceived feeds playback time and queue position back into PlayQueue and the play zone
 * screen, and disconnect stops the app and tears the client down.
 */
package com.drabevia.android.cast.chromecast;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.media.MediaRouter;
import android.util.Log;

import com.google.android.gms.cast.ApplicationMetadata;
import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.RemoteMediaPlayer;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.drabevia.android.AppConstants;
import com.drabevia.android.SessionInfo;
import com.drabevia.android.Utils;
import com.drabevia.android.cast.BaseCastConnection;
import com.drabevia.android.cast.CastManager;
import com.drabevia.android.fragment.PlayZoneFragment;
import com.drabevia.android.player.PlayQueue;
import com.drabevia.android.player.StreamQuality;
import com.drabevia.android.rest.RestRequestResponseListener;
import com.drabevia.android.rest.account.RestAccountTokenExchange;
import com.drabevia.gangnam.dc.domain.request.EmptyAuthenticatedRequest;
import com.drabevia.gangnam.dc.domain.response.StatusEnum;
import com.drabevia.gangnam.dc.domain.response.account.ResponseExchangeOAuth2TokenForClient;

import java.io.IOException;
import java.util.List;

/**
 * Serves as its own GoogleApiClient connection and failure callback and as the receiver for
 * channel messages; device is the MediaRouter route this connection was made for.
 */
public class ChromecastConnection extends BaseCastConnection<MediaRouter.RouteInfo> implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, Cast.MessageReceivedCallback {

    /**
     * One namespace is used both for outgoing queue messages and for filtering incoming ones in
     * onMessageReceived.
     */
    private final String CHANNEL_NAMESPACE = "urn:x-cast:com.drabevia.cast";

    private final CastDevice castDevice;
    private GoogleApiClient googleApiClient;
    /**
     * Set only when launchApplication reports a fresh launch; disconnect stops the receiver app
     * only while this is non-null.
     */
    private String chromecastSessionId;
    /**
     * Set by onConnectionSuspended so that the next onConnected is treated as a resumed connection
     * and does not launch the app again.
     */
    private boolean attemptingReconnection;
    /**
     * The pending token exchange; it is nulled when it completes either way, so disconnect cancels
     * only a request still in flight.
     */
    private RestAccountTokenExchange restAccountTokenExchange;
    private RemoteMediaPlayer remoteMediaPlayer;
    /**
     * Client access token from the exchange, later sent to the receiver in the AUTH message.
     */
    private String accessToken;

    public ChromecastConnection(CastManager castManager, MediaRouter.RouteInfo device) {
        super(castManager, device);
        // The Cast device is read from the route extras once, and connect builds the Cast options
        // from it.
        castDevice = CastDevice.getFromBundle(device.getExtras());
    }

    @Override
    public void connect() {
        // The exchange request is built from the current SessionInfo values, so the token belongs
        // to the session signed in at the time of connect.
        restAccountTokenExchange = new RestAccountTokenExchange(
                SessionInfo.INSTANCE.restUrl,
                new EmptyAuthenticatedRequest(
                        SessionInfo.INSTANCE.client,
                        SessionInfo.INSTANCE.applicationMode,
                        AppConstants.APPLICATION_VERSION,
                        AppConstants.APPLICATION_VERSION_DETAIL,
                        "X87ZQA",
                        SessionInfo.INSTANCE.accessToken,
                        SessionInfo.INSTANCE.sessionId,
                        SessionInfo.INSTANCE.countryId,
                        SessionInfo.INSTANCE.language,
                        SessionInfo.INSTANCE.age
                ),
                new RestRequestResponseListener<ResponseExchangeOAuth2TokenForClient>() {

                    @Override
                    public void success(ResponseExchangeOAuth2TokenForClient response) {
                        restAccountTokenExchange = null;
                        accessToken = response.getAccessToken();
                        // The client is built only after a successful exchange, so accessToken is
                        // already set when onConnected sends AUTH.
                        Cast.CastOptions.Builder apiOptionsBuilder = Cast.CastOptions
                                .builder(castDevice, new CastListener());

                        googleApiClient = new GoogleApiClient.Builder(castManager.getActivity())
                                .addApi(Cast.API, apiOptionsBuilder.build())
                                .addConnectionCallbacks(ChromecastConnection.this)
                                .addOnConnectionFailedListener(ChromecastConnection.this)
                                .build();

                        // connect is asynchronous; the outcome arrives in onConnected or
                        // onConnectionFailed.
                        googleApiClient.connect();

                    }

                    @Override
                    public void failure(StatusEnum status, String statusMessage, Throwable e) {
                        restAccountTokenExchange = null;
                        // A failed exchange never creates a client, so the manager is told
                        // directly.
                        castManager.connectionFailed();
                    }
                },
                true
        );

        // The retry policy is set before makeRequest, because the request starts there.
        restAccountTokenExchange.setRetryPolicyIncremental(3, 1000, 1.5);
        restAccountTokenExchange.makeRequest();

        // The route is selected at once, without waiting for the token exchange or the Cast
        // connection to finish.
        device.select();
    }

    @Override
    public void disconnect() {
        super.disconnect();
        // The app is stopped only once an app session exists; the client is disconnected and its
        // reference dropped either way.
        if (googleApiClient != null) {
            if (googleApiClient.isConnected() || googleApiClient.isConnecting()) {
                try {
                    if (chromecastSessionId != null)
                        Cast.CastApi.stopApplication(googleApiClient, chromecastSessionId);
                    Cast.CastApi.removeMessageReceivedCallbacks(googleApiClient,
                            CHANNEL_NAMESPACE);
                    Log.d("CastManager", "Cast API has stopped the application");
                } catch (Exception e) {
                    // Errors are only logged, so the client is still disconnected and the manager
                    // is still notified.
                    Log.e("CastManager", "Exception while stopping the connection", e);
                }
                googleApiClient.disconnect();
            }
            googleApiClient = null;
        }
        googleApiClient = null;
        chromecastSessionId = null;

        // disconnect can run while connect is still waiting for the token; in that case the
        // pending request is cancelled and dropped.
        if (restAccountTokenExchange != null) {
            restAccountTokenExchange.cancelRequest();
            restAccountTokenExchange = null;
        }

        // false is passed here, while CastListener passes true when Cast reports that the receiver
        // app disconnected.
        castManager.clientHasDisconnected(false);
    }

    @Override
    public String getConnectionName() {
        return device.getName();
    }

    @Override
    public String getConnectionTypeForAnalytics() {
        return "Chromecast";
    }

    @Override
    public void setVolume(int volume) {
        // Volume goes through the MediaRouter route, not through channel messages.
        device.requestSetVolume(volume);
    }

    @Override
    public int getVolume() {
        return device.getVolume();
    }

    @Override
    public int getVolumeMax() {
        return device.getVolumeMax();
    }

    @Override
    public void pause() {
        // Playback controls only send a message; no local state changes here.
        sendMessage(new GoogleChromecastPlayQueueMessage(PlayQueueActionEnum.PAUSE));
    }

    @Override
    public void play() {
        sendMessage(new GoogleChromecastPlayQueueMessage(PlayQueueActionEnum.PLAY));
    }

    @Override
    public void seek(long position) {
        sendMessage(new GoogleChromecastPlayQueueMessage(PlayQueueActionEnum.SEEK, position));
    }

    @Override
    public void streamQualityChanged(StreamQuality streamQuality) {
        // The receiver is given the server variation id that matches the quality, not the
        // StreamQuality value itself.
        sendMessage(new GoogleChromecastPlayQueueMessage(PlayQueueActionEnum.CHANGE_QUALITY,
                Utils.convertStreamQualityToDigitalAssetServerVariation(streamQuality).getId()));
    }

    @Override
    public void queueAddAll(PlayQueue.AddPosition addPosition, List<PlayQueue.Request> playRequests) {
        // END appends with ADD_ALL and NEXT inserts with ADD_NEXT; any other position sends
        // nothing.
        switch (addPosition) {
            case END:
                sendMessage(new GoogleChromecastPlayQueueMessage(PlayQueueActionEnum.ADD_ALL, playRequests));
                break;
            case NEXT:
                sendMessage(new GoogleChromecastPlayQueueMessage(PlayQueueActionEnum.ADD_NEXT, playRequests));
                break;
        }
    }

    @Override
    public void queueMoveTo(int queuePosition) {
        Log.d("CastManager", "Chromecast moved to " + String.valueOf(queuePosition));
        // The local queue position is moved before the message is sent.
        PlayQueue.INSTANCE.setQueuePosition(queuePosition);
        sendMessage(new GoogleChromecastPlayQueueMessage(PlayQueueActionEnum.MOVE_TO, queuePosition));
    }

    @Override
    public void queueClear() {
        sendMessage(new GoogleChromecastPlayQueueMessage(PlayQueueActionEnum.CLEAR_QUEUE));
    }

    @Override
    public void queueRemoveItem(int queuePosition) {
        sendMessage(new GoogleChromecastPlayQueueMessage(PlayQueueActionEnum.REMOVE, queuePosition));
    }

    @Override
    public String getDeviceId() {
        return device.getId();
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // A resumed connection just clears the flag and returns, so the running receiver app is
        // not launched again or sent the queue twice.
        if (attemptingReconnection) {
            attemptingReconnection = false;
            return;
        }
        try {
            // The message callback is registered before the launch, so the receiver's replies
            // already have a handler when the app starts.
            Cast.CastApi.setMessageReceivedCallbacks(googleApiClient,
                    CHANNEL_NAMESPACE,
                    this);

            // The false argument asks Cast not to relaunch an app that is already running;
            // getWasLaunched below tells the two cases apart.
            Cast.CastApi.launchApplication(
                    googleApiClient,
                    castManager.getActivity().getString(com.drabevia.android.R.string.chromecast_application_id),
                    false
            ).setResultCallback(
                    new ResultCallback<Cast.ApplicationConnectionResult>() {
                        @Override
                        public void onResult(@NonNull Cast.ApplicationConnectionResult result) {
                            Status status = result.getStatus();
                            if (status.isSuccess()) {
                                // The manager hears of success before any message is sent.
                                castManager.connectionSuccessful();

                                if (result.getWasLaunched()) {
                                    ApplicationMetadata applicationMetadata
                                            = result.getApplicationMetadata();
                                    // The session id is kept only for a fresh launch, so
                                    // disconnect stops only an app this connection started.
                                    chromecastSessionId = result.getSessionId();
                                    String applicationStatus = result.getApplicationStatus();

                                    // AUTH is sent before the quality and queue messages below, so
                                    // the receiver gets credentials first.
                                    sendMessage(new GoogleChromecastPlayQueueMessage(PlayQueueActionEnum.AUTH,
                                            accessToken, SessionInfo.INSTANCE.sessionId, SessionInfo.INSTANCE.countryId));
                                } else {
                                    Log.d("CastManager", "Chromecast app is currently running, we only allow fresh launches currently so clearing the queue");
                                    // Here no session id is stored, so a later disconnect will not
                                    // stop this already running app.
                                    sendMessage(new GoogleChromecastPlayQueueMessage(PlayQueueActionEnum.CLEAR_QUEUE));
                                }

                                // Both branches go on to send the current quality and then the
                                // full local queue with its position, so the receiver mirrors the
                                // phone's queue.
                                StreamQuality streamQuality = Utils.getStreamQuality(castManager.getActivity());
                                sendMessage(new GoogleChromecastPlayQueueMessage(PlayQueueActionEnum.CHANGE_QUALITY,
                                        Utils.convertStreamQualityToDigitalAssetServerVariation(streamQuality).getId()));

                                // A large REPLACE_ALL may be split by sendMessage into a
                                // REPLACE_ALL followed by ADD_ALL parts.
                                sendMessage(new GoogleChromecastPlayQueueMessage(PlayQueueActionEnum.REPLACE_ALL,
                                        PlayQueue.INSTANCE.getQueue(), PlayQueue.INSTANCE.getQueuePosition()));

                                remoteMediaPlayer = new RemoteMediaPlayer();
                                remoteMediaPlayer.setOnStatusUpdatedListener(
                                        new RemoteMediaPlayer.OnStatusUpdatedListener() {
                                            @Override
                                            public void onStatusUpdated() {
                                                MediaStatus mediaStatus = remoteMediaPlayer.getMediaStatus();
                                                boolean isPlaying = mediaStatus.getPlayerState()
                                                        == MediaStatus.PLAYER_STATE_PLAYING;
                                            }
                                        });
                                remoteMediaPlayer.setOnMetadataUpdatedListener(
                                        new RemoteMediaPlayer.OnMetadataUpdatedListener() {
                                            @Override
                                            public void onMetadataUpdated() {
                                                MediaInfo mediaInfo = remoteMediaPlayer.getMediaInfo();
                                                MediaMetadata metadata = mediaInfo.getMetadata();
                                            }
                                        });
                            } else {
                                Log.d("CastManager", "Received a non Success status from the connection attempt");
                                // A non-success launch status is reported to the manager like any
                                // other connection failure.
                                castManager.connectionFailed();
                            }
                        }
                    });

        } catch (Exception e) {
            // An exception while registering the callback or launching counts as a failed
            // connection.
            Log.e("CastManager", "Failed to launch application due to exception", e);
            castManager.connectionFailed();
        }
    }

    @Override
    public void onConnectionSuspended(int cause) {
        Log.d("CastManager", "onConnectionSuspended: " + cause);
        // The flag makes the next onConnected return early instead of launching the app again.
        attemptingReconnection = true;
        castManager.connectionIsReconnecting();
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        Log.d("CastManager", "onConnectionSuspended: " + connectionResult.getErrorCode() + ":" + connectionResult.getErrorMessage());
        // A failed client connection is passed straight to the manager with no retry here.
        castManager.connectionFailed();
    }

    @Override
    public void onMessageReceived(CastDevice castDevice, String namespace, String message) {
        // Messages on any other namespace are ignored.
        if (CHANNEL_NAMESPACE.equals(namespace)) {

            try {

                // A message whose JSON cannot be parsed is logged in the catch below and dropped.
                GoogleChromecastReceiverMessage response =
                        parseJSON(
                                message,
                                GoogleChromecastReceiverMessage.class);

                // log this out unless it is a frequent message
                if (response.getType() != GoogleChromecastReceiverMessage.MessageTypeEnum.PLAYBACK_TIME) {
                    Log.d("CastManager", "Received message (excludes playback time):" + response.getType() + ":"+response.getValue()+":" + message);
                }

                // The fragment can be null, so every update below is guarded.
                PlayZoneFragment playZoneFragment = castManager.getPlayZoneFragment();

                switch (response.getType()) {
                    case PLAYBACK_TIME:
                        // The time arrives as a decimal string; for example "12.6" becomes 13
                        // after rounding.
                        int newTime = Math.round(Float.valueOf(response.getValue()));
                        if (playZoneFragment != null)
                            playZoneFragment.multiscreenSeekUpdate(newTime);
                        break;
                    // Both types carry the new queue index as an integer string; for example "4"
                    // sets PlayQueue's position to 4 and refreshes the play zone.
                    case VIDEO_STARTED:
                    case MOVE_TO:

                        Log.d("CastManager", "onMessageReceived: " + message);

                        int newPosition = Integer.valueOf(response.getValue());
                        PlayQueue.INSTANCE.setQueuePosition(newPosition);

                        if (playZoneFragment != null)
                            playZoneFragment.multiscreenPlayQueueUpdate();

                        break;
                    case RECEIVER_DISCONNECT:
                        // The receiver asked to end the session, so the activity disconnects from
                        // the cast device.
                        castManager.getActivity().disconnectFromCastDevice();
                        break;
                    default:
                        Log.d("CastManager", "onMessageReceived unhandled message: " + response.getType() + " - " + message);
                        break;
                }

            } catch (IOException e) {
                Log.e("CastManager", "Chromecast message parsing error", e);
            }
        }
    }

    /**
     * Sends nothing while no client exists, for example before the token exchange finishes or
     * after disconnect.
     */
    private void sendMessage(GoogleChromecastPlayQueueMessage message) {
        Log.d("CastManager", "Sending message:" + message);

        if (googleApiClient != null) {

            try {

                String jsonMessage = convertToJSON(message);
                // the auth message carries the access token, so its JSON is not logged
                if (message.getAction() != PlayQueueActionEnum.AUTH)
                    Log.d("CastManager", jsonMessage);
                // The size check below counts UTF-8 bytes, not characters.
                byte[] byteArray = jsonMessage.getBytes("UTF-8");

                // queue messages larger than 60 KB are split into several smaller messages
                int numberOf60kbParts = (int) Math.ceil((double) byteArray.length / (double) 61440);

                // Only messages with a queue are split; any other message goes whole whatever its
                // size. Example: 150000 bytes gives ceil(150000/61440) = 3 parts, and a 100-item
                // queue then gets partSize ceil(100/3) = 34, so the parts cover items 0-33, 34-67
                // and 68-99.
                if (numberOf60kbParts > 1 && message.getQueue() != null) {

                    int queueSize = message.getQueue().size();
                    int partSize = (int) Math.ceil(((double) queueSize) / ((double) numberOf60kbParts));
                    List<PlayQueue.Request> queue = message.getQueue();

                    for (int i = 0; i < numberOf60kbParts; i++) {

                        int start = (i * partSize);
                        // end is an inclusive index, clamped to the last item for the final part.
                        int end = (start + partSize) - 1;
                        if (end > queueSize - 1)
                            end = queueSize - 1;

                        // Because partSize is rounded up, later parts can be empty: 2 items in 3
                        // parts gives partSize 1 and starts 0, 1 and 2, so the third part is
                        // skipped.
                        if (start < queueSize) {

                            // subList excludes its upper bound, hence end + 1.
                            List<PlayQueue.Request> queuePart = queue.subList(start, end + 1);
                            GoogleChromecastPlayQueueMessage partOfQueueMessage = null;
                            switch (message.getAction()) {
                                // Only the first part replaces the receiver's queue and carries
                                // the current position; later parts are sent as ADD_ALL so that
                                // together they rebuild the whole queue.
                                case REPLACE_ALL:
                                    if (start == 0)
                                        partOfQueueMessage = new GoogleChromecastPlayQueueMessage(PlayQueueActionEnum.REPLACE_ALL,
                                                queuePart, PlayQueue.INSTANCE.getQueuePosition());
                                    else
                                        partOfQueueMessage = new GoogleChromecastPlayQueueMessage(PlayQueueActionEnum.ADD_ALL,
                                                queuePart);
                                    break;
                                case ADD_ALL:
                                    partOfQueueMessage = new GoogleChromecastPlayQueueMessage(PlayQueueActionEnum.ADD_ALL,
                                            queuePart);
                                    break;
                                // The first part keeps its own action and later parts go as
                                // ADD_ALL; for any action not listed here the part stays null and
                                // is not sent.
                                case ADD_NEXT:
                                case ADD_ALL_NEXT:
                                    if (start == 0)
                                        partOfQueueMessage = new GoogleChromecastPlayQueueMessage(message.getAction(),
                                                queuePart);
                                    else
                                        partOfQueueMessage = new GoogleChromecastPlayQueueMessage(PlayQueueActionEnum.ADD_ALL,
                                                queuePart);
                                    break;
                            }

                            // Each part goes back through sendMessage, so a part still over the
                            // limit is split again.
                            if (partOfQueueMessage != null)
                                sendMessage(partOfQueueMessage);

                        }
                    }

                } else {

                    // The result callback only logs the outcome; a failed send is not retried.
                    Cast.CastApi.sendMessage(
                            googleApiClient,
                            CHANNEL_NAMESPACE,
                            convertToJSON(message))
                            .setResultCallback(
                                    new ResultCallback<Status>() {
                                        @Override
                                        public void onResult(@NonNull Status result) {
                                            if (!result.isSuccess()) {
                                                Log.e("CastManager", "Sending message failed");
                                            } else {
                                                Log.e("CastManager", "Sending message Success");
                                            }
                                        }
                                    }
                            );
                }

            } catch (Exception e) {
                Log.e("CastManager", "Exception while sending message", e);
                // drop the device when a message cannot be sent to it
                castManager.removeChromecastDevice(device.getId());
            }
        }

    }

    /**
     * Registered through the Cast options in connect, so Cast calls it when the receiver app
     * disconnects.
     */
    private class CastListener extends Cast.Listener {
        @Override
        public void onApplicationDisconnected(int errorCode) {
            castManager.clientHasDisconnected(true);
        }
    }
}
