/*
 * Describes moving one video inside an account playlist from one position to another. The playlist
 * and the video are named by id, alongside the inherited session fields. Jackson reads the keys
 * "apId", "old", "new" and "vid" into these fields through the no-argument constructor and
 * setters. Nothing here checks that the two positions differ, or that either one lies within the
 * playlist.
 */
package com.drabevia.gangnam.dc.domain.request.account;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.drabevia.gangnam.common.domain.enums.ApplicationModeEnum;
import com.drabevia.gangnam.common.domain.enums.ClientEnum;
import com.drabevia.gangnam.common.domain.enums.LanguageEnum;
import com.drabevia.gangnam.dc.domain.request.BaseSessionRequest;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

@ApiModel(description = "The request made when moving videos around inside an account playlist")
public class RequestAccountPlaylistVideoMove extends BaseSessionRequest
{
	private static final long serialVersionUID = -7533469570022913082L;

	/**
	 * For example, a body of {"apId":7,"old":2,"new":5,"vid":42} describes moving video 42 in
	 * playlist 7 from position 2 to position 5.
	 */
	@JsonProperty("apId")
	@ApiModelProperty(notes = "The id of the playlist", required = true, value = "Account Playlist Id")
	private long accountPlaylistId;

	/**
	 * A missing key leaves the position at the int default of 0, the same as an explicit 0.
	 */
	@JsonProperty("old")
	@ApiModelProperty(notes = "The old position of the video", required = true, value = "Old Order")
	private int oldOrder;

	/**
	 * While this annotation is present, only the key "new" matters on the wire. Renaming the Java
	 * field does not change the JSON, but changing the key breaks clients.
	 */
	@JsonProperty("new")
	@ApiModelProperty(notes = "The new position of the video", required = true, value = "New Order")
	private int newOrder;

	@JsonProperty("vid")
	@ApiModelProperty(notes = "The id to be moved", required = true, value = "VideoOverview Id")
	private long videoOverviewId;

	/**
	 * Jackson uses this constructor to create the instance before the setters run.
	 */
	public RequestAccountPlaylistVideoMove()
	{
		
	}
	
	public RequestAccountPlaylistVideoMove(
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
			int oldOrder,
			int newOrder,
			long videoOverviewId)
	{
		// The base arguments are passed through unchanged and in order. The move details are
		// assigned afterwards.
		super(client, applicationMode, applicationVersion, applicationVersionDetail, retailerGuid, accessToken, sessionId, countryId, language, age);
		this.accountPlaylistId = accountPlaylistId;
		this.oldOrder = oldOrder;
		this.newOrder = newOrder;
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
	 * Current position of the video to be moved
	 * 
	 */
	public int getOldOrder()
	{
		return oldOrder;
	}

	
	/**
	 * Current position of the video to be moved
	 * 
	 */
	public void setOldOrder(int oldOrder)
	{
		this.oldOrder = oldOrder;
	}

	
	/**
	 * New position of the video to be moved
	 * 
	 */
	public int getNewOrder()
	{
		return newOrder;
	}

	
	/**
	 * New position of the video to be moved
	 * 
	 */
	public void setNewOrder(int newOrder)
	{
		this.newOrder = newOrder;
	}

	
	/**
	 * Video id to be moved
	 * 
	 */
	public long getVideoOverviewId()
	{
		return videoOverviewId;
	}

	/**
	 * Video id to be moved
	 * 
	 */
	public void setVideoOverviewId(long videoOverviewId)
	{
		this.videoOverviewId = videoOverviewId;
	}


	@Override
	public String toString()
	{
		// Lists both positions and the video id first, then the session values read from the base
		// class fields.
		return "RequestAccountPlaylistVideoMove [accountPlaylistId=" + accountPlaylistId + ", oldOrder=" + oldOrder + ", newOrder=" + newOrder + ", videoOverviewId=" + videoOverviewId + ", accessToken="
				+ accessToken + ", sessionId=" + sessionId + ", countryId=" + countryId + ", language=" + language + ", age=" + age + ", client=" + client + ", applicationMode=" + applicationMode
				+ ", applicationVersion=" + applicationVersion + ", retailerGuid=" + retailerGuid + "]";
	}



}
