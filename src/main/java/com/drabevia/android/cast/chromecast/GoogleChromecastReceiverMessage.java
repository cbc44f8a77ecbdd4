package com.drabevia.android.cast.chromecast;

/**
 * Incoming message from the receiver on the custom channel, e.g.
 * {"type":"PLAYBACK_TIME","value":"12.6"}; the value is text whose meaning depends on the type.
 */
public class GoogleChromecastReceiverMessage {

    public enum MessageTypeEnum {
        /** value: the playback position in seconds, as a decimal */
        PLAYBACK_TIME,
        /** value: the index in the play queue of the video that started */
        VIDEO_STARTED,
        /** value: the play queue index the receiver moved to */
        MOVE_TO,
        /** the receiver ended the connection */
        RECEIVER_DISCONNECT
    }

    /**
     * Null until setType is called; switching on a null type throws a NullPointerException, so
     * readers check it first.
     */
    private MessageTypeEnum type;
    /**
     * Kept as received, e.g. "12.6" for PLAYBACK_TIME; each reader parses it for its type, and it
     * may be null.
     */
    private String value;

    public MessageTypeEnum getType() {
        return type;
    }

    public void setType(MessageTypeEnum type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "GoogleChromecastReceiverMessage{" +
                "type=" + type +
                ", value='" + value + '\'' +
                '}';
    }
}
