/*
 * Outgoing command to the TV host, turned into JSON by the connection: a message id and an action,
 * plus, depending on the action, either a collection of play requests or a single numeric index.
 */
package com.drabevia.android.cast.samsung;

import com.drabevia.android.player.PlayQueue;
import com.drabevia.gangnam.dc.domain.video.VideoStartReasonEnum;

import java.io.Serializable;
import java.util.Collection;

public class SamsungPlayQueueMessage implements Serializable {

	private static final long serialVersionUID = -4199621179489669119L;

	public enum MessageActionEnum {
		REPLACE_ALL,
		ADD,
		ADD_NEXT,
		ADD_ALL,
		ADD_ALL_NEXT,
		CLEAR_QUEUE,
		MOVE_TO,
		SEEK,
		REMOVE,
		PLAY,
		PAUSE
	}

	private final MessageActionEnum messageType;
	private Collection<PlayQueue.Request> queue;
	/**
	 * As the connection uses it, index holds a seek time in milliseconds for SEEK, a queue
	 * position for MOVE_TO, REMOVE and REPLACE_ALL, and 0 for CLEAR_QUEUE; a long lets millisecond
	 * times fit.
	 */
	private long index;
	private int messageId;

	/**
	 * Marks every passed request as started by remote control, which changes the caller's request
	 * objects themselves because the collection is stored without copying; a null collection
	 * throws a NullPointerException in the loop.
	 */
	public SamsungPlayQueueMessage(final int messageId, final MessageActionEnum messageType, final Collection<PlayQueue.Request> queue) {
		this.messageId = messageId;
		this.queue = queue;
		this.messageType = messageType;
		for (PlayQueue.Request request : queue) {
			request.setVideoStartReason(VideoStartReasonEnum.USER_REQUESTED_WITH_REMOTE_CONTROL);
		}
	}

	public SamsungPlayQueueMessage(final int messageId, final MessageActionEnum messageType, final long index) {
		this.messageId = messageId;
		this.messageType = messageType;
		this.index = index;
	}

	public SamsungPlayQueueMessage(final int messageId, final MessageActionEnum messageType) {
		this.messageId = messageId;
		this.messageType = messageType;
	}

	public MessageActionEnum getMessageType() {
		return messageType;
	}

	public Collection<PlayQueue.Request> getQueue() {
		return queue;
	}

	public void setIndex(final int index) {
		this.index = index;
	}

	public void setQueue(final Collection<PlayQueue.Request> queue) {
		this.queue = queue;
	}

	public long getIndex() {
		return index;
	}

	public int getMessageId() {
		return messageId;
	}

	public void setMessageId(final int messageId) {
		this.messageId = messageId;
	}
}
