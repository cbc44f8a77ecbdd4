/*
 * Holds the zones to display under JSON key z, plus the BaseResponse status and message. The class
 * is final and has no setter, so only the constructors or Jackson assign the list.
 */
package com.drabevia.gangnam.dc.domain.response.zone;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.drabevia.gangnam.dc.domain.response.BaseResponse;
import com.drabevia.gangnam.dc.domain.response.StatusEnum;
import com.drabevia.gangnam.dc.domain.zone.ZoneBasicView;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.List;

/**
 * Contains all of the zones to be shown
 * 
 */
@ApiModel(description="Contains all the zones to be shown")
public final class ResponseZones extends BaseResponse {
    
    private static final long serialVersionUID = 5737992764977279340L;
    
    /** the zones */
    @JsonProperty("z")
    @ApiModelProperty(notes="The zones to be displayed to the user", required=true, value="Zones")
    private List<ZoneBasicView> zones;
    
    /**
     * Needed by Jackson to build an instance before filling the zones field from the z key.
     */
    public ResponseZones() {
        // for JSON mapper
    }
    
    public ResponseZones(final StatusEnum status, final String statusMessage, final List<ZoneBasicView> zones) {
        super(status, statusMessage);
        this.zones = zones;
    }

    /**
     * Does not pass a status or message, so those keep whatever BaseResponse's no-argument
     * constructor gives them.
     */
    public ResponseZones(final List<ZoneBasicView> zones) {
        this.zones = zones;
    }

    public final List<ZoneBasicView> getZones() {
        return zones;
    }

    @Override
    public String toString() {
        // Appends BaseResponse's own toString output after the zones list, which prints as null
        // when unset.
        return "ResponseZones [zones=" + zones + ", toString()=" + super.toString() + "]";
    }
}
