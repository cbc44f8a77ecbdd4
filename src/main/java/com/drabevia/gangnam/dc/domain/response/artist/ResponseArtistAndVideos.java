/*
 * Pairs one artist's metadata with a list of video overviews in a single reply, serialized by
 * Jackson under the short keys a and v next to the inherited status fields.
 */
package com.drabevia.gangnam.dc.domain.response.artist;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.drabevia.gangnam.dc.domain.artist.ArtistView;
import com.drabevia.gangnam.dc.domain.response.BaseResponse;
import com.drabevia.gangnam.dc.domain.response.StatusEnum;
import com.drabevia.gangnam.dc.domain.video.VideoOverviewView;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.List;

@ApiModel(description="Wrapper for a single artist with the list of videos related to them")
public class ResponseArtistAndVideos extends BaseResponse {

	private static final long serialVersionUID = -6477317562502919999L;
	
	@ApiModelProperty(notes="The artist's metadata", required = true, value = "Artist")
	@JsonProperty("a")
	private ArtistView artist;
	
	@ApiModelProperty(notes="A list of video overviews", required = true, value = "Video overviews")
	@JsonProperty("v")
	private List<VideoOverviewView> videos;
	
	/**
	 * Needed by Jackson to create the object before setting its fields; artist and videos start
	 * null.
	 */
	public ResponseArtistAndVideos() {
	}

	/**
	 * Both references are kept as passed, not copied, and a null list is stored as null.
	 */
	public ResponseArtistAndVideos(StatusEnum pStatus, String pStatusMessage, ArtistView pArtist, List<VideoOverviewView> pVideos) {
		super(pStatus, pStatusMessage);
		this.artist = pArtist;
		this.videos = pVideos;
	}

	public ArtistView getArtist() {
		return artist;
	}

	public void setArtist(ArtistView artist) {
		this.artist = artist;
	}

	/**
	 * Marked final, so subclasses cannot change how the list is read or replaced.
	 */
	public final List<VideoOverviewView> getVideos() {
		return videos;
	}

	public final void setVideos(List<VideoOverviewView> videos) {
		this.videos = videos;
	}

}
