/*
 * Sends the complete ordered list of video ids for one account playlist, together with the
 * inherited session fields. Jackson fills the playlist id from "apId" and the list from "vids"
 * through the no-argument constructor and setters. The list is stored and returned by reference,
 * so any later change the caller makes to it is also seen through the getter.
 */
package com.drabevia.gangnam.dc.domain.request.account;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.drabevia.gangnam.common.domain.enums.ApplicationModeEnum;
import com.drabevia.gangnam.common.domain.enums.ClientEnum;
import com.drabevia.gangnam.common.domain.enums.LanguageEnum;
import com.drabevia.gangnam.dc.domain.request.BaseSessionRequest;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.List;

@ApiModel(description = "The request made when moving videos around inside an account playlist")
public class RequestAccountPlaylistVideoSync extends BaseSessionRequest
{
	private static final long serialVersionUID = -7533469570022913082L;
	
	@JsonProperty("apId")
	@ApiModelProperty(notes = "The id of the playlist", required = true, value = "Account Playlist Id")
	private long accountPlaylistId;

	/**
	 * A video's place in the list carries its order: for "vids":[42,17,8], video 42 comes first
	 * and 8 comes last. The field stays null if the key is absent, and duplicate ids are kept
	 * exactly as sent.
	 */
	@JsonProperty("vids")
	@ApiModelProperty(notes = "The video ids - in order", required = true, value = "VideoOverview Ids")
	private List<Long> videoOverviewIds;

	/**
	 * Jackson needs this constructor to create the instance before it sets the fields.
	 */
	public RequestAccountPlaylistVideoSync()
	{
		
	}
	
	public RequestAccountPlaylistVideoSync(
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
			List<Long> videoOverviewIds)
	{
		super(client, applicationMode, applicationVersion, applicationVersionDetail, retailerGuid, accessToken, sessionId, countryId, language, age);
		this.accountPlaylistId = accountPlaylistId;
		// Keeps the caller's list object itself rather than a copy.
		this.videoOverviewIds = videoOverviewIds;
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
	 * The videos of the playlist, in order
	 * 
	 */
	public List<Long> getVideoOverviewIds()
	{
		return videoOverviewIds;
	}

	/**
	 * The videos of the playlist, in order
	 * 
	 */
	public void setVideoOverviewIds(List<Long> videoOverviewIds)
	{
		this.videoOverviewIds = videoOverviewIds;
	}


	@Override
	public String toString()
	{
		// The list prints through its own toString, so a long list makes an equally long log line.
		return "RequestAccountPlaylistVideoSync [accountPlaylistId=" + accountPlaylistId + ", videoOverviewIds=" + videoOverviewIds + ", accessToken=" + accessToken + ", sessionId=" + sessionId + ", countryId="
				+ countryId + ", language=" + language + ", age=" + age + ", client=" + client + ", applicationMode=" + applicationMode + ", applicationVersion=" + applicationVersion + ", retailerGuid="
				+ retailerGuid + "]";
	}



}
