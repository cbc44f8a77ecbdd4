/*
 * Wraps a single PlaylistView in a status-bearing reply.
 */
package com.drabevia.gangnam.dc.domain.response.playlist;

import com.drabevia.gangnam.dc.domain.playlist.PlaylistView;
import com.drabevia.gangnam.dc.domain.response.BaseResponse;
import com.drabevia.gangnam.dc.domain.response.StatusEnum;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

@ApiModel(description="Contains a single playlist with videos")
public class ResponsePlaylistVideos extends BaseResponse {

	private static final long serialVersionUID = -6477317562502919999L;
	
	@ApiModelProperty(notes="The playlist with videos", required = true, value = "Playlist")
	private PlaylistView playlist;
	
	/**
	 * No-argument form for Jackson; playlist is null until setPlaylist is called.
	 */
	public ResponsePlaylistVideos(){}

	/**
	 * Keeps the passed playlist reference, and a null argument is stored as null.
	 */
	public ResponsePlaylistVideos(StatusEnum pStatus, String pStatusMessage, PlaylistView pPlaylist) {
		super(pStatus, pStatusMessage);
		this.playlist = pPlaylist;
	}

	public PlaylistView getPlaylist() {
		return playlist;
	}

	public void setPlaylist(PlaylistView playlist) {
		this.playlist = playlist;
	}	
}
