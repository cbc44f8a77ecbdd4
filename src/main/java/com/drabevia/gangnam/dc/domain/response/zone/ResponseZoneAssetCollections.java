/*
 * Lists the asset collections that belong to one zone, sent with the BaseResponse status and
 * message; Jackson maps the list to the key a.
 */
package com.drabevia.gangnam.dc.domain.response.zone;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.drabevia.gangnam.dc.domain.response.BaseResponse;
import com.drabevia.gangnam.dc.domain.response.StatusEnum;
import com.drabevia.gangnam.dc.domain.zone.ZoneCollectionAssetView;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.List;

/**
 * The asset collections that belong in a zone
 */
@ApiModel(description="Wraps information about the asset collections that belong on a single zone")
public class ResponseZoneAssetCollections extends BaseResponse {
    
    private static final long serialVersionUID = 4619121525428586610L;

    /** the zone assets for the message */
    @JsonProperty("a")
    @ApiModelProperty(notes="The assets that make-up this zone", required=true, value="Zone assets")
    private List<ZoneCollectionAssetView> zoneAssets;

    /**
     * Empty constructor for Jackson; zoneAssets stays null until set.
     */
    public ResponseZoneAssetCollections() {
    }

    /**
     * Keeps the passed list reference, so a caller's later changes to that list appear in the
     * response.
     */
    public ResponseZoneAssetCollections(final StatusEnum status, final String statusMessage, final List<ZoneCollectionAssetView> zoneAssets) {
        super(status, statusMessage);
        this.zoneAssets = zoneAssets;
    }

    /**
     * Final, so subclasses cannot change how the list is exposed; it returns the stored reference,
     * not a copy.
     */
    public final List<ZoneCollectionAssetView> getZoneAssets() {
        return zoneAssets;
    }

    public final void setZoneAssets(final List<ZoneCollectionAssetView> zoneAssets) {
        this.zoneAssets = zoneAssets;
    }
}
