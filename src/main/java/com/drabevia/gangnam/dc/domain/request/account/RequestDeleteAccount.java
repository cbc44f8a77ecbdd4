package com.drabevia.gangnam.dc.domain.request.account;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.drabevia.gangnam.common.domain.enums.ApplicationModeEnum;
import com.drabevia.gangnam.common.domain.enums.ClientEnum;
import com.drabevia.gangnam.dc.domain.request.BaseRequest;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

/**
 * The request made when you want to delete an account, you must supply your password.
 *
 */
@ApiModel(description = "Request sent when you wish to delete an account")
public class RequestDeleteAccount extends BaseRequest {
	/**
	 * The access token identifies the account, and the password is checked before deletion. Both
	 * travel together in one request.
	 */
	private static final long serialVersionUID = 6971059147796710940L;
	
	/**
	 * Declared protected, unlike the private password, so subclasses can read it directly.
	 */
	@JsonProperty("at")
	@ApiModelProperty(notes = "Identifies the account currently logged in", required = true, value="Access Token")
	protected String		accessToken;
	
	@JsonProperty("pa")
	@ApiModelProperty(notes = "Users password, which must match before the account is deleted", required = true, value="Password")
	private String			password;
	
	/**
	 * Empty constructor
	 */
	public RequestDeleteAccount() {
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
	 * @param password
	 */
	public RequestDeleteAccount(final ClientEnum client,final ApplicationModeEnum applicationMode,final String applicationVersion,final String applicationVersionDetail,final String retailerGuid,final String accessToken,final String password) {
		super(client,applicationMode,applicationVersion,applicationVersionDetail,retailerGuid);
		
		this.accessToken = accessToken;
		this.password = password;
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
	
	/**
	 * Users password, which must match before the account is deleted
	 * 
	 * @return password
	 */
	public String getPassword() {
		return password;
	}
	
	/**
	 * Users password, which must match before the account is deleted
	 * 
	 * @param password
	 */
	public void setPassword(final String password) {
		this.password = password;
	}
	
	@Override
	public String toString() {
		// The password is masked as "******", or printed as null when absent, but the access token
		// is printed in full.
		return "RequestDeleteAccount [accessToken=" + accessToken + ", password=" + (password == null ? null : "******") + ", client=" + client + ", applicationMode=" + applicationMode + ", applicationVersion=" + applicationVersion + ", retailerGuid=" + retailerGuid + "]";
	}
	
	/**
	 * Creates a clone of this request for alerts. IMPORTANT! The password will be stripped, so "******" is
	 * returned instead.
	 * 
	 * @param o
	 * @return
	 */
	public static RequestDeleteAccount cloneForAlert(final RequestDeleteAccount o) {
		// The access token is copied as it is; only the password is replaced with "******".
		return new RequestDeleteAccount(o.client,o.applicationMode,o.applicationVersion,o.applicationVersionDetail,o.retailerGuid,o.accessToken,"******");
	}
}
