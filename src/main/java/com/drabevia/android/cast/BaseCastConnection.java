/*
 * Abstract base for a live connection to one cast device of type DEVICE. Subclasses implement
 * connecting, the remote queue, playback, volume and reporting. The base holds the owning
 * CastManager, the device and a disconnected flag. It also gives each connection its own Jackson
 * ObjectMapper, which subclasses use through convertToJSON and parseJSON.
 */
package com.drabevia.android.cast;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.drabevia.android.player.PlayQueue;
import com.drabevia.android.player.StreamQuality;

import java.io.IOException;
import java.util.List;

public abstract class BaseCastConnection<DEVICE> {

	protected final CastManager castManager;
	protected final DEVICE device;
	/**
	 * Starts false and is set to true only by disconnect; nothing in the base sets it back to
	 * false.
	 */
	protected boolean isDisconnected;
	
	private final ObjectMapper mapper;
	
	protected BaseCastConnection(CastManager castManager, DEVICE device) {
		this.castManager = castManager;
		this.device = device;
		this.isDisconnected = false;
		mapper = new ObjectMapper();
	}
	
	public abstract void connect();

	public abstract void queueRemoveItem(int index);
	public abstract void setVolume(int volumePercentage);
	public abstract int getVolume();
	public abstract int getVolumeMax();
	public abstract String getDeviceId();
	public abstract String getConnectionName();
	public abstract String getConnectionTypeForAnalytics();
	public abstract void queueAddAll(final PlayQueue.AddPosition addPosition, final List<PlayQueue.Request> filteredRequests);
	public abstract void queueMoveTo(int queueIndex);
	public abstract void queueClear();
	public abstract void pause();
	public abstract void play();
	public abstract void seek(long progressInMS);
	public abstract void streamQualityChanged(StreamQuality streamQuality);

	/**
	 * Only sets the flag; tearing down the device link is up to subclasses.
	 */
	public void disconnect() {
		isDisconnected = true;
	}
	
	public DEVICE getDevice() {
		return device;
	}
	
	public CastManager getCastManager() {
		return castManager;
	}
	
	/**
	 * Serializes with this connection's mapper and throws JsonProcessingException when the object
	 * cannot be written.
	 */
	protected String convertToJSON(final Object object) throws JsonProcessingException {
		return mapper.writeValueAsString(object);
	}
	
	/**
	 * Throws IOException when the text is malformed or cannot be mapped onto javaClass.
	 */
	protected <T> T parseJSON(final String json, final Class<T> javaClass) throws IOException {
		return mapper.readValue(json, javaClass);
	}
}
