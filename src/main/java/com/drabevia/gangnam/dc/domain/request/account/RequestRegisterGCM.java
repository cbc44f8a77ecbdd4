/*
 * Carries a Google Cloud Messaging registration id for a user who already has a session. Unlike
 * the other account requests it extends BaseSessionRequest, whose constructor also takes the
 * access token, session id, country, language and age. This class adds only the registration id,
 * under the JSON key "r", and a toString covering both levels.
 */
package com.drabevia.gangnam.dc.domain.request.account;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.drabevia.gangnam.common.domain.enums.ApplicationModeEnum;
import com.drabevia.gangnam.common.domain.enums.ClientEnum;
import com.drabevia.gangnam.common.domain.enums.LanguageEnum;
import com.drabevia.gangnam.dc.domain.request.BaseSessionRequest;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

/**
 * Describes the REST call structure when capturing a users Google Cloud Messaging registration id - used to send push messages to devices.
 *  
 */
@ApiModel(description="Describes the REST call structure when capturing a users Google Cloud Messaging registration id - used to send push messages to devices.")
public class RequestRegisterGCM extends BaseSessionRequest 
{		
	private static final long serialVersionUID = 7007417418790125751L;
	
	public RequestRegisterGCM()
	{
		
	}
	
	/**
	 * The first ten arguments go to BaseSessionRequest in the same order; only registrationId is
	 * stored here.
	 */
	public RequestRegisterGCM(ClientEnum client, ApplicationModeEnum applicationMode, String applicationVersion, String applicationVersionDetail, String retailerGuid,
			String accessToken, long sessionId, short countryId, LanguageEnum language, int age, String registrationId) {
		super(client, applicationMode, applicationVersion, applicationVersionDetail, retailerGuid,
				accessToken, sessionId, countryId, language, age);
		
		this.registrationId = registrationId;
	}

	
	
	
	/**
	 * Key "r"; this is the id push messages are addressed with.
	 */
	@JsonProperty("r")
	@ApiModelProperty(value="Registration Id", notes="The Google Cloud Messaging registration id for the user", required=true)
	private String registrationId;

	


	public String getRegistrationId() {
		return registrationId;
	}

	public void setRegistrationId(String registrationId) {
		this.registrationId = registrationId;
	}

	/**
	 * Includes the inherited session fields accessToken, sessionId, countryId, language and age;
	 * applicationVersionDetail is not listed.
	 */
	@Override
	public String toString() {
		return "RequestRegisterGCM [registrationId=" + registrationId
				+ ", accessToken=" + accessToken + ", sessionId=" + sessionId
				+ ", countryId=" + countryId + ", language=" + language
				+ ", age=" + age + ", client=" + client + ", applicationMode="
				+ applicationMode + ", applicationVersion="
				+ applicationVersion + ", retailerGuid=" + retailerGuid + "]";
	}
	
	
	
	
	
	

}
