/*
 * Combines a play response with the video being played: beside the BaseResponse status and message
 * it holds the play start time under key d and the video overview under key v. Unlike
 * ResponseVideoPlayed it carries no border flag and returns the overview itself. A status-only
 * constructor or one that fills both fields may be used, while the no-argument one serves Jackson.
 */
package com.drabevia.gangnam.dc.domain.response.video;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.drabevia.gangnam.dc.domain.response.BaseResponse;
import com.drabevia.gangnam.dc.domain.response.StatusEnum;
import com.drabevia.gangnam.dc.domain.video.VideoOverviewView;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.Date;

/**
 * The wrapper for the video played and video overview
 */
@ApiModel(description="Wrapper object containing a video played response and the video overview being played")
public class ResponseVideoPlayedWithVideoOverview extends BaseResponse {

    /**
     * Serialization id checked by Java serialization when reading back a stored instance of this
     * class.
     */
    private static final long serialVersionUID = -6477317562502919999L;

    /** the date created that the video played */
    @JsonProperty("d")
    @ApiModelProperty(notes="The date the video play was started", required=true, value="Date created")
    private Date dateCreated;
    
    /** the video overview that is being played */
    @JsonProperty("v")
    @ApiModelProperty(notes="The video overview that is being played", required=true, value="Video overview")
    private VideoOverviewView videoOverview;

    /**
     * Empty constructor for Jackson; both fields start null and are filled from the d and v keys.
     */
    public ResponseVideoPlayedWithVideoOverview() {
    }

    /**
     * Status-only form: dateCreated and videoOverview both remain null.
     */
    public ResponseVideoPlayedWithVideoOverview(final StatusEnum status, final String statusMessage) {
        super(status, statusMessage);
    }

    /**
     * Both the Date and the overview are kept by reference, not copied; status and message go to
     * BaseResponse.
     */
    public ResponseVideoPlayedWithVideoOverview(final StatusEnum status, final String statusMessage, final Date dateCreated, final VideoOverviewView videoOverview) {
        super(status, statusMessage);
        this.dateCreated = dateCreated;
        this.videoOverview = videoOverview;
    }

    public Date getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(final Date dateCreated) {
        this.dateCreated = dateCreated;
    }

    public VideoOverviewView getVideoOverview() {
        return videoOverview;
    }

    public void setVideoOverview(final VideoOverviewView videoOverview) {
        this.videoOverview = videoOverview;
    }
}
