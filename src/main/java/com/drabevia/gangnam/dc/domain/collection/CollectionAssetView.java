/*
 * Wraps one of three view types (a video overview, a playlist or a channel) in a serializable
 * object whose public fields go to JSON under short keys. Each one-argument constructor fills
 * exactly one field and leaves the others null, while the public fields and setters let any
 * combination be set. Equality and hashing take all three fields into account, so two wrappers
 * match only when every slot matches, nulls included.
 */
package com.drabevia.gangnam.dc.domain.collection;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.drabevia.gangnam.dc.domain.channel.ChannelView;
import com.drabevia.gangnam.dc.domain.playlist.PlaylistView;
import com.drabevia.gangnam.dc.domain.video.VideoOverviewView;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

@ApiModel(description = "Wrapper for a collection object.  These can be made up of different entities. Currently supported (only 1 is ever set): VideoOverviewView, PlaylistView, ChannelView")
public class CollectionAssetView implements Serializable
{
  private static final long serialVersionUID = 6293876964079456081L;

  /**
   * Leaves all three slots null.
   */
  public CollectionAssetView() {}
  public CollectionAssetView(VideoOverviewView videoOverview) {
    this.videoOverview = videoOverview;
  }
  public CollectionAssetView(PlaylistView playlist) {
    this.playlist = playlist;
  }
  public CollectionAssetView(ChannelView channel) {
    this.channel = channel;
  }

  /**
   * The JSON keys are shortened to v, p and ch, so changing them changes the wire format clients
   * read.
   */
  @JsonProperty("v")
  @ApiModelProperty(value = "Video overview", required = false, notes = "If returned, specifies this collectio item is a video overview")
  public VideoOverviewView videoOverview;

  @JsonProperty("p")
  @ApiModelProperty(value = "Playlist", required = false, notes = "If returned, specifies this collectio item is a playlist")
  public PlaylistView playlist;

  @JsonProperty("ch")
  @ApiModelProperty(value = "Channel (TV)", required = false, notes = "If returned, specifies this collectio item is a TV channel")
  public ChannelView channel;

  public final VideoOverviewView getVideoOverview() {
    return videoOverview;
  }
  public final void setVideoOverview(VideoOverviewView videoOverview) {
    this.videoOverview = videoOverview;
  }
  public final PlaylistView getPlaylist() {
    return playlist;
  }
  public final void setPlaylist(PlaylistView playlist) {
    this.playlist = playlist;
  }
  public ChannelView getChannel() {
    return channel;
  }
  public void setChannel(ChannelView channel) {
    this.channel = channel;
  }

  /**
   * Folds the fields in the order channel, playlist, video overview with multiplier 31, and a null
   * field adds 0. With only a playlist of id 5 set, PlaylistView hashes to 36, so 1 becomes 31
   * after the null channel, then 31*31+36 = 997 after the playlist, then 31*997 = 30907 after the
   * null video overview.
   */
  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    result = prime * result + ((channel == null) ? 0 : channel.hashCode());
    result = prime * result + ((playlist == null) ? 0 : playlist.hashCode());
    result = prime * result + ((videoOverview == null) ? 0 : videoOverview.hashCode());
    return result;
  }
  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    // Classes are compared exactly, so a subclass instance never equals a base instance even when
    // the fields match.
    if (getClass() != obj.getClass())
      return false;
    CollectionAssetView other = (CollectionAssetView) obj;
    if (channel == null) {
      if (other.channel != null)
        return false;
    } else if (!channel.equals(other.channel))
      return false;
    if (playlist == null) {
      if (other.playlist != null)
        return false;
    } else if (!playlist.equals(other.playlist))
      return false;
    if (videoOverview == null) {
      if (other.videoOverview != null)
        return false;
    } else if (!videoOverview.equals(other.videoOverview))
      return false;
    return true;
  }

}
