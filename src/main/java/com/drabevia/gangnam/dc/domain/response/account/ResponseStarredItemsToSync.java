/*
 * Returns the star changes a client still has to apply after a starred-items sync, split by kind
 * into playlists, videos, artists and channels. It also carries a server timestamp for the client
 * to keep for its next request. Each list holds StarredItemView entries and is written by Jackson
 * under a one- or two-letter key. The class is final, and several accessors are also declared
 * final.
 */
package com.drabevia.gangnam.dc.domain.response.account;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.drabevia.gangnam.dc.domain.account.StarredItemView;
import com.drabevia.gangnam.dc.domain.response.BaseResponse;
import com.drabevia.gangnam.dc.domain.response.StatusEnum;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.List;

@ApiModel(
        description = "Response after starred items are synced, contains the differences to what "
                + "the client has that they should update too."
        )
public final class ResponseStarredItemsToSync extends BaseResponse {

    private static final long serialVersionUID = 5737992764977279340L;

    public ResponseStarredItemsToSync() {
        super();
    }

    /**
     * The four lists are kept by reference, not copied. They all share type List<StarredItemView>,
     * so passing them out of order compiles yet files, say, artist changes under "p".
     */
    public ResponseStarredItemsToSync(final StatusEnum status, final String statusMessage,
            final long serverTimestamp,
            final List<StarredItemView> playlists,
            final List<StarredItemView> videoOverviews,
            final List<StarredItemView> artists,
            final List<StarredItemView> channels) {
        super(status, statusMessage);

        this.serverTimestamp = serverTimestamp;
        this.playlists = playlists;
        this.videoOverviews = videoOverviews;
        this.artists = artists;
        this.channels = channels;
    }

    /**
     * A primitive long rather than a Date, so it is written as a plain number. After the no-arg
     * constructor it stays 0 until it is set.
     */
    @JsonProperty(value = "t")
    @ApiModelProperty(
            value = "Server timestamp",
            required = true,
            notes = "The time that the server performed this operation. The client will need to track "
                    + "this so next time it makes requests it can get them from that date/time."
            )
    private long serverTimestamp;

    public final long getServerTimestamp() {
        return serverTimestamp;
    }

    public final void setServerTimestamp(final long serverTimestamp) {
        this.serverTimestamp = serverTimestamp;
    }

    /**
     * An empty list and a null list differ in the JSON. An empty list writes [] under "p", while
     * null writes null or nothing, depending on the mapper's inclusion settings.
     */
    @JsonProperty(value = "p")
    @ApiModelProperty(
            value = "Playlists",
            required = true,
            notes = "The list of playlist star changes to be synced for this client"
            )
    private List<StarredItemView> playlists;

    public final List<StarredItemView> getPlaylists() {
        return playlists;
    }

    public final void setPlaylists(final List<StarredItemView> playlists) {
        this.playlists = playlists;
    }

    @JsonProperty(value = "v")
    @ApiModelProperty(
            value = "Video overviews",
            required = true,
            notes = "The list of video star changes to be synced for this client"
            )
    private List<StarredItemView> videoOverviews;

    public final List<StarredItemView> getVideoOverviews() {
        return videoOverviews;
    }

    public final void setVideoOverviews(final List<StarredItemView> videoOverviews) {
        this.videoOverviews = videoOverviews;
    }

    @JsonProperty(value = "a")
    @ApiModelProperty(
            value = "Artists",
            required = true,
            notes = "The list of artist star changes to be synced for this client"
            )
    private List<StarredItemView> artists;

    /**
     * Unlike the playlist and video accessors, the artist and channel ones are not marked final.
     * Because the class itself is final, none of them can be overridden either way.
     */
    public List<StarredItemView> getArtists() {
        return artists;
    }

    public void setArtists(final List<StarredItemView> artists) {
        this.artists = artists;
    }

    @JsonProperty(value = "ch")
    @ApiModelProperty(
            value = "Channels",
            required = true,
            notes = "The list of channel star changes to be synced for this client"
            )
    private List<StarredItemView> channels;

    public List<StarredItemView> getChannels() {
        return channels;
    }

    public void setChannels(final List<StarredItemView> channels) {
        this.channels = channels;
    }

}
