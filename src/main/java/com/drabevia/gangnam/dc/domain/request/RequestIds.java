package com.drabevia.gangnam.dc.domain.request;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.drabevia.gangnam.common.domain.enums.ApplicationModeEnum;
import com.drabevia.gangnam.common.domain.enums.ClientEnum;
import com.drabevia.gangnam.common.domain.enums.LanguageEnum;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.List;

/**
 * Contains a list of id's 
 * 
 */
@ApiModel(description="Generic request object to bundle a list of id's.  This could be playlist id's, video overview id's etc.")
public class RequestIds extends BaseSessionRequest
{
	/**
	 * Version id for serializable class
	 */
	private static final long						serialVersionUID				= 4334912646115342172L;
	
	/*
	 * Member Variables
	 */
	@JsonProperty("i")
	@ApiModelProperty(notes="The ids list", required=true, value="Ids")
	private List<Long>						ids;
	
	/*
	 * Constructors
	 */
	public RequestIds()
	{
		// Default constructor
	}

	/**
	 * All params constructor
	 * @param client
	 * @param applicationMode
	 * @param applicationVersion
	 * @param applicationVersionDetail
	 * @param retailerGuid
	 * @param accessToken
	 * @param sessionId
	 * @param countryId
	 * @param language
	 * @param age
	 * @param ids
	 */
	public RequestIds(ClientEnum client, ApplicationModeEnum applicationMode, String applicationVersion, String applicationVersionDetail, String retailerGuid, String accessToken, long sessionId, short countryId, LanguageEnum language, int age, List<Long> ids)
	{
		// The list may be null, empty or contain duplicates; nothing here filters it.
		super(client, applicationMode, applicationVersion, applicationVersionDetail, retailerGuid, accessToken, sessionId, countryId, language, age);
		// Kept by reference, so later changes to the caller's list show up in this request.
		this.ids = ids;
	}

	/*
	 * Getters/Setters
	 */
	public final List<Long> getIds()
	{
		// Final, so subclasses cannot swap in a different list source; may return null when "i" is
		// absent.
		return ids;
	}

	public final void setIds(List<Long> ids)
	{
		this.ids = ids;
	}
	
	/*
	 * Methods
	 */
	@Override
	public String toString()
	{
		// Prints every id, so a very long list gives a long log entry.
		return "RequestIds [ids=" + ids + ", accessToken=" + accessToken + ", sessionId=" + sessionId + ", countryId=" + countryId + ", language=" + language + ", age=" + age + ", client=" + client + ", applicationMode=" + applicationMode + ", applicationVersion=" + applicationVersion + ", retailerGuid=" + retailerGuid + "]";
	}	
}
