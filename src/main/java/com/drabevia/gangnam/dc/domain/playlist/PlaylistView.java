/*
 * Holds the basic data for one playlist: id, type id and type name, display name, sub text, video
 * count, and artist id and name. All of these are sent to JSON under one- or two-letter keys.
 * Identity rests on id alone, because equals and hashCode ignore every other field. Two views of
 * the same playlist with different counts or names therefore compare equal, and that shapes the
 * equality of any CollectionAssetView wrapping them.
 */
package com.drabevia.gangnam.dc.domain.playlist;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

@ApiModel(description = "Basic information for a playlist")
public class PlaylistView implements Serializable
{
  private static final long serialVersionUID = -2501090833902345431L;

  public PlaylistView() {};
  /**
   * Arguments come in field order: the numeric playlistTypeId comes before the playlistType
   * string, and videoCount is an int between subText and artistId. Swapping two neighbours of the
   * same type still compiles, with no warning.
   */
  public PlaylistView(long id, long playlistTypeId, String playlistType, String name, String subText, int videoCount, long artistId, String artist)
  {
    this.id = id;
    this.playlistTypeId = playlistTypeId;
    this.playlistType = playlistType;
    this.name = name;
    this.subText = subText;
    this.videoCount = videoCount;
    this.artistId = artistId;
    this.artist = artist;
  }

  /**
   * The short keys i, t, pt, n, s, c, a and an are the wire names. Renaming a field does not
   * change them, but editing these annotations does.
   */
  @JsonProperty("i")
  @ApiModelProperty(value = "Id", required = true, notes = "The id of the playlist")
  private long id;

  @JsonProperty("t")
  @ApiModelProperty(value = "Playlist type id", required = true, notes = "The PlaylistTypeId for the zone. This must be used for reporting plays")
  private long playlistTypeId;

  @JsonProperty("pt")
  @ApiModelProperty(value = "Playlist type", required = true, notes = "The PlaylistType name for the zone. This is a worldwide identifier and shouldn't be shown to users but used for tracking like Google Analytics")
  private String playlistType;

  @JsonProperty("n")
  @ApiModelProperty(value = "Name", required = true, notes = "The name of the playlist")
  private String name;

  @JsonProperty("s")
  @ApiModelProperty(value = "Sub text", required = false, notes = "Optional second line/sub text to show for this playlist")
  private String subText;

  @JsonProperty("c")
  @ApiModelProperty(value = "Video count", required = true, notes = "The total number of videos in this playlist")
  private int videoCount;

  @JsonProperty("a")
  @ApiModelProperty(value = "Artist id", required = true, notes = "The artist this playlist is representing.  If 0, no artist so its a manually built playlist")
  private long artistId;

  @JsonProperty("an")
  @ApiModelProperty(value = "Artist", required = true, notes = "The full display artist represented by this playlist (if any)")
  private String artist;

  public long getId() {
    return id;
  }
  public void setId(long id) {
    this.id = id;
  }

  public String getPlaylistType() {
    return playlistType;
  }
  public void setPlaylistType(String playlistType) {
    this.playlistType = playlistType;
  }

  public final long getPlaylistTypeId() {
    return playlistTypeId;
  }
  public final void setPlaylistTypeId(long playlistTypeId) {
    this.playlistTypeId = playlistTypeId;
  }
  public final String getName() {
    return name;
  }
  public final void setName(String name) {
    this.name = name;
  }
  public final String getSubText() {
    return subText;
  }
  public final void setSubText(String subText) {
    this.subText = subText;
  }

  public long getArtistId() {
    return artistId;
  }
  public void setArtistId(long artistId) {
    this.artistId = artistId;
  }

  public String getArtist() {
    return artist;
  }
  public void setArtist(String artist) {
    this.artist = artist;
  }

  public final int getVideoCount() {
    return videoCount;
  }
  public final void setVideoCount(int videoCount) {
    this.videoCount = videoCount;
  }

  /**
   * Folds the 64-bit id into an int by XORing its high and low halves, then adds 31. For id 5 the
   * result is 36. For id 4294967296 the shift gives 1 and the XOR gives 4294967297, whose low 32
   * bits are 1, so the result is 32.
   */
  @Override
  public int hashCode() {
    final int prime = 31;
    return prime + (int) (id ^ (id >>> 32));
  }

  /**
   * Only id is compared, which keeps this consistent with hashCode. Name, counts and artist fields
   * never affect equality.
   */
  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    if (getClass() != obj.getClass())
      return false;
    PlaylistView other = (PlaylistView) obj;
    if (id != other.id)
      return false;
    return true;
  }



}
