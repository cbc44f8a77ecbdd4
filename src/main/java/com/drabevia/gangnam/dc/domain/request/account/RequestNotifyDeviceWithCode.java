/*
 * Carries the code a user entered for validation, together with the access token of the account
 * currently logged in and the login style. The code field has no JsonProperty, so Jackson reaches
 * it through its getter and setter under the name "code". Reads through getCode come back
 * upper-cased, while toString shows the code as stored.
 */
package com.drabevia.gangnam.dc.domain.request.account;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.drabevia.gangnam.common.domain.enums.ApplicationModeEnum;
import com.drabevia.gangnam.common.domain.enums.ClientEnum;
import com.drabevia.gangnam.dc.domain.request.BaseRequest;
import com.drabevia.gangnam.dc.enums.LoginStyleEnum;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

/**
 * Contains a registration code users enter to login via a website interface.
 * 
 */
@ApiModel(description = "Contains a registration code users enter to login via a website interface")
public class RequestNotifyDeviceWithCode extends BaseRequest 
{
	private static final long serialVersionUID = 7287635276562700550L;
	
	public RequestNotifyDeviceWithCode()
	{
	}
	
	/**
	 * The first five arguments go to BaseRequest; accessToken, code and loginStyle are stored here
	 * in that order.
	 */
	public RequestNotifyDeviceWithCode(ClientEnum client,
			ApplicationModeEnum applicationMode, String applicationVersion,
			String applicationVersionDetail, String retailerGuid, String accessToken, String code, LoginStyleEnum loginStyle) {
		super(client, applicationMode, applicationVersion, applicationVersionDetail,
				retailerGuid);
		
		this.accessToken = accessToken;
		this.code = code;
		this.loginStyle = loginStyle;
	}
	
	@JsonProperty("at")
	@ApiModelProperty(value="Access Token", notes="Identifies the account currently logged in", required=true)
	protected String accessToken;	
	public String getAccessToken() {
		return accessToken;
	}
	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}
	
	
	
	
	
	/**
	 * Unlike the short keys on the other fields, its JSON name comes from the getCode/setCode
	 * pair.
	 */
	@ApiModelProperty(value="Code", notes="The code the user entered to be validated", required=true)
	private String code;
	
	/**
	 * Upper-cases on every read, so a code set as "ab3x" is returned as "AB3X". The stored value
	 * keeps the caller's case, and null is returned as null.
	 */
	public String getCode() {
		return code == null? null : code.toUpperCase();
	}
	public void setCode(String code) {
		this.code = code;
	}
	
	
	


	@JsonProperty("ls")
	@ApiModelProperty(value="Login style", notes="The way the user logged into the service", required=true)
	private LoginStyleEnum loginStyle;		
	public LoginStyleEnum getLoginStyle() {
		return loginStyle;
	}
	public void setLoginStyle(LoginStyleEnum loginStyle) {
		this.loginStyle = loginStyle;
	}
	
	


	/**
	 * Uses the raw field, so the code appears here in the case it was entered, not the upper-cased
	 * form getCode returns.
	 */
	@Override
	public String toString() {
		return "RequestNotifyDeviceWithCode [accessToken=" + accessToken
				+ ", code=" + code + ", loginStyle=" + loginStyle + ", client="
				+ client + ", applicationMode=" + applicationMode
				+ ", applicationVersion=" + applicationVersion
				+ ", applicationVersionDetail=" + applicationVersionDetail
				+ ", retailerGuid=" + retailerGuid + "]";
	}
	
	
	
}
