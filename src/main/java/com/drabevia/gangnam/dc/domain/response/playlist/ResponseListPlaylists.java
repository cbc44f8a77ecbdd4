/*
 * Carries a list of PlaylistView entries with the inherited status fields; Jackson writes the list
 * under the key p.
 */
package com.drabevia.gangnam.dc.domain.response.playlist;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.drabevia.gangnam.dc.domain.playlist.PlaylistView;
import com.drabevia.gangnam.dc.domain.response.BaseResponse;
import com.drabevia.gangnam.dc.domain.response.StatusEnum;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.List;

@ApiModel(description="Contains a list of playlist objects by id.")
public class ResponseListPlaylists extends BaseResponse {

	private static final long serialVersionUID = -6477317562502919999L;
	
	@ApiModelProperty(notes="The list of playlists", required = true, value = "Playlists")
	@JsonProperty("p")
	private List<PlaylistView> playlists;
	
	/**
	 * Needed so Jackson can create the reply before setting playlists; the list starts null.
	 */
	public ResponseListPlaylists(){}

	/**
	 * The passed list is stored by reference, so any changes the caller makes to it afterwards
	 * appear in the serialized output.
	 */
	public ResponseListPlaylists(StatusEnum pStatus, String pStatusMessage, List<PlaylistView> pPlaylists) {
		super(pStatus, pStatusMessage);
		this.playlists = pPlaylists;
	}

	public final List<PlaylistView> getPlaylists() {
		return playlists;
	}

	public final void setPlaylists(List<PlaylistView> playlists) {
		this.playlists = playlists;
	}
}
