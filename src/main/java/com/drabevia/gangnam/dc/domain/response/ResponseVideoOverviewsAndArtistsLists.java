/*
 * Response returning a list of video overviews under the JSON key "v" and a list of artists under
 * "a", next to the inherited status and message. The full constructor takes the status and message
 * explicitly, so the same type serves successful and failed replies.
 */
package com.drabevia.gangnam.dc.domain.response;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.drabevia.gangnam.dc.domain.artist.ArtistView;
import com.drabevia.gangnam.dc.domain.video.VideoOverviewView;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.List;

@ApiModel(description = "Wrapper for a list of videos and a list of artists")
public class ResponseVideoOverviewsAndArtistsLists extends BaseResponse {
	private static final long serialVersionUID = -5047749607631392575L;
	
	@JsonProperty(value = "v")
	@ApiModelProperty(required = true, value = "Video overviews", notes = "A list of video overviews")
	private List<VideoOverviewView> videoOverviews;
	
	@JsonProperty(value = "a")
	@ApiModelProperty(required = true, value = "Artists", notes = "A list of artists")
	private List<ArtistView> artists;

	public ResponseVideoOverviewsAndArtistsLists() {}

	/**
	 * Both lists are kept by reference with no null or empty check, so either may reach the
	 * response null or empty.
	 */
	public ResponseVideoOverviewsAndArtistsLists(StatusEnum status, String statusMessage, List<VideoOverviewView> videoOverviews, List<ArtistView> artists) {
		super(status, statusMessage);
		
		this.videoOverviews = videoOverviews;
		this.artists = artists;
	}

	public List<VideoOverviewView> getVideoOverviews() {
		return videoOverviews;
	}

	public void setVideoOverviews(List<VideoOverviewView> videoOverviews) {
		this.videoOverviews = videoOverviews;
	}

	public List<ArtistView> getArtists() {
		return artists;
	}

	public void setArtists(List<ArtistView> artists) {
		this.artists = artists;
	}
}
