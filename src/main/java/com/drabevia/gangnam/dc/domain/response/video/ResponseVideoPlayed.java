/*
 * Answers a request to play a video: besides the BaseResponse status and message it can carry the
 * time the play started and whether the video is encoded with black borders, under the JSON keys d
 * and hb. A status-only constructor lets a caller reply without play details, and a four-argument
 * one fills both fields; the empty one serves Jackson.
 */
package com.drabevia.gangnam.dc.domain.response.video;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.drabevia.gangnam.dc.domain.response.BaseResponse;
import com.drabevia.gangnam.dc.domain.response.StatusEnum;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.Date;

/**
 * The response to a client requesting to play a video
 */
@ApiModel(description="The response when the user requests to play a video.  Returns if the video is available to be played as well as information about the video.")
public class ResponseVideoPlayed extends BaseResponse {

    private static final long serialVersionUID = -6477317562502919999L;
    
    /** the date created that the video played */
    @JsonProperty("d")
    @ApiModelProperty(notes="The date the video play was started", required=true, value="Date created")
    private Date dateCreated;
    
    /** true means the video has black borders */
    @JsonProperty("hb")
    @ApiModelProperty(notes="Indicates if this video is encoded with black borders (pillarboxed or letterboxed)", required=true, value="Has borders")
    private boolean hasBorders;

    /**
     * Empty constructor for Jackson; the date starts null and hasBorders starts false.
     */
    public ResponseVideoPlayed() {
    }

    /**
     * Status-only form: dateCreated stays null and hasBorders stays false, the same value a
     * borderless video would send.
     */
    public ResponseVideoPlayed(final StatusEnum status, final String statusMessage) {
        super(status, statusMessage);
    }

    /**
     * The Date reference is stored without copying, so mutating that Date afterwards changes what
     * this response reports.
     */
    public ResponseVideoPlayed(final StatusEnum status, final String statusMessage, final Date dateCreated, final boolean hasBorders) {
        super(status, statusMessage);
        this.dateCreated = dateCreated;
        this.hasBorders = hasBorders;
    }

    public Date getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(final Date dateCreated) {
        this.dateCreated = dateCreated;
    }

    /**
     * Named isHasBorders so bean-style tools see a boolean property called hasBorders; Jackson
     * still writes it under the key hb from the field annotation.
     */
    public boolean isHasBorders() {
        return hasBorders;
    }

    public void setHasBorders(final boolean hasBorders) {
        this.hasBorders = hasBorders;
    }
}
