/*
 * Data carrier for one video sent to clients as JSON: Jackson writes each field under a short key
 * such as "i" or "720p", and Swagger annotations describe the model. Values arrive either through
 * the full constructor or, after the no-argument constructor, through setters. Identity rests on
 * id alone, since equals and hashCode ignore every other field, so two views with the same id but
 * different links count as the same video in sets and maps.
 */
package com.drabevia.gangnam.dc.domain.video;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

@ApiModel(description = "Basic info for a video including images and the URL's for different stream qualities")
public class VideoOverviewView implements Serializable {
    private static final long serialVersionUID = -6314828869136750805L;

    /**
     * The JsonProperty names, not the Java field names, form the JSON keys, so renaming one
     * changes the wire format.
     */
    @JsonProperty(value = "i")
    @ApiModelProperty(notes = "The VideoOverview Id used for reporting and metadata lookups", required = true, value = "Id")
    private long id;

    @JsonProperty(value = "a")
    @ApiModelProperty(notes = "The full display artist for the video", required = true, value = "Artist")
    private String artist;

    /**
     * Primitive long, so an unset primary artist id reads as 0 rather than null, unlike the String
     * fields.
     */
    @JsonProperty(value = "paid")
    @ApiModelProperty(notes = "The primary artist id for the video", required = true, value = "Primary Artist Id")
    private long primaryArtistId;

    @JsonProperty(value = "pa")
    @ApiModelProperty(notes = "The primary artist for the video", required = true, value = "Primary Artist")
    private String primaryArtist;

    @JsonProperty(value = "t")
    @ApiModelProperty(notes = "The title for this video", required = true, value = "Title")
    private String title;

    /**
     * Boxed Long so a missing duration can be null; getDuration may then return null, and unboxing
     * it into a long would throw a NullPointerException.
     */
    @JsonProperty(value = "d")
    @ApiModelProperty(notes = "The video length in milliseconds", required = true, value = "Duration")
    private Long duration;

    @JsonProperty(value = "lo")
    @ApiModelProperty(notes = "The streaming link for the SD low quality file", required = true, value = "Url - SD low")
    private String sdLow;

    @JsonProperty(value = "med")
    @ApiModelProperty(notes = "The streaming link for the SD medium quality file", required = true, value = "Url - SD medium")
    private String sdMed;

    @JsonProperty(value = "hi")
    @ApiModelProperty(notes = "The streaming link for the SD high quality file", required = true, value = "Url - SD high")
    private String sdHigh;

    /**
     * The HD and 4k links are marked optional in the API model and may be left null.
     */
    @JsonProperty(value = "720p")
    @ApiModelProperty(notes = "The streaming link for the HD 720P quality file", required = false, value = "Url - HD 720p")
    private String hd720p;

    @JsonProperty(value = "1080p")
    @ApiModelProperty(notes = "The streaming link for the HD 1080P quality file", required = false, value = "Url - HD 1080p")
    private String hd1080p;

    @JsonProperty(value = "4k")
    @ApiModelProperty(notes = "The streaming link for the 4k quality file", required = false, value = "Url - 4k")
    private String fourK;

    /**
     * Public, unlike the other fields, so it can be written directly as well as through
     * setAgeRating.
     */
    @JsonProperty(value = "z")
    @ApiModelProperty(notes = "The age rating for the video", required = true, value = "Age rating")
    public int ageRating;

    /**
     * The four image URLs are not constructor parameters and have only setters here; Jackson still
     * writes them because a JsonProperty annotation on a private field makes that field visible
     * for serialization.
     */
    @JsonProperty(value = "upl")
    @ApiModelProperty(notes = "The image to use for placements requiring a large promotional image", required = false, value = "Image Url - Promotional large")
    private String imageURLPromoLarge;

    @JsonProperty(value = "ups")
    @ApiModelProperty(notes = "The image to use for placements requiring a small promotional image", required = false, value = "Image Url - Promotional small")
    private String imageURLPromoSmall;

    @JsonProperty(value = "ul")
    @ApiModelProperty(notes = "The image to use for placements requiring a large screenshot image", required = true, value = "Image Url - Screenshot large")
    private String imageURLScreenshotLarge;

    @JsonProperty(value = "us")
    @ApiModelProperty(notes = "The image to use for placements requiring a small screenshot image", required = true, value = "Image Url - Screenshot small")
    private String imageURLScreenshotSmall;

    /**
     * Nothing in this class applies the HTTP default the note mentions; an unset protocol stays
     * null here.
     */
    @JsonProperty(value = "pro")
    @ApiModelProperty(notes = "Defines the protocol used to stream this file, defaulting to HTTP if not set.  This could be RTSP for example for real time streaming", required = false, value = "Protocal")
    private String protocol;

    @JsonProperty(value = "das")
    @ApiModelProperty(notes = "The digital asset server the links for this video (HLS, MP4, RTSP etc.) are using", required = true, value = "Digital asset server ud")
    private int digitalAssetServerId;

    /**
     * Primitive boolean and int fields default to false and 0 when JSON omits "hb" or "das".
     */
    @JsonProperty(value = "hb")
    @ApiModelProperty(notes = "Does this video contain borders encoded into the file?  In the client we can zoom on 4:3 videos with borders to make them look 16:9", required = true, value = "Has borders")
    private boolean hasBorders;

    /**
     * Lets Jackson create an empty instance before filling its fields from JSON.
     */
    public VideoOverviewView() {
    }

