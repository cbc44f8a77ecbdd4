/*
 * Carries a token issued by Samsung and the URL to verify it against, on top of the basic client
 * fields from BaseRequest; it takes no session fields. Jackson fills it through the no-argument
 * constructor and setters.
 */
package com.drabevia.gangnam.dc.domain.request.account;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.drabevia.gangnam.common.domain.enums.ApplicationModeEnum;
import com.drabevia.gangnam.common.domain.enums.ClientEnum;
import com.drabevia.gangnam.dc.domain.request.BaseRequest;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

@ApiModel(description = "A request when logging into Samsung account")
public class RequestAuthenticateSamsungAccount extends BaseRequest
{
	private static final long serialVersionUID = -5361977925510655244L;

	/**
	 * This field has no JsonProperty, so Jackson maps it under its default property name rather
	 * than a short key.
	 */
	@ApiModelProperty(notes = "The API url for Samsung to request the token verification from", required = true, value = "API Url")
	private String apiURL;

	/**
	 * Read from the JSON key "at".
	 */
	@JsonProperty("at")
	@ApiModelProperty(notes = "The token supplied by Samsung which we will callback for authentication", required = true, value = "Access token")
	private String accessToken;
	
	/**
	 * Jackson needs this constructor to create the instance before the setters run.
	 */
	public RequestAuthenticateSamsungAccount()
	{
		
	}
	
	public RequestAuthenticateSamsungAccount(ClientEnum client, ApplicationModeEnum applicationMode, String applicationVersion, 
			String applicationVersionDetail, String retailerGuid, String apiURL, String accessToken)
	{
		// Only the five base arguments go to the superclass. The URL and the token are set
		// afterwards.
		super(client, applicationMode, applicationVersion, applicationVersionDetail, retailerGuid);
		this.apiURL = apiURL;
		this.accessToken = accessToken;
	}

	/**
	 * The api url to request the verification from
	 * 
	 */
	public String getApiURL()
	{
		return apiURL;
	}

	/**
	 * Set the api url
	 * 
	 */
	public void setApiURL(String apiURL)
	{
		this.apiURL = apiURL;
	}

	/**
	 * The access token supplied by Samsung
	 * 
	 */
	public String getAccessToken()
	{
		return accessToken;
	}

	
	/**
	 * The access token supplied by Samsung
	 * 
	 */
	public void setAccessToken(String accessToken)
	{
		this.accessToken = accessToken;
	}

	@Override
	public String toString()
	{
		// The token and the URL appear in the output exactly as stored.
		return "RequestAuthenticateSamsungAccount [apiURL=" + apiURL + ", accessToken=" + accessToken + ", client=" + client + ", applicationMode=" + applicationMode + ", applicationVersion="
				+ applicationVersion + ", retailerGuid=" + retailerGuid + "]";
	}


}
