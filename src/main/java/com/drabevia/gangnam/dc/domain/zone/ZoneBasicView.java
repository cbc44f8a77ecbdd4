/*
 * A serializable data holder for one zone's summary, filled either by the full constructor or by
 * the no-argument constructor and setters. Jackson maps each private field to the short key in its
 * JsonProperty annotation, and the Swagger annotations describe the same fields for the API
 * documentation. Nothing here validates values: any field may stay at its default of 0, false or
 * null.
 */
package com.drabevia.gangnam.dc.domain.zone;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

/**
 * Summary of a zone as shown in the zone carousel. Compact JSON keys, as in the other views;
 * changing any name breaks existing clients.
 */
@ApiModel(description = "Basic information for a zone")
public class ZoneBasicView implements Serializable
{
  /**
   * Fixes the Java serialization identity; changing it makes copies serialized with the old value
   * fail to read.
   */
  private static final long serialVersionUID = 3650287011745236413L;

  /**
   * Leaves the ids at 0, the flags false and the strings null; the no-argument form also lets
   * Jackson create the object before filling its fields.
   */
  public ZoneBasicView() {}

  /**
   * Sets all seven fields, in the same order as the JSON keys i, t, zt, n, col, sos and ar.
   */
  public ZoneBasicView(long id, long zoneTypeId, String zoneType, String name, String colourHex, boolean selectedOnStartup, boolean autoRandomise)
  {
    this.id = id;
    this.zoneTypeId = zoneTypeId;
    this.zoneType = zoneType;
    this.name = name;
    this.colourHex = colourHex;
    this.selectedOnStartup = selectedOnStartup;
    this.autoRandomise = autoRandomise;
  }

  /**
   * A primitive long, so a payload without the i key reads as 0 rather than null.
   */
  @JsonProperty("i")
  @ApiModelProperty(value = "Id", required = true, notes = "The id of the zone, used to request its asset collections")
  private long id;

  /**
   * Clients key state kept per zone (such as scroll positions) by this id.
   */
  @JsonProperty("t")
  @ApiModelProperty(value = "Zone type id", required = true, notes = "The ZoneTypeId of the zone")
  private long zoneTypeId;

  @JsonProperty("zt")
  @ApiModelProperty(value = "Zone type", required = true, notes = "The ZoneType name for the zone. This is a worldwide identifier and shouldn't be shown to users but used for tracking like Google Analytics")
  private String zoneType;

  @JsonProperty("n")
  @ApiModelProperty(value = "Name", required = true, notes = "The name of the zone")
  private String name;

  /**
   * In the #RRGGBB form, e.g. "#E91E63".
   */
  @JsonProperty("col")
  @ApiModelProperty(value = "Colour", required = true, notes = "The colour of the zone as a hex string, e.g. #E91E63")
  private String colourHex;

  /**
   * A primitive, so a payload without sos reads as false; if no zone sets it, none is marked as
   * the first.
   */
  @JsonProperty("sos")
  @ApiModelProperty(value = "Selected on startup", required = true, notes = "Is this the zone to show first when the zones are displayed?")
  private boolean selectedOnStartup;

  /**
   * Applies to each row of the zone that does not set its own value.
   */
  @JsonProperty("ar")
  @ApiModelProperty(value = "Auto randomise", required = true, notes = "Should the items of this zone's rows be shuffled on the client?")
  private boolean autoRandomise;

  /**
   * Getters and setters are final, so subclasses cannot change how a field is read or written.
   */
  public final long getId() {
    return id;
  }

  public final void setId(long id) {
    this.id = id;
  }

  public final long getZoneTypeId() {
    return zoneTypeId;
  }

  public final void setZoneTypeId(long zoneTypeId) {
    this.zoneTypeId = zoneTypeId;
  }

  public final String getZoneType() {
    return zoneType;
  }

  public final void setZoneType(String zoneType) {
    this.zoneType = zoneType;
  }

  public final String getName() {
    return name;
  }

  public final void setName(String name) {
    this.name = name;
  }

  public final String getColourHex() {
    return colourHex;
  }

  public final void setColourHex(String colourHex) {
    this.colourHex = colourHex;
  }

  public final boolean isSelectedOnStartup() {
    return selectedOnStartup;
  }

  public final void setSelectedOnStartup(boolean selectedOnStartup) {
    this.selectedOnStartup = selectedOnStartup;
  }

  public final boolean isAutoRandomise() {
    return autoRandomise;
  }

  public final void setAutoRandomise(boolean autoRandomise) {
    this.autoRandomise = autoRandomise;
  }

  @Override
  public String toString()
  {
    // Uses the Java field names, not the JSON keys, e.g. id=7 rather than i=7, so its output does
    // not match the wire form.
    return "ZoneBasicView [id=" + id + ", zoneTypeId=" + zoneTypeId + ", zoneType=" + zoneType + ", name=" + name + ", colourHex=" + colourHex
        + ", selectedOnStartup=" + selectedOnStartup + ", autoRandomise=" + autoRandomise + "]";
  }
}
