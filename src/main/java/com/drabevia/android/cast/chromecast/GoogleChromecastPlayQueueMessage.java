/*
 * Holds one command for the receiver app, with fields filled according to the action. The
 * constructors cover the shapes in use: a queue with an optional position, a single number, AUTH
 * credentials, or the action alone. Any field a constructor leaves unset stays null or zero.
 * ChromecastConnection turns these into JSON and splits queue-carrying messages that are too
 * large.
 */
package com.drabevia.android.cast.chromecast;

import com.drabevia.android.player.PlayQueue;

import java.util.List;

public class GoogleChromecastPlayQueueMessage {
    private final PlayQueueActionEnum action;
    /**
     * Null unless a queue constructor was used; sendMessage splits only messages where this is
     * non-null.
     */
    private List<PlayQueue.Request> queue;
    /**
     * Depending on the action this is a seek position, a queue index, a variation id, or the queue
     * position sent with REPLACE_ALL.
     */
    private long value;
    private String authToken;
    private long sessionId;
    private short countryId;

    public GoogleChromecastPlayQueueMessage(PlayQueueActionEnum action, List<PlayQueue.Request> queue) {
        this.action = action;
        this.queue = queue;
    }

    public GoogleChromecastPlayQueueMessage(PlayQueueActionEnum action, List<PlayQueue.Request> queue, long value) {
        this.action = action;
        this.queue = queue;
        this.value = value;
    }

    public GoogleChromecastPlayQueueMessage(PlayQueueActionEnum action, long value) {
        this.action = action;
        this.value = value;
    }

    public GoogleChromecastPlayQueueMessage(PlayQueueActionEnum action, String authToken, long sessionId, short countryId) {
        this.action = action;
        this.authToken = authToken;
        this.sessionId = sessionId;
        this.countryId = countryId;
    }

    public GoogleChromecastPlayQueueMessage(PlayQueueActionEnum action) {
        this.action = action;
    }

    public List<PlayQueue.Request> getQueue() {
        return queue;
    }

    public PlayQueueActionEnum getAction() {
        return action;
    }

    public long getValue() {
        return value;
    }

    public String getAuthToken() {
        return authToken;
    }

    public long getSessionId() {
        return sessionId;
    }

    public short getCountryId() {
        return countryId;
    }

    @Override
    public String toString() {
        // The token is shown only as *** so that logging a message does not print it.
        return "GoogleChromecastPlayQueueMessage{" +
                "action=" + action +
                ", queue=" + queue +
                ", value=" + value +
                ", authToken='" + (authToken != null ? "***" : null) + '\'' +
                ", sessionId=" + sessionId +
                ", countryId=" + countryId +
                '}';
    }
}
