/*
 * Holds three long ids, for a video overview, a playlist and a channel. They are fixed at
 * construction in final fields and read back through final getters, with no other behaviour beyond
 * Serializable.
 */
package com.drabevia.gangnam.dc.domain.collection;

import java.io.Serializable;

public class CollectionAssetRawView implements Serializable
{
  private static final long serialVersionUID = 5329708290360523256L;

  private final long videoOverviewId;
  private final long playlistId;
  private final long channelId;

  public CollectionAssetRawView(long videoOverviewId, long playlistId, long channelId) {
    this.videoOverviewId = videoOverviewId;
    this.playlistId = playlistId;
    this.channelId = channelId;
  }

  public final long getVideoOverviewId() {
    return videoOverviewId;
  }

  public final long getPlaylistId() {
    return playlistId;
  }

  public final long getChannelId() {
    return channelId;
  }

}
