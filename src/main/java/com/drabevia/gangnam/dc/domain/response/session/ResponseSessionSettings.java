/*
 * Carries the session-wide settings a client reads: a database version number, the current
 * editorial publish id, a map of advert settings keyed by placement, and a video-of-the-day id,
 * along with the status and message held by BaseResponse. Jackson writes and reads each field
 * under the short key given by its @JsonProperty, so renaming a Java field leaves the JSON shape
 * unchanged, while changing a key changes what clients must parse. The Swagger annotations only
 * describe the model for API documentation. Server code fills it through the six-argument
 * constructor; the no-argument constructor and the setters serve deserialization.
 */
package com.drabevia.gangnam.dc.domain.response.session;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.drabevia.gangnam.dc.domain.advert.AdvertPlacementEnum;
import com.drabevia.gangnam.dc.domain.advert.AdvertView;
import com.drabevia.gangnam.dc.domain.response.BaseResponse;
import com.drabevia.gangnam.dc.domain.response.StatusEnum;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.Map;

/**
 * container for basic drabevia system settings that the client may need to refer to during its lifetime.
 * 
 */
@ApiModel(description="Contains all the settings for a users session, such as the current editorial id and the advertising settings to be used.")
public class ResponseSessionSettings extends BaseResponse {
    
    /**
     * Fixed serialization id; Java serialization compares it when reading back a stored instance,
     * and changing it makes earlier serialized forms unreadable.
     */
    private static final long serialVersionUID = 1206533192554906212L;

    /** database version */
    @JsonProperty("db")
    @ApiModelProperty(notes="The drabevia database version.  This field allows DrabeVia to force the client to download new DB versions."
            + "  We require this if we build new features into the database that require new schemas etc.  The idea is we increment the DB version number, "
            + "all clients then are forced to re-download the SQLite DB to replace the version they have.  Note 'replace' is not a straight overwrite, we should something smart "
            + "like attempt to restore any old data from previous versions.", required=true, value="drabeViaDBVersion")
    private int drabeViaDBVersion;
    
    /** current editorial publish id */
    @JsonProperty("c")
    @ApiModelProperty(notes="As content teams publish new editorial content, the client will be notified of the new id so it can invalidate any local data caches it may be using", required=true, value="Current editorial publish id")
    private long currentEditorialPublishId;
    
    /** advert settings */
    @JsonProperty("a")
    @ApiModelProperty(notes="The advert settings stored in a Map using the AdvertPlacementEnum as the key.  This tells the client "
            + "how to configure the advertising for the different components of the application", required=true, value="Advert settings")
    private Map<AdvertPlacementEnum, AdvertView> advertSettings;
    
    /** video of the day id */
    @JsonProperty("votd")
    @ApiModelProperty(notes="The video to be played as \"Video of the Day\"", required=true, value="'Video of the Day' Id")
    private long votdVideoOverviewId;

    /**
     * Leaves every field at its Java default (0 for the numbers, null for the map), so Jackson can
     * create the object first and then fill the fields from the JSON keys.
     */
    public ResponseSessionSettings() {
        // needed for JSON
    }
    
    /**
     * Argument order differs from field order: the database version comes last, after the
     * video-of-the-day id, so positional int and long arguments must follow this signature
     * exactly; status and message are handed to BaseResponse.
     */
    public ResponseSessionSettings(final StatusEnum status, final String statusMessage, final long currentEditorialPublishId, final Map<AdvertPlacementEnum, AdvertView> advertSettings, final long votdVideoOverviewId, final int drabeViaDBVersion) {
        super(status, statusMessage);
        this.currentEditorialPublishId = currentEditorialPublishId;
        this.advertSettings = advertSettings;
        this.votdVideoOverviewId = votdVideoOverviewId;
        this.drabeViaDBVersion = drabeViaDBVersion;
    }

    public final long getCurrentEditorialPublishId() {
        return currentEditorialPublishId;
    }

    public final void setCurrentEditorialPublishId(final long currentEditorialPublishId) {
        this.currentEditorialPublishId = currentEditorialPublishId;
    }

    /**
     * Returns the stored map itself rather than a copy, so changes a caller makes to it are seen
     * by this response.
     */
    public final Map<AdvertPlacementEnum, AdvertView> getAdvertSettings() {
        return advertSettings;
    }

    public final void setAdvertSettings(final Map<AdvertPlacementEnum, AdvertView> advertSettings) {
        this.advertSettings = advertSettings;
    }
    
    public final long getVotdVideoOverviewId() {
        return votdVideoOverviewId;
    }

    public final void setVotdVideoOverviewId(final long votdVideoOverviewId) {
        this.votdVideoOverviewId = votdVideoOverviewId;
    }

    public int getDrabeViaDBVersion() {
        return drabeViaDBVersion;
    }

    public void setDrabeViaDBVersion(int drabeViaDBVersion) {
        this.drabeViaDBVersion = drabeViaDBVersion;
    }
}
