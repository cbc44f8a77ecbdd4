package com.drabevia.gangnam.dc.domain.request.account;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.drabevia.gangnam.common.domain.enums.ApplicationModeEnum;
import com.drabevia.gangnam.common.domain.enums.ClientEnum;
import com.drabevia.gangnam.dc.domain.request.BaseRequest;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

/**
 * Used when loading full account information.
 * 
 *
 */
@ApiModel(description = "Contains the access token and standard properties when loading up full account information")
public class RequestGetAccount extends BaseRequest {
	/**
	 * This value is the same as RequestCreateAccount's; each class is checked separately on
	 * deserialization, so the shared number does not link them.
	 */
	private static final long serialVersionUID = 4334912646115342172L;
	
	/**
	 * This is the only field beyond the base request, so this class has no toString of its own and
	 * uses whatever BaseRequest provides.
	 */
	@JsonProperty("at")
	@ApiModelProperty(notes = "Identifies the account currently logged in", required = true, value="Access Token")
	protected String		accessToken;
	
	/**
	 * Empty constructor
	 */
	public RequestGetAccount() {
	}
	
	/**
	 * Parameter constructor
	 * 
	 * @param client
	 * @param applicationMode
	 * @param applicationVersion
	 * @param applicationVersionDetail
	 * @param retailerGuid
	 * @param accessToken
	 */
	public RequestGetAccount(final ClientEnum client,final ApplicationModeEnum applicationMode,final String applicationVersion,final String applicationVersionDetail,final String retailerGuid,final String accessToken) {
		super(client,applicationMode,applicationVersion,applicationVersionDetail,retailerGuid);
		
		this.accessToken = accessToken;
	}
	
	/**
	 * Identifies the account currently logged in
	 * 
	 * @return access token
	 */
	public String getAccessToken() {
		return accessToken;
	}
	
	/**
	 * Identifies the account currently logged in
	 * 
	 * @param accessToken
	 */
	public void setAccessToken(final String accessToken) {
		this.accessToken = accessToken;
	}
}
