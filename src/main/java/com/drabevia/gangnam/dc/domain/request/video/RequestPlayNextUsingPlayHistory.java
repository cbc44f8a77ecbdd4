/*
 * Carries a session-scoped request for the next video to play, chosen from the user's own play
 * history. The BaseSessionRequest constructor holds the client, application, access and locale
 * fields. This class adds the history ids, the ids to leave out, and the queued-from and
 * start-reason context. Jackson builds it through the no-argument constructor and the setters, and
 * Java callers can fill it in one step through the full constructor. The short @JsonProperty
 * names, not the field names, set the JSON keys.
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

import java.util.List;

@ApiModel(description = "Contains the users play history as well as the video queued and start from reasons.  This information is "
		+ "used then to select the next video for the user, the history helping to define content they most likely want to hear.")
public class RequestPlayNextUsingPlayHistory extends BaseSessionRequest
{
	/**
	 * Fixed stream version for Java serialization. Changing it makes instances serialized before
	 * the change fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 4334912646115342172L;
	
	/**
	 * The JSON key is "i", not "ids". Renaming the Java field leaves the wire format as it is, but
	 * changing the annotation value breaks clients that send "i".
	 */
	@JsonProperty("i")
	@ApiModelProperty(notes = "The users play history - that is the videos <b>they have requested</b>.  Automatically played videos should not be "
			+ "included here", required = true, value = "Ids")
	private List<Long> ids;
	
	/**
	 * Neither list is copied or checked for null. The field keeps whatever reference the caller or
	 * Jackson supplies, and it stays null when key "e" is absent.
	 */
	@JsonProperty("e")
	@ApiModelProperty(notes = "Contains Id's that are to be excluded from the result.  This is so we can ensure videos are not returned to make duplicates.  "
			+ "Automatically played videos won't go into a users play queue but need to be considered as exclusions from the list.", required = true, value = "Excluded ids")
	private List<Long> excludedIds;
	
	@JsonProperty("1")
	@ApiModelProperty(notes = "Indicates where the video play originated from", required = true, value = "Video queued from")
	private VideoQueuedFromEnum videoQueuedFrom;

	/**
	 * This is a primitive long, so when key "2" is missing it stays 0 rather than null. A support
	 * id of 0 therefore cannot be told apart from no support id.
	 */
	@JsonProperty("2")
	@ApiModelProperty(notes = "An optional Id that when used with the queued from, explains the full context of the video origin.  For example that playlist (from) "
			+ "if Id 15 (support id) was requested by the user", required = false, value = "Video queued from support id")
	private long videoQueuedFromSupportId;

	@JsonProperty("3")
	@ApiModelProperty(notes = "Why the video started?", required = true, value = "Video start reason")
	private VideoStartReasonEnum videoStartReason;

	/**
	 * Jackson needs this no-argument constructor to create the object before it calls the setters.
	 */
	public RequestPlayNextUsingPlayHistory()
	{
		super();
	}

	/**
	 * Passes the first ten arguments to the BaseSessionRequest constructor in the same order, then
	 * stores the last five unchanged. The lists are kept by reference, so later changes the caller
	 * makes to them show through here.
	 */
	public RequestPlayNextUsingPlayHistory(final ClientEnum client, final ApplicationModeEnum applicationMode,
			final String applicationVersion, final String applicationVersionDetail,
			final String retailerGuid, final String accessToken, final long sessionId,
			final short countryId, final LanguageEnum language, final int age, List<Long> ids,
			List<Long> excludedIds, VideoQueuedFromEnum videoQueuedFrom, long videoQueuedFromSupportId,
			VideoStartReasonEnum videoStartReason)
	{
		super(client, applicationMode, applicationVersion, applicationVersionDetail,
				retailerGuid, accessToken, sessionId, countryId, language, age);
		this.ids = ids;
		this.excludedIds = excludedIds;
		this.videoQueuedFrom = videoQueuedFrom;
		this.videoQueuedFromSupportId = videoQueuedFromSupportId;
		this.videoStartReason = videoStartReason;
	}

	public final List<Long> getIds()
	{
		return ids;
	}

	public final void setIds(List<Long> ids)
	{
		this.ids = ids;
	}

	public final List<Long> getExcludedIds()
	{
		return excludedIds;
	}

	public final void setExcludedIds(List<Long> excludedIds)
	{
		this.excludedIds = excludedIds;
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

	/**
	 * Joins this class's fields with the inherited fields, which are read directly from
	 * BaseSessionRequest. applicationVersionDetail is not included in the text.
	 */
	@Override
	public String toString()
	{
		return "RequestPlayNextUsingPlayHistory [ids=" + ids + ", excludedIds=" + excludedIds
				+ ", videoQueuedFrom=" + videoQueuedFrom + ", videoQueuedFromSupportId="
				+ videoQueuedFromSupportId + ", videoStartReason=" + videoStartReason
				+ ", accessToken=" + accessToken + ", sessionId=" + sessionId + ", countryId="
				+ countryId + ", language=" + language + ", age=" + age + ", client=" + client
				+ ", applicationMode=" + applicationMode + ", applicationVersion="
				+ applicationVersion + ", retailerGuid=" + retailerGuid + "]";
	}
}
