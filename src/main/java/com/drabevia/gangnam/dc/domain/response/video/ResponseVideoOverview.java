/*
 * Wraps the metadata of a single video together with the status and message held by BaseResponse;
 * Jackson reads and writes the overview under the key v.
 */
package com.drabevia.gangnam.dc.domain.response.video;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.drabevia.gangnam.dc.domain.response.BaseResponse;
import com.drabevia.gangnam.dc.domain.response.StatusEnum;
import com.drabevia.gangnam.dc.domain.video.VideoOverviewView;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

/**
 * The metadata of a single video
 */
@ApiModel(description="Response for a single videos metadata")
public class ResponseVideoOverview extends BaseResponse {

    /**
     * Serialization id for this class; Java serialization compares it when reading back a stored
     * instance.
     */
    private static final long serialVersionUID = -5047749607631392575L;
    
    /** the video overview information */
    @JsonProperty("v")
    @ApiModelProperty(notes="Contains the metadata for the video overview", required=true, value="Video overview")
    private VideoOverviewView videoOverview;

    /**
     * No-argument constructor for Jackson; the overview stays null until setVideoOverview is
     * called.
     */
    public ResponseVideoOverview() {
    }

    /**
     * Status and message are handed to BaseResponse; the overview reference is kept as passed,
     * without copying.
     */
    public ResponseVideoOverview(final StatusEnum status, final String statusMessage, final VideoOverviewView videoOverview) {
        super(status, statusMessage);
        this.videoOverview = videoOverview;
    }

    public VideoOverviewView getVideoOverview() {
        return videoOverview;
    }

    public void setVideoOverview(final VideoOverviewView videoOverview) {
        this.videoOverview = videoOverview;
    }
}