    /**
     * Sets every field except the four image URLs, which need their own setters afterwards;
     * arguments are stored exactly as given, without checks.
     */
    public VideoOverviewView(long id, String artist, long primaryArtistId, String primaryArtist, String title, Long duration, String sdLow, String sdMed, String sdHigh, String hd720p, String hd1080p, String fourK, int ageRating, String protocol, int digitalAssetServerId, boolean hasBorders) {
        this.id = id;
        this.artist = artist;
        this.primaryArtistId = primaryArtistId;
        this.primaryArtist = primaryArtist;
        this.title = title;
        this.duration = duration;
        this.sdLow = sdLow;
        this.sdMed = sdMed;
        this.sdHigh = sdHigh;
        this.hd720p = hd720p;
        this.hd1080p = hd1080p;
        this.fourK = fourK;
        this.ageRating = ageRating;
        this.protocol = protocol;
        this.digitalAssetServerId = digitalAssetServerId;
        this.hasBorders = hasBorders;
    }

    public final long getId() {
        return this.id;
    }

    public final void setId(long id) {
        this.id = id;
    }

    public final String getArtist() {
        return this.artist;
    }

    public final void setArtist(String artist) {
        this.artist = artist;
    }

    public long getPrimaryArtistId() {
        return this.primaryArtistId;
    }

    public void setPrimaryArtistId(long primaryArtistId) {
        this.primaryArtistId = primaryArtistId;
    }

    public String getPrimaryArtist() {
        return this.primaryArtist;
    }

    public void setPrimaryArtist(String primaryArtist) {
        this.primaryArtist = primaryArtist;
    }

    public final String getTitle() {
        return this.title;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final Long getDuration() {
        return this.duration;
    }

    public final void setDuration(Long duration) {
        this.duration = duration;
    }

    public final String getSdLow() {
        return this.sdLow;
    }

    public final void setSdLow(String sdLow) {
        this.sdLow = sdLow;
    }

    public final String getSdMed() {
        return this.sdMed;
    }

    public final void setSdMed(String sdMed) {
        this.sdMed = sdMed;
    }

    public final String getSdHigh() {
        return this.sdHigh;
    }

    public final void setSdHigh(String sdHigh) {
        this.sdHigh = sdHigh;
    }

    public final String getHd720p() {
        return this.hd720p;
    }

    public final void setHd720p(String hd720p) {
        this.hd720p = hd720p;
    }

    public final String getHd1080p() {
        return this.hd1080p;
    }

    public final void setHd1080p(String hd1080p) {
        this.hd1080p = hd1080p;
    }

    public final String getFourK() {
        return this.fourK;
    }

    public final void setFourK(String fourK) {
        this.fourK = fourK;
    }

    public final int getAgeRating() {
        return ageRating;
    }

    public final void setAgeRating(int ageRating) {
        this.ageRating = ageRating;
    }

    public String getProtocol() {
        return protocol;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public int getDigitalAssetServerId() {
        return digitalAssetServerId;
    }

    public void setDigitalAssetServerId(int digitalAssetServerId) {
        this.digitalAssetServerId = digitalAssetServerId;
    }

    public boolean isHasBorders() {
        return hasBorders;
    }

    public void setHasBorders(boolean hasBorders) {
        this.hasBorders = hasBorders;
    }

    public void setImageURLPromoLarge(String imageURLPromoLarge) {
        this.imageURLPromoLarge = imageURLPromoLarge;
    }

    public void setImageURLPromoSmall(String imageURLPromoSmall) {
        this.imageURLPromoSmall = imageURLPromoSmall;
    }

    public void setImageURLScreenshotLarge(String imageURLScreenshotLarge) {
        this.imageURLScreenshotLarge = imageURLScreenshotLarge;
    }

    public void setImageURLScreenshotSmall(String imageURLScreenshotSmall) {
        this.imageURLScreenshotSmall = imageURLScreenshotSmall;
    }

    /**
     * Builds a display label from artist, " - " and title, so artist "A" with title "B" gives "A -
     * B"; a null part appears as the text null through string concatenation.
     */
    public String getVzIdent() {
        return artist + " - " + title;
    }

    @Override
    public String toString() {
        // Lists every field except primaryArtistId and primaryArtist.
        return "VideoOverviewView [id=" + id + ", artist=" + artist + ", title=" + title + ", duration=" + duration + ", sdLow=" + sdLow + ", sdMed=" + sdMed + ", sdHigh=" + sdHigh + ", hd720p=" + hd720p + ", hd1080p=" + hd1080p + ", fourK=" + fourK + ", ageRating=" + ageRating + ", imageURLPromoLarge=" + imageURLPromoLarge + ", imageURLPromoSmall=" + imageURLPromoSmall
                + ", imageURLScreenshotLarge=" + imageURLScreenshotLarge + ", imageURLScreenshotSmall=" + imageURLScreenshotSmall
                + ", protocol=" + protocol + ", digitalAssetServerId=" + digitalAssetServerId + ", hasBorders=" + hasBorders + "]";
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        // Derived only from id, matching equals: the high 32 bits are XORed into the low ones (>>>
        // binds tighter than ^) and the result is added to 31, so id 5 gives 36 and id 0 gives 31.
        return prime + (int) (this.id ^ this.id >>> 32);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Exact class comparison rather than instanceof, so an instance of a subclass never equals
        // a VideoOverviewView, even with the same id.
        if (this.getClass() != obj.getClass())
            return false;
        VideoOverviewView other = (VideoOverviewView) obj;
        // Only id decides equality; titles, links and image URLs play no part.
        if (this.id != other.id)
            return false;
        return true;
    }
}
