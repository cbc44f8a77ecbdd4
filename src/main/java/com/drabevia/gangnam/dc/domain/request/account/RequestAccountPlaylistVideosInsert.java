package com.drabevia.gangnam.dc.domain.request.account;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.drabevia.gangnam.common.domain.enums.ApplicationModeEnum;
import com.drabevia.gangnam.common.domain.enums.ClientEnum;
import com.drabevia.gangnam.common.domain.enums.LanguageEnum;
import com.drabevia.gangnam.dc.domain.request.BaseSessionRequest;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.List;

/**
 * Request body for inserting one or more videos at a given position in an account playlist.
 */
@ApiModel(description = "The request made when adding videos to an account playlist")
public class RequestAccountPlaylistVideosInsert extends BaseSessionRequest
{
	private static final long serialVersionUID = -7533469570022913082L;
	
	@JsonProperty("apId")
	@ApiModelProperty(notes = "The id of the playlist", required = true, value = "Account Playlist Id")
	private long accountPlaylistId;

	/**
	 * Wire key "ord" is a single insertion point shared by every id in the list.
	 */
	@JsonProperty("ord")
	@ApiModelProperty(notes = "Where in the playlist to insert the videos", required = true, value = "Order")
	private int order;
	
	/**
	 * Wire key "vids"; the ids keep the order given, and a missing key leaves the field null
	 * rather than an empty list.
	 */
	@JsonProperty("vids")
	@ApiModelProperty(notes = "A list of videos to be inserted", required = true, value = "VideoOverview Ids")
	private List<Long> videoOverviewIds;

	/**
	 * Wire key "skip"; when true, the check for whether each video already exists is bypassed. The
	 * annotation marks it required, but a missing key still deserialises as false.
	 */
	@JsonProperty("skip")
	@ApiModelProperty(notes = "Should the server check or not if the video already exists?  If it does no insert is made", required = true, value = "Skip video exist checks")
	private boolean skipVideoExistChecks;

	/**
	 * Wire key "dupe"; when true, videos already present in the playlist are ignored. Like the
	 * other booleans, it defaults to false.
	 */
	@JsonProperty("dupe")
	@ApiModelProperty(notes = "Should any duplicate videos in the playlist be ignored?", required = true, value = "Skip duplicates")
	private boolean skipDuplicates;

	public RequestAccountPlaylistVideosInsert()
	{
		
	}
	
	/**
	 * The ten session arguments come first, followed by the five insert fields in the same order
	 * as the field declarations.
	 */
	public RequestAccountPlaylistVideosInsert(
			ClientEnum client, 
			ApplicationModeEnum applicationMode, 
			String applicationVersion, 
			String applicationVersionDetail,
			String retailerGuid, 
			String accessToken, 
			long sessionId,
			short countryId, 
			LanguageEnum language, 
			int age, 
			long accountPlaylistId, 
			int order, 
			List<Long> videoOverviewIds, 
			boolean skipVideoExistChecks,
			boolean skipDuplicates)
	{
		super(client, applicationMode, applicationVersion, applicationVersionDetail, retailerGuid, accessToken, sessionId, countryId, language, age);
		this.accountPlaylistId = accountPlaylistId;
		this.order = order;
		// The caller's list is kept by reference, so it is shared rather than copied.
		this.videoOverviewIds = videoOverviewIds;
		this.skipVideoExistChecks = skipVideoExistChecks;
		this.skipDuplicates = skipDuplicates;
	}

	
	/**
	 * Account playlist id required
	 * 
	 */
	public long getAccountPlaylistId()
	{
		return accountPlaylistId;
	}

	
	/**
	 * Account playlist id required
	 * 
	 */
	public void setAccountPlaylistId(long accountPlaylistId)
	{
		this.accountPlaylistId = accountPlaylistId;
	}

	
	/**
	 * Order of the playlist to insert the videos in too
	 * 
	 */
	public int getOrder()
	{
		return order;
	}

	/**
	 * Order of the playlist to insert the video in too
	 * 
	 */
	public void setOrder(int order)
	{
		this.order = order;
	}

	
	/**
	 * List of videos to be inserted
	 * 
	 */
	public List<Long> getVideoOverviewIds()
	{
		return videoOverviewIds;
	}

	/**
	 * List of videos to be inserted
	 * 
	 */
	public void setVideoOverviewIds(List<Long> videoOverviewIds)
	{
		this.videoOverviewIds = videoOverviewIds;
	}

	/**
	 * If true then no checks will be made to see if the video exists or not
	 * 
	 */
	public boolean isSkipVideoExistChecks()
	{
		return skipVideoExistChecks;
	}

	
	/**
	 * If true then no checks will be made to see if the video exists or not
	 * 
	 */
	public void setSkipVideoExistChecks(boolean skipVideoExistChecks)
	{
		this.skipVideoExistChecks = skipVideoExistChecks;
	}

	
	/**
	 * If true then duplicate videos will be ignored
	 * 
	 */
	public boolean isSkipDuplicates()
	{
		return skipDuplicates;
	}

	
	/**
	 * If true then duplicate videos will be ignored
	 * 
	 */
	public void setSkipDuplicates(boolean skipDuplicates)
	{
		this.skipDuplicates = skipDuplicates;
	}
	

	@Override
	public String toString()
	{
		// Unlike the sibling requests, this one also prints applicationVersionDetail; the access
		// token is printed too.
		return "RequestAccountPlaylistVideosInsert [accountPlaylistId=" + accountPlaylistId + ", order=" + order + ", videoOverviewIds=" + videoOverviewIds + ", skipVideoExistChecks=" + skipVideoExistChecks
				+ ", skipDuplicates=" + skipDuplicates + ", accessToken=" + accessToken + ", sessionId=" + sessionId + ", countryId=" + countryId + ", language=" + language + ", age=" + age + ", client="
				+ client + ", applicationMode=" + applicationMode + ", applicationVersion=" + applicationVersion + ", applicationVersionDetail=" + applicationVersionDetail + ", retailerGuid=" + retailerGuid
				+ "]";
	}


}
