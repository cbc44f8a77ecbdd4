/*
 * Wraps a list of video overviews together with the status and message kept by BaseResponse;
 * Jackson reads and writes the list under the key v.
 */
package com.drabevia.gangnam.dc.domain.response.video;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.drabevia.gangnam.dc.domain.response.BaseResponse;
import com.drabevia.gangnam.dc.domain.response.StatusEnum;
import com.drabevia.gangnam.dc.domain.video.VideoOverviewView;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.List;

@ApiModel(description="Wrapper for a list of videos")
public class ResponseListVideoOverviews extends BaseResponse {
    
    private static final long serialVersionUID = -5047749607631392575L;

    /** the list of videos in the message */
    @JsonProperty("v")
    @ApiModelProperty(notes="A list of video overviews", required=true, value="Video overviews")
    private List<VideoOverviewView> videoOverviews;

    /**
     * Used by Jackson to create an empty instance; the list stays null until it is set.
     */
    public ResponseListVideoOverviews() {
        // for JSON
    }

    /**
     * Stores the given list reference as it is, so a null list leaves the field null and later
     * edits to the list show up in this response.
     */
    public ResponseListVideoOverviews(final StatusEnum status, final String statusMessage, final List<VideoOverviewView> videoOverviews) {
        super(status, statusMessage);
        this.videoOverviews = videoOverviews;
    }

    public final List<VideoOverviewView> getVideoOverviews() {
        return videoOverviews;
    }

    public final void setVideoOverviews(final List<VideoOverviewView> videoOverviews) {
        this.videoOverviews = videoOverviews;
    }
}
