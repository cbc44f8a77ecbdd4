/*
 * Carries the request a client sends when a video starts, which is used to check the rights to
 * play it and to log its start. Beyond the BaseSessionRequest fields, it names the video, where it
 * was queued from with an optional support id, why it started, and a free-form extra-info string.
 * Its keys "1", "2" and "3" hold the same fields as in RequestPlayNextUsingPlayHistory, so the two
 * classes share that part of the wire format.
 */
package com.drabevia.gangnam.dc.domain.request.video;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.drabevia.gangnam.common.domain.enums.ApplicationModeEnum;
import com.drabevia.gangnam.common.domain.enums.ClientEnum;
import com.drabevia.gangnam.common.domain.enums.LanguageEnum;
import com.drabevia.gangnam.dc.domain.request.BaseSessionRequest;
import com.drabevia.gangnam.dc.domain.video.VideoQueuedFromEnum;
import com.drabevia.gangnam.dc.domain.video.VideoStartReasonEnum;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

@ApiModel(description = "Every time a video is started it must be checked for rights to play. "
		+ "This also logs the initial video play")
public class RequestVideoPlayed extends BaseSessionRequest
{
	private static final long serialVersionUID = 4334912646115342172L;

	/**
	 * This is a primitive long, so a request without key "i" deserializes with videoOverviewId 0
	 * rather than failing.
	 */
	@JsonProperty("i")
	@ApiModelProperty(notes = "The video being played", required = true, value = "VideoOverview Id")
	private long videoOverviewId;

	@JsonProperty("1")
	@ApiModelProperty(notes = "Indicates where the video play originated from", required = true, value = "Video queued from")
	private VideoQueuedFromEnum videoQueuedFrom;

	/**
	 * When key "2" is absent this reads as 0, the same as in RequestPlayNextUsingPlayHistory.
	 */
	@JsonProperty("2")
	@ApiModelProperty(notes = "An optional Id that when used with the queued from, explains the full context of the video origin.  For example that playlist (from) "
			+ "if Id 15 (support id) was requested by the user", required = false, value = "Video queued from support id")
	private long videoQueuedFromSupportId;

	@JsonProperty("3")
	@ApiModelProperty(notes = "Why the video started?", required = true, value = "Video start reason")
	private VideoStartReasonEnum videoStartReason;
	
	/**
	 * Kept as one raw string. Nothing here splits the pipe-delimited pairs, so parsing and
	 * validation fall to the code that reads it, and a string such as two pairs joined by '|' is
	 * stored unchanged.
	 */
	@JsonProperty("xi")
	@ApiModelProperty(notes = "Extra information for the video play in the format of key/value pairs using the | delimiter", required = true, value = "Extra info")
	private String extraInfo;

	public RequestVideoPlayed()
	{
		super();
	}

	/**
	 * Unlike the other request classes, these parameters are not final, but the behaviour is the
	 * same. The first ten go to BaseSessionRequest, and the rest are assigned as given, with no
	 * null checks.
	 */
	public RequestVideoPlayed(ClientEnum client, ApplicationModeEnum applicationMode, String applicationVersion,
			String applicationVersionDetail, String retailerGuid, String accessToken, long sessionId, short countryId,
			LanguageEnum language, int age, long videoOverviewId, VideoQueuedFromEnum videoQueuedFrom,
			long videoQueuedFromSupportId, VideoStartReasonEnum videoStartReason, String extraInfo)
	{
		super(client, applicationMode, applicationVersion, applicationVersionDetail, retailerGuid, accessToken,
				sessionId, countryId, language, age);
		this.videoOverviewId = videoOverviewId;
		this.videoQueuedFrom = videoQueuedFrom;
		this.videoQueuedFromSupportId = videoQueuedFromSupportId;
		this.videoStartReason = videoStartReason;
		this.extraInfo = extraInfo;
	}

	public final long getVideoOverviewId()
	{
		return videoOverviewId;
	}

	public final void setVideoOverviewId(long videoOverviewId)
	{
		this.videoOverviewId = videoOverviewId;
	}

	public final VideoQueuedFromEnum getVideoQueuedFrom()
	{
		return videoQueuedFrom;
	}

	public final void setVideoQueuedFrom(VideoQueuedFromEnum videoQueuedFrom)
	{
		this.videoQueuedFrom = videoQueuedFrom;
	}

	public final long getVideoQueuedFromSupportId()
	{
		return videoQueuedFromSupportId;
	}

	public final void setVideoQueuedFromSupportId(long videoQueuedFromSupportId)
	{
		this.videoQueuedFromSupportId = videoQueuedFromSupportId;
	}

	public final VideoStartReasonEnum getVideoStartReason()
	{
		return videoStartReason;
	}

	public final void setVideoStartReason(VideoStartReasonEnum videoStartReason)
	{
		this.videoStartReason = videoStartReason;
	}
	
	public final String getExtraInfo()
	{
		return extraInfo;
	}

	public final void setExtraInfo(String extraInfo)
	{
		this.extraInfo = extraInfo;
	}

	/**
	 * Adds extraInfo as it is, between the video fields and the inherited ones. Like the other
	 * requests, it leaves out applicationVersionDetail.
	 */
	@Override
	public String toString()
	{
		return "RequestVideoPlayed [videoOverviewId=" + videoOverviewId + ", videoQueuedFrom=" + videoQueuedFrom
				+ ", videoQueuedFromSupportId=" + videoQueuedFromSupportId + ", videoStartReason=" + videoStartReason
				+ ", extraInfo=" + extraInfo +
				", accessToken=" + accessToken + ", sessionId=" + sessionId + ", countryId=" + countryId + ", language="
				+ language + ", age=" + age + ", client=" + client + ", applicationMode=" + applicationMode
				+ ", applicationVersion=" + applicationVersion + ", retailerGuid=" + retailerGuid + "]";
	}
}
