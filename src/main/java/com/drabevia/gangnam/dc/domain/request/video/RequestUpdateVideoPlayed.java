/*
 * Carries a progress report for one video play that has already started, sent within a session.
 * The play is identified by videoOverviewId together with dateCreated and the session id held by
 * BaseSessionRequest. The remaining fields are millisecond counters for buffering, playing,
 * pausing, seeking and each display mode, plus a per-quality time map, star and share flags, and
 * an optional end reason. Jackson fills it through the no-argument constructor and the setters,
 * while Java callers can use the full constructor.
 */
package com.drabevia.gangnam.dc.domain.request.video;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.drabevia.gangnam.common.domain.enums.ApplicationModeEnum;
import com.drabevia.gangnam.common.domain.enums.ClientEnum;
import com.drabevia.gangnam.common.domain.enums.LanguageEnum;
import com.drabevia.gangnam.dc.domain.request.BaseSessionRequest;
import com.drabevia.gangnam.dc.domain.video.DigitalAssetServerVariationEnum;
import com.drabevia.gangnam.dc.domain.video.VideoEndReasonEnum;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.Date;
import java.util.Map;

@ApiModel(description = "Updates the playing stats for the currently tracked video play.  The date created and session id define the video.  This should be called"
		+ " after 30 seconds of play, and then every 60 seconds until completion to track royalty payments for video plays correctly.")
public class RequestUpdateVideoPlayed extends BaseSessionRequest
{
	/**
	 * Has the same value as the other two video request classes. Java serialization checks it per
	 * class, so the repeat causes no clash.
	 */
	private static final long serialVersionUID = 4334912646115342172L;

	@JsonProperty("i")
	@ApiModelProperty(notes = "The video being played", required = true, value = "VideoOverview Id")
	private long videoOverviewId;

	/**
	 * java.util.Date is mutable and is held by reference. A caller that changes the Date after
	 * passing it in also changes this request.
	 */
	@JsonProperty("d")
	@ApiModelProperty(notes = "The date the video was started", required = true, value = "Date created")
	private Date dateCreated;

	/**
	 * Every counter is a primitive long, so a key missing from the JSON leaves its value at 0. No
	 * check ties the counters together: a playingMS of 30000 and a pausedMS of 5000 are stored as
	 * sent, whatever their sum.
	 */
	@JsonProperty("b")
	@ApiModelProperty(notes = "How long was spent buffering", required = true, value = "Buffering milliseconds")
	private long bufferingMS;

	@JsonProperty("p")
	@ApiModelProperty(notes = "How long was spent ", required = true, value = " milliseconds")
	private long playingMS;

	@JsonProperty("u")
	@ApiModelProperty(notes = "How long was spent ", required = true, value = " milliseconds")
	private long pausedMS;

	@JsonProperty("k")
	@ApiModelProperty(notes = "How long was spent ", required = true, value = " milliseconds")
	private long seekingMS;

	@JsonProperty("f")
	@ApiModelProperty(notes = "How long was spent ", required = true, value = " milliseconds")
	private long fullScreenMS;

	@JsonProperty("w")
	@ApiModelProperty(notes = "How long was spent ", required = true, value = " milliseconds")
	private long windowedMS;

	/**
	 * The two-letter key "mw" keeps this counter separate from "w", which is used for windowedMS.
	 */
	@JsonProperty("mw")
	@ApiModelProperty(notes = "How long was spent ", required = true, value = " milliseconds")
	private long miniWindowedMS;

	/**
	 * The values are boxed Longs, so a single entry may be null. The whole map is null when "mqts"
	 * is absent, and it is stored by reference without a copy.
	 */
	@JsonProperty("mqts")
	@ApiModelProperty(notes = "How long was spent ", required = true, value = " milliseconds")
	private Map<DigitalAssetServerVariationEnum, Long> mapQualityTimeSpent;

	/**
	 * Key "2" means second-screen time here. In RequestVideoPlayed and
	 * RequestPlayNextUsingPlayHistory the same key carries the queued-from support id. Keys are
	 * resolved per class, so a payload has to match the class it is read into.
	 */
	@JsonProperty("2")
	@ApiModelProperty(notes = "How long was spent ", required = true, value = " milliseconds")
	private long secondScreenMS;

	/**
	 * Primitive booleans default to false, so a missing "1" or "3" key reads as not starred or not
	 * shared.
	 */
	@JsonProperty("1")
	@ApiModelProperty(notes = "Was the video starred?", required = true, value = "Starred")
	private boolean starred;

	@JsonProperty("3")
	@ApiModelProperty(notes = "Was the video shared?", required = true, value = "Shared")
	private boolean shared;

	/**
	 * This is an enum reference, so it stays null when key "e" is absent. The annotation marks it
	 * as not required.
	 */
	@JsonProperty("e")
	@ApiModelProperty(notes = "The reason the video ended, or blank if not yet finished", required = false, value = "Video end reason")
	private VideoEndReasonEnum videoEndReason;

	public RequestUpdateVideoPlayed()
	{
		super();
	}

