/*
 * Returns a list of ArtistView entries in a status-bearing reply, written by Jackson under the key
 * a.
 */
package com.drabevia.gangnam.dc.domain.response.artist;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.drabevia.gangnam.dc.domain.artist.ArtistView;
import com.drabevia.gangnam.dc.domain.response.BaseResponse;
import com.drabevia.gangnam.dc.domain.response.StatusEnum;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.List;

@ApiModel(description = "Responds with a list of artists with metadata")
public class ResponseListArtists extends BaseResponse {

	private static final long serialVersionUID = -6477317562502919999L;

	@ApiModelProperty(notes = "A list of full artists with metadata", required = true, value = "Artists")
	@JsonProperty("a")
	private List<ArtistView> artists;
	
	/**
	 * Jackson uses this before calling setArtists; the list is null until then.
	 */
	public ResponseListArtists() {

	}

	/**
	 * Keeps the passed list reference as it is, so a null argument leaves the field null and an
	 * empty list stays empty.
	 */
	public ResponseListArtists(StatusEnum pStatus, String pStatusMessage, List<ArtistView> pArtists) {
		super(pStatus, pStatusMessage);
		this.artists = pArtists;
	}

	public List<ArtistView> getArtists() {
		return artists;
	}

	public void setArtists(List<ArtistView> artists) {
		this.artists = artists;
	}
	
}
