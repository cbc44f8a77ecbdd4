/*
 * A serializable data holder for one row of a zone, built by the full constructor or by the
 * no-argument constructor and setters. Jackson writes each private field under the short key of
 * its JsonProperty annotation, including the row's list of CollectionAssetView items and its
 * RenderTypeEnum. Only title and autoRandomise are marked optional, and nothing here checks the
 * required ones.
 */
package com.drabevia.gangnam.dc.domain.zone;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.drabevia.gangnam.common.domain.enums.RenderTypeEnum;
import com.drabevia.gangnam.dc.domain.collection.CollectionAssetView;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.List;

/**
 * One row of a zone: a titled collection of assets and how it is drawn. Compact JSON keys, as in
 * the other views.
 */
@ApiModel(description = "A row of a zone: a titled collection of assets with the way it should be rendered")
public class ZoneCollectionAssetView implements Serializable
{
  /**
   * Changing this makes copies serialized with the old value fail to read.
   */
  private static final long serialVersionUID = -4411625209317398650L;

  /**
   * Leaves every field null, including autoRandomise, which then defers to the zone's setting.
   */
  public ZoneCollectionAssetView() {}

  /**
   * Stores the list reference as given, so later changes to that list show in this view.
   */
  public ZoneCollectionAssetView(String title, String titleForAnalytics, RenderTypeEnum renderType, Boolean autoRandomise, List<CollectionAssetView> collectionAsset)
  {
    this.title = title;
    this.titleForAnalytics = titleForAnalytics;
    this.renderType = renderType;
    this.autoRandomise = autoRandomise;
    this.collectionAsset = collectionAsset;
  }

  @JsonProperty("t")
  @ApiModelProperty(value = "Title", required = false, notes = "The title shown above the row, if any")
  private String title;

  @JsonProperty("ta")
  @ApiModelProperty(value = "Title for analytics", required = true, notes = "A worldwide identifier for the row that shouldn't be shown to users but used for tracking like Google Analytics")
  private String titleForAnalytics;

  /**
   * An enum, which Jackson by default writes as its constant name.
   */
  @JsonProperty("rt")
  @ApiModelProperty(value = "Render type", required = true, notes = "How the row is drawn: LARGE or SMALL items")
  private RenderTypeEnum renderType;

  /**
   * A Boolean so that null can mean "use the zone's setting".
   */
  @JsonProperty("ar")
  @ApiModelProperty(value = "Auto randomise", required = false, notes = "Should the items of this row be shuffled on the client? If not set the zone's setting applies")
  private Boolean autoRandomise;

  @JsonProperty("ca")
  @ApiModelProperty(value = "Collection assets", required = true, notes = "The assets of the row, in display order")
  private List<CollectionAssetView> collectionAsset;

  public final String getTitle() {
    return title;
  }

  public final void setTitle(String title) {
    this.title = title;
  }

  public final String getTitleForAnalytics() {
    return titleForAnalytics;
  }

  public final void setTitleForAnalytics(String titleForAnalytics) {
    this.titleForAnalytics = titleForAnalytics;
  }

  public final RenderTypeEnum getRenderType() {
    return renderType;
  }

  public final void setRenderType(RenderTypeEnum renderType) {
    this.renderType = renderType;
  }

  /**
   * May return null; resolve null to the zone's autoRandomise before unboxing, since unboxing null
   * throws NullPointerException.
   */
  public final Boolean getAutoRandomise() {
    return autoRandomise;
  }

  public final void setAutoRandomise(Boolean autoRandomise) {
    this.autoRandomise = autoRandomise;
  }

  /**
   * Returns the stored list itself, so a caller that changes it changes this row.
   */
  public final List<CollectionAssetView> getCollectionAsset() {
    return collectionAsset;
  }

  public final void setCollectionAsset(List<CollectionAssetView> collectionAsset) {
    this.collectionAsset = collectionAsset;
  }

  @Override
  public String toString()
  {
    // Includes the whole asset list through each element's toString, so rows with many assets give
    // long strings.
    return "ZoneCollectionAssetView [title=" + title + ", titleForAnalytics=" + titleForAnalytics + ", renderType=" + renderType
        + ", autoRandomise=" + autoRandomise + ", collectionAsset=" + collectionAsset + "]";
  }
}