	/**
	 * Forwards the first ten arguments to BaseSessionRequest, then assigns each remaining argument
	 * straight to its field. The Date and the map are kept by reference.
	 */
	public RequestUpdateVideoPlayed(final ClientEnum client, final ApplicationModeEnum applicationMode,
			final String applicationVersion, final String applicationVersionDetail, final String retailerGuid,
			final String accessToken, final long sessionId, final short countryId, final LanguageEnum language,
			final int age, final long videoOverviewId, final Date dateCreated, final long bufferingMS,
			final long playingMS, final long pausedMS, final long seekingMS, final long fullScreenMS,
			final long windowedMS, final long miniWindowedMS, Map<DigitalAssetServerVariationEnum, Long> mapQualityTimeSpent, final long secondScreenMS, final boolean starred,
			final boolean shared, final VideoEndReasonEnum videoEndReason)
	{
		super(client, applicationMode, applicationVersion, applicationVersionDetail, retailerGuid, accessToken,
				sessionId, countryId, language, age);
		this.videoOverviewId = videoOverviewId;
		this.dateCreated = dateCreated;
		this.bufferingMS = bufferingMS;
		this.playingMS = playingMS;
		this.pausedMS = pausedMS;
		this.seekingMS = seekingMS;
		this.fullScreenMS = fullScreenMS;
		this.windowedMS = windowedMS;
		this.miniWindowedMS = miniWindowedMS;
		this.mapQualityTimeSpent = mapQualityTimeSpent;
		this.secondScreenMS = secondScreenMS;
		this.starred = starred;
		this.shared = shared;
		this.videoEndReason = videoEndReason;
	}

	public final long getVideoOverviewId()
	{
		return videoOverviewId;
	}

	public final void setVideoOverviewId(long videoOverviewId)
	{
		this.videoOverviewId = videoOverviewId;
	}

	public final Date getDateCreated()
	{
		return dateCreated;
	}

	public final void setDateCreated(Date dateCreated)
	{
		this.dateCreated = dateCreated;
	}

	public final long getBufferingMS()
	{
		return bufferingMS;
	}

	public final void setBufferingMS(long bufferingMS)
	{
		this.bufferingMS = bufferingMS;
	}

	public final long getPlayingMS()
	{
		return playingMS;
	}

	public final void setPlayingMS(long playingMS)
	{
		this.playingMS = playingMS;
	}

	public final long getPausedMS()
	{
		return pausedMS;
	}

	public final void setPausedMS(long pausedMS)
	{
		this.pausedMS = pausedMS;
	}

	public final long getSeekingMS()
	{
		return seekingMS;
	}

	public final void setSeekingMS(long seekingMS)
	{
		this.seekingMS = seekingMS;
	}

	public final long getFullScreenMS()
	{
		return fullScreenMS;
	}

	public final void setFullScreenMS(long fullScreenMS)
	{
		this.fullScreenMS = fullScreenMS;
	}

	public final long getWindowedMS()
	{
		return windowedMS;
	}

	public final void setWindowedMS(long windowedMS)
	{
		this.windowedMS = windowedMS;
	}

	public final long getSecondScreenMS()
	{
		return secondScreenMS;
	}

	public final void setSecondScreenMS(long secondScreenMS)
	{
		this.secondScreenMS = secondScreenMS;
	}

	public final boolean isStarred()
	{
		return starred;
	}

	public final void setStarred(boolean starred)
	{
		this.starred = starred;
	}

	public final boolean isShared()
	{
		return shared;
	}

	public final void setShared(boolean shared)
	{
		this.shared = shared;
	}

	public final VideoEndReasonEnum getVideoEndReason()
	{
		return videoEndReason;
	}

	public final void setVideoEndReason(VideoEndReasonEnum videoEndReason)
	{
		this.videoEndReason = videoEndReason;
	}

	/**
	 * Unlike the other accessors, this pair and the map pair below are not final, so a subclass
	 * can override them.
	 */
	public long getMiniWindowedMS()
	{
		return miniWindowedMS;
	}

	public void setMiniWindowedMS(long miniWindowedMS)
	{
		this.miniWindowedMS = miniWindowedMS;
	}

	public Map<DigitalAssetServerVariationEnum, Long> getMapQualityTimeSpent()
	{
		return mapQualityTimeSpent;
	}

	public void setMapQualityTimeSpent(Map<DigitalAssetServerVariationEnum, Long> mapQualityTimeSpent)
	{
		this.mapQualityTimeSpent = mapQualityTimeSpent;
	}

	/**
	 * Lists every field of this class first, then the inherited fields except
	 * applicationVersionDetail.
	 */
	@Override
	public String toString()
	{
		return "RequestUpdateVideoPlayed [videoOverviewId=" + videoOverviewId + ", dateCreated=" + dateCreated
				+ ", bufferingMS=" + bufferingMS + ", playingMS=" + playingMS + ", pausedMS=" + pausedMS
				+ ", seekingMS=" + seekingMS + ", fullScreenMS=" + fullScreenMS + ", windowedMS=" + windowedMS +
				", miniWindowedMS=" + miniWindowedMS + ", mapQualityTimeSpent=" + mapQualityTimeSpent +
				", secondScreenMS=" + secondScreenMS
				+ ", starred=" + starred + ", shared=" + shared + ", videoEndReason=" + videoEndReason
				+ ", accessToken=" + accessToken + ", sessionId=" + sessionId + ", countryId=" + countryId
				+ ", language=" + language + ", age=" + age + ", client=" + client + ", applicationMode="
				+ applicationMode + ", applicationVersion=" + applicationVersion + ", retailerGuid=" + retailerGuid
				+ "]";
	}
}
