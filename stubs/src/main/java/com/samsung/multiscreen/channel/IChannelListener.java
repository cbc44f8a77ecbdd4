// Stand-in for Samsung MultiScreen's IChannelListener (no SDK is served and no TV is here): only the members this app calls.
package com.samsung.multiscreen.channel;

public interface IChannelListener {
    void onConnect();

    void onDisconnect();

    void onClientConnected(ChannelClient client);

    void onClientDisconnected(ChannelClient client);

    void onClientMessage(ChannelClient client, String message);
}
