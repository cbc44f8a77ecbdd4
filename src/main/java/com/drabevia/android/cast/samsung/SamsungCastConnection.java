/*
 * Connects the app to a Samsung TV through the multiscreen SDK and relays playback and queue
 * commands to it as JSON. connect() fetches the TV app, installs or launches it depending on its
 * reported status, then opens a channel, making up to three attempts; each asynchronous callback
 * does nothing once isDisconnected is set. Once the channel opens, the whole local PlayQueue is
 * pushed with REPLACE_ALL, and later commands go through sendMessageToHost with ids from a shared
 * counter. Messages from the TV arrive in onClientMessage, where replies with a positive id are
 * matched to stored listeners and status updates refresh PlayQueue and the PlayZoneFragment.
 */
package com.drabevia.android.cast.samsung;

import android.util.Log;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.samsung.multiscreen.application.Application;
import com.samsung.multiscreen.application.ApplicationAsyncResult;
import com.samsung.multiscreen.application.ApplicationError;
import com.samsung.multiscreen.channel.Channel;
import com.samsung.multiscreen.channel.ChannelClient;
import com.samsung.multiscreen.channel.IChannelListener;
import com.samsung.multiscreen.device.Device;
import com.samsung.multiscreen.device.DeviceAsyncResult;
import com.samsung.multiscreen.device.DeviceError;
import com.drabevia.android.SessionInfo;
import com.drabevia.android.VZAlert;
import com.drabevia.android.cast.BaseCastConnection;
import com.drabevia.android.cast.CastManager;
import com.drabevia.android.fragment.PlayZoneFragment;
import com.drabevia.android.listener.MultiscreenResponseListener;
import com.drabevia.android.player.PlayQueue;
import com.drabevia.android.player.StreamQuality;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SamsungCastConnection extends BaseCastConnection<Device> implements IChannelListener {
	
	private static final String CHANNEL_ID = "com.drabevia.multiscreen";

	/**
	 * Non-null only from a successful channel connection until disconnect(); sendMessageToHost
	 * treats null as having no connection.
	 */
	private Channel channel;
	private Application application;

	/**
	 * Counter shared by every outgoing message; getAndIncrementMessageId raises it before
	 * returning, so ids start at 2.
	 */
	private int messageId = 1;

	/**
	 * Listeners keyed by message id; onClientMessage removes the entry matching a reply's id
	 * before firing it, so each listener is called at most once.
	 */
	private Map<Integer, MultiscreenResponseListener> messageAwaitingResponse = new HashMap<Integer, MultiscreenResponseListener>();

	public SamsungCastConnection(final CastManager castManager, final Device chosenDevice) {
		super(castManager, chosenDevice);
	}

	@Override
	public void connect() {

		// The status of the looked-up TV app decides the next step: INSTALLABLE goes to install,
		// RUNNING or STOPPED to launch, and any other status fails the connection.
		device.getApplication("DrabeVia", new DeviceAsyncResult<Application>() {

			@Override
			public void onResult(final Application application) {
				if (!isDisconnected) {
					SamsungCastConnection.this.application = application;

					switch (application.getLastKnownStatus()) {
						case INSTALLABLE:
							installApplication();
							break;
						case RUNNING:
						case STOPPED:
							launchApplication();
							break;
						default:
							castManager.connectionFailed();
					}
				}
			}

			@Override
			public void onError(final DeviceError deviceError) {
				if (!isDisconnected) {
					castManager.connectionFailed();
				}
			}

		});

	}

	private void installApplication() {
		if (!isDisconnected) {
			application.install(new ApplicationAsyncResult<Boolean>() {

				@Override
				public void onResult(final Boolean result) {
					if (!isDisconnected) {
						Log.d("CastManager", "Installed application, result:"+result);

						// Only a true result proceeds to the channel; false and onError both
						// report connectionFailed.
						if (result) {
							connectToChannel(1);
						} else {
							castManager.connectionFailed();
						}

					}
				}

				@Override
				public void onError(final ApplicationError e) {
					if (!isDisconnected) {
						Log.e("CastManager", "Failed to install application:"+e.getCode()+" - "+e.getMessage());
						castManager.connectionFailed();
					}
				}

			});
		}
	}

	private void launchApplication() {
		if (!isDisconnected) {
			// An app that is already running is not relaunched; the channel is opened directly.
			if (application.getLastKnownStatus() == Application.Status.RUNNING) {

				Log.d("CastManager", "Application is already running");
				connectToChannel(1);

			} else {

				Map<String, String> parameters = new HashMap<String, String>();
				parameters.put("launcherDevice", SessionInfo.INSTANCE.client.name());
				parameters.put("quickLaunch", "1");

				application.launch(parameters, new ApplicationAsyncResult<Boolean>() {

					@Override
					public void onResult(final Boolean result) {
						if (!isDisconnected) {
							Log.d("CastManager", "Launch application result :" + result);
							// Proceeds to the channel whatever Boolean the launch returns; only
							// onError fails the connection.
							connectToChannel(1);
						}
					}

					@Override
					public void onError(final ApplicationError e) {
						if (!isDisconnected) {
							Log.e("CastManager", "Failed to launch application:"+e.getCode()+" - "+e.getMessage());
							castManager.connectionFailed();
						}
					}

				});

			}
		}
	}


	/**
	 * connectionAttemptCounter starts at 1 and a failure retries while it is at most 2, so
	 * attempts 1, 2 and 3 are made and the third failure reports connectionFailed.
	 */
	private void connectToChannel(final int connectionAttemptCounter) {
		Map<String, String> clientAttributes = new HashMap<String, String>();
		clientAttributes.put("clientId", SessionInfo.INSTANCE.client.name());

		device.connectToChannel(CHANNEL_ID, clientAttributes, new DeviceAsyncResult<Channel>() {

			@Override
			public void onResult(final Channel channel) {
				if (!isDisconnected) {
					Log.d("CastManager", "Connected to Channel "+channel);
					// Stored before anything is sent, because sendMessageToHost reports a
					// disconnect instead of sending while channel is null.
					SamsungCastConnection.this.channel = channel;
					channel.setListener(SamsungCastConnection.this);
					castManager.connectionSuccessful();

					// Send the current playqueue and index
					SamsungPlayQueueMessage playQueueMessage = new SamsungPlayQueueMessage(getAndIncrementMessageId(), SamsungPlayQueueMessage.MessageActionEnum.REPLACE_ALL, PlayQueue.INSTANCE.getQueue());
					// Set separately because the collection constructor leaves index at 0; the
					// host receives the full queue and the current position in one REPLACE_ALL
					// message.
					playQueueMessage.setIndex(PlayQueue.INSTANCE.getQueuePosition());
					sendMessageToHost(playQueueMessage);
				}
			}

			@Override
			public void onError(final DeviceError deviceError) {
				if (!isDisconnected) {
					Log.d("CastManager", "Error connecting to Channel after "+connectionAttemptCounter+" attempt(s) - "+deviceError.getCode()+" - "+deviceError.getMessage());
					if (connectionAttemptCounter <= 2) {
						connectToChannel(connectionAttemptCounter + 1);
					} else {
						castManager.connectionFailed();
					}
				}
			}

		});

	}

	@Override
	public void disconnect() {
		super.disconnect();

		Log.d("CastManager", "Disconnecting:"+channel);
		// The listener is detached before the channel is closed so channel callbacks no longer
		// reach this object, and channel is nulled so later sends report a disconnect instead of
		// using it.
		if (channel == null) {
			castManager.clientHasDisconnected(false);
		} else {
			castManager.clientHasDisconnected(false);
			channel.setListener(null);
			channel.disconnect();
			channel = null;
		}
		application = null;
	}

	@Override
	public String getConnectionName() {
		return device.getName();
	}

	@Override
	public String getConnectionTypeForAnalytics() {
		return "Samsung";
	}

	/**
	 * Volume is not controlled for this device type: setting does nothing and both getters report
	 * 0.
	 */
	@Override
	public void setVolume(final int volume) {

	}

	@Override
	public int getVolume() {
		return 0;
	}

	@Override
	public int getVolumeMax() {
		return 0;
	}

	@Override
	public void pause() {
		sendMessageToHost(new SamsungPlayQueueMessage(getAndIncrementMessageId(), SamsungPlayQueueMessage.MessageActionEnum.PAUSE));
	}

	@Override
	public void play() {
		sendMessageToHost(new SamsungPlayQueueMessage(getAndIncrementMessageId(), SamsungPlayQueueMessage.MessageActionEnum.PLAY));
	}

	@Override
	public void seek(final long timeMillis) {
		sendMessageToHost(new SamsungPlayQueueMessage(getAndIncrementMessageId(), SamsungPlayQueueMessage.MessageActionEnum.SEEK, timeMillis));
	}

	@Override
	public void streamQualityChanged(StreamQuality q) {
		// no quality options for Samsung...
	}

	@Override
	public void queueAddAll(final PlayQueue.AddPosition addPosition, final List<PlayQueue.Request> playRequests) {
		// END maps to ADD_ALL and NEXT to ADD_ALL_NEXT; any other position sends nothing.
		switch (addPosition) {
			case END:
				sendMessageToHost(new SamsungPlayQueueMessage(getAndIncrementMessageId(), SamsungPlayQueueMessage.MessageActionEnum.ADD_ALL, playRequests));
				break;
			case NEXT:
				sendMessageToHost(new SamsungPlayQueueMessage(getAndIncrementMessageId(), SamsungPlayQueueMessage.MessageActionEnum.ADD_ALL_NEXT, playRequests));
				break;
		}
	}

	@Override
	public void queueMoveTo(final int queuePosition) {
		// The local position changes before the message is sent, without waiting for any reply
		// from the host.
		PlayQueue.INSTANCE.setQueuePosition(queuePosition);
		sendMessageToHost(new SamsungPlayQueueMessage(getAndIncrementMessageId(), SamsungPlayQueueMessage.MessageActionEnum.MOVE_TO, queuePosition));
	}

	@Override
	public void queueClear() {
		// The 0 only selects the numeric constructor; CLEAR_QUEUE carries no queue.
		sendMessageToHost(new SamsungPlayQueueMessage(getAndIncrementMessageId(), SamsungPlayQueueMessage.MessageActionEnum.CLEAR_QUEUE, 0));
	}

	@Override
	public void queueRemoveItem(final int queuePosition) {
		sendMessageToHost(new SamsungPlayQueueMessage(getAndIncrementMessageId(), SamsungPlayQueueMessage.MessageActionEnum.REMOVE, queuePosition));
	}

	@Override
	public String getDeviceId() {
		return device.getId();
	}

	/* IChannelListener methods */

	@Override
	public void onConnect() {
		Log.d("CastManager", "onConnect");
	}

	@Override
	public void onDisconnect() {
		Log.d("CastManager", "onDisconnect");
		// The channel itself closing reports false, while a client leaving the channel, below,
		// reports true.
		castManager.clientHasDisconnected(false);
	}

	@Override
	public void onClientConnected(final ChannelClient channelClient) {
		Log.d("CastManager", "onClientConnected");
	}

	@Override
	public void onClientDisconnected(final ChannelClient channelClient) {
		Log.d("CastManager", "onClientDisconnected");
		castManager.clientHasDisconnected(true);
	}

	@Override
	public void onClientMessage(final ChannelClient client, final String json) {

		SamsungMessageResponse response;

		try {
			response = parseJSON(json, SamsungMessageResponse.class);
		} catch (IOException e) {
			// couldn't parse message
			Log.e("CastManager", "Failed to parse JSON message:"+json, e);
			return;
		}

		// A positive messageId is treated as a reply to one of our messages and anything with 0 or
		// less as a status update; a reply with no stored listener is dropped without effect.
		if (response.getMessageId() > 0) {

			// This is a reply to a specific message

			MultiscreenResponseListener listener = messageAwaitingResponse.remove(response.getMessageId());

			if (listener != null) {
				if (response.isSuccess()) {
					listener.onSuccess();
				} else {
					listener.onFail();
				}
			}

			return;
		}

		PlayZoneFragment playZoneFragment = castManager.getPlayZoneFragment();

		// The four playback cases return after updating; DISCONNECT and unrecognised types
		// continue to the log line below. PlayQueue is updated even when getPlayZoneFragment()
		// returns null, but UI updates are then skipped.
		switch (response.getMessageType()) {
			case PLAYQUEUE_INDEX:
				Log.d("CastManager", "Playqueue index update : " + response.getMessageValue());
				PlayQueue.INSTANCE.setQueuePosition(response.getMessageValue());
				if (playZoneFragment != null) {
					playZoneFragment.multiscreenPlayQueueUpdate();
				}
				return;
			case PLAYBACK_TIME:
				Log.d("CastManager", "Playback time update : "+response.getMessageValue());
				if (playZoneFragment != null) {
					playZoneFragment.multiscreenSeekUpdate(response.getMessageValue());
				}
				return;
			case PLAYBACK_PLAY:
				Log.d("CastManager", "Playback play");
				if (playZoneFragment != null) {
					playZoneFragment.multiscreenPlay();
				}
				return;
			case PLAYBACK_PAUSE:
				Log.d("CastManager", "Playback pause");
				if (playZoneFragment != null) {
					playZoneFragment.multiscreenPause();
				}
				return;
			case DISCONNECT:
				Log.d("CastManager", "Disconnect request from Host");
				castManager.getActivity().disconnectFromCastDevice();
				break;
			default:
				break;
		}

		Log.d("CastManager", "Can't recognize message from Samsung Device: "+json);
	}

	private void sendMessageToHost(SamsungPlayQueueMessage message) {

		// Without a channel the message is dropped and a disconnect is reported; if JSON
		// serialization fails the error is logged and the message is likewise not sent.
		if (channel == null) {
			castManager.clientHasDisconnected(true);
		} else {
			Log.d("CastManager", "Sending message:"+message.getMessageId()+":"+message.getIndex()+":"+message.getMessageType());
			try {
				channel.sendToHost(convertToJSON(message));
			} catch (JsonProcessingException e) {
				VZAlert.logError("CastManager", "Samsung cast error", "Could not generate JSON to send message:"+message, e);
			}
		}

	}

	/**
	 * Increments before returning: starting from 1, the first call returns 2 and the next 3.
	 */
	private int getAndIncrementMessageId() {
		messageId++;
		return messageId;
	}
}
