// Stand-in for Samsung MultiScreen's ChannelClient (no SDK is served and no TV is here): a client on a channel; here only the TV application (the host).
package com.samsung.multiscreen.channel;

public class ChannelClient {

    private final String id;

    ChannelClient(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
