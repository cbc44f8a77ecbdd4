/*
 * Identifies one video to remove from an account playlist by the playlist id, the video's current
 * position and the video id, on top of the inherited session fields. Jackson maps the JSON keys
 * "apId", "ord" and "vid" onto these fields through the no-argument constructor and setters. Code
 * callers use the full constructor instead. Nothing here validates the values, so any long or int,
 * including zero or a negative number, is carried exactly as given.
 */
package com.drabevia.gangnam.dc.domain.request.account;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.drabevia.gangnam.common.domain.enums.ApplicationModeEnum;
import com.drabevia.gangnam.common.domain.enums.ClientEnum;
import com.drabevia.gangnam.common.domain.enums.LanguageEnum;
import com.drabevia.gangnam.dc.domain.request.BaseSessionRequest;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

@ApiModel(description = "The request made when deleting a video from an account playlist")
public class RequestAccountPlaylistVideoDelete extends BaseSessionRequest
{
	private static final long serialVersionUID = -7533469570022913082L;

	/**
	 * The short keys are the JSON contract: a body such as {"apId":7,"ord":3,"vid":42} sets
	 * accountPlaylistId to 7, order to 3 and videoOverviewId to 42.
	 */
	@JsonProperty("apId")
	@ApiModelProperty(notes = "The id of the playlist", required = true, value = "Account Playlist Id")
	private long accountPlaylistId;

	/**
	 * A missing "ord" key leaves the position at the int default of 0, which cannot be told apart
	 * from an explicit 0.
	 */
	@JsonProperty("ord")
	@ApiModelProperty(notes = "Where in the playlist this video is currently", required = true, value = "Order")
	private int order;

	@JsonProperty("vid")
	@ApiModelProperty(notes = "The id to be deleted", required = true, value = "VideoOverview Id")
	private long videoOverviewId;

	/**
	 * Jackson uses this constructor to build the object before it applies the JSON values.
	 */
	public RequestAccountPlaylistVideoDelete()
	{
		
	}
	
	public RequestAccountPlaylistVideoDelete(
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
			long videoOverviewId)
	{
		// The base arguments go first, in the base constructor's order. The three playlist values
		// are set after the base class is initialised.
		super(client, applicationMode, applicationVersion, applicationVersionDetail, retailerGuid, accessToken, sessionId, countryId, language, age);
		this.accountPlaylistId = accountPlaylistId;
		this.order = order;
		this.videoOverviewId = videoOverviewId;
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
	 * Order of video to be deleted
	 * 
	 */
	public int getOrder()
	{
		return order;
	}

	
	/**
	 * Order of video to be deleted
	 * 
	 */
	public void setOrder(int order)
	{
		this.order = order;
	}

	
	/**
	 * Video id to be deleted
	 * 
	 */
	public long getVideoOverviewId()
	{
		return videoOverviewId;
	}

	/**
	 * Video id to be deleted
	 * 
	 */
	public void setVideoOverviewId(long videoOverviewId)
	{
		this.videoOverviewId = videoOverviewId;
	}


	@Override
	public String toString()
	{
		// Appends the inherited session values, which are read directly from the base class
		// fields.
		return "RequestAccountPlaylistVideosInsert [accountPlaylistId=" + accountPlaylistId + ", order=" + order + ", videoOverviewId=" + videoOverviewId + ", accessToken=" + accessToken + ", sessionId="
				+ sessionId + ", countryId=" + countryId + ", language=" + language + ", age=" + age + ", client=" + client + ", applicationMode=" + applicationMode + ", applicationVersion=" + applicationVersion
				+ ", retailerGuid=" + retailerGuid + "]";
	}



}
