/*
 * Holds one message from the TV host, parsed from JSON in the connection's onClientMessage: a
 * positive messageId marks a reply whose success flag picks the listener callback, otherwise
 * messageType and messageValue carry a status update.
 */
package com.drabevia.android.cast.samsung;

public class SamsungMessageResponse {

	public enum MessageTypeEnum {
		PLAYQUEUE_INDEX,
		PLAYBACK_TIME,
		PLAYBACK_PLAY,
		PLAYBACK_PAUSE,
		DISCONNECT
	}

	private int messageId;
	private boolean success;
	private MessageTypeEnum messageType;
	private int MessageValue;

	public int getMessageId() {
		return messageId;
	}

	public void setMessageId(final int messageId) {
		this.messageId = messageId;
	}

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(final boolean isSuccess) {
		this.success = isSuccess;
	}

	public MessageTypeEnum getMessageType() {
		return messageType;
	}

	public void setMessageType(final MessageTypeEnum messageType) {
		this.messageType = messageType;
	}

	public int getMessageValue() {
		return MessageValue;
	}

	public void setMessageValue(final int messageValue) {
		MessageValue = messageValue;
	}
}
