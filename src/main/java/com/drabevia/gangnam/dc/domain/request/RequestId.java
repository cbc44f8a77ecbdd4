package com.drabevia.gangnam.dc.domain.request;

import com.drabevia.gangnam.common.domain.enums.ApplicationModeEnum;
import com.drabevia.gangnam.common.domain.enums.ClientEnum;
import com.drabevia.gangnam.common.domain.enums.LanguageEnum;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

/**
 * Session request carrying a single id
 */
@ApiModel(description="Generic request for getting something just by a single id, example related videos for an artist; or all videos by artist id")
public class RequestId extends BaseSessionRequest
{
	/**
	 * Version id for serializable class
	 */
	private static final long							serialVersionUID				= 2542708921033055522L;
	
	/*
	 * Member Variables
	 */
	@ApiModelProperty(notes="The Id, given context by what you are trying to load for this value", required=true, value="Id")
	private long		 				 				id;

	/*
	 * Constructors
	 */
	public RequestId()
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
	 * @param id
	 */
	public RequestId(ClientEnum client, ApplicationModeEnum applicationMode, String applicationVersion, String applicationVersionDetail, String retailerGuid, String accessToken, long sessionId, short countryId, LanguageEnum language, int age, long id)
	{
		// Session fields go to the parent first, then the id is set.
		super(client, applicationMode, applicationVersion, applicationVersionDetail, retailerGuid, accessToken, sessionId, countryId, language, age);
		// Has no @JsonProperty, so unlike the other fields its JSON key is the full name "id". If
		// it is absent it stays 0, which the handler must not treat as a real id.
		this.id = id;
	}

	/*
	 * Getters/Setters
	 */
	public long getId()
	{
		// What the id refers to depends on the endpoint; the class itself gives it no meaning.
		return id;
	}

	public void setId(long id)
	{
		this.id = id;
	}

	/*
	 * Methods
	 */

	@Override
	public String toString()
	{
		return "RequestId [id=" + id + ", accessToken=" + accessToken + ", sessionId=" + sessionId + ", countryId=" + countryId + ", language=" + language + ", age=" + age + ", client=" + client + ", applicationMode=" + applicationMode + ", applicationVersion=" + applicationVersion + ", retailerGuid=" + retailerGuid + "]";
	}	
}
