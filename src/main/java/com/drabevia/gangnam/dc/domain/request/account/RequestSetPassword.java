/*
 * Carries a new password and the access token of the logged-in account, and per its description it
 * sets the password without any check of the old one. Both fields map to short JSON keys alongside
 * the BaseRequest client fields. cloneForAlert produces a copy that keeps the client fields but
 * replaces both the token and the password with a fixed mask.
 */
package com.drabevia.gangnam.dc.domain.request.account;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.drabevia.gangnam.common.domain.enums.ApplicationModeEnum;
import com.drabevia.gangnam.common.domain.enums.ClientEnum;
import com.drabevia.gangnam.dc.domain.request.BaseRequest;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

/**
 * Request to set the password for a users account.  This does not verify the old password in any way, simply changes for the currently logged in account.
 * 
 */
@ApiModel(description="Request to set the password for a users account.  This does not verify the old password in any way, simply changes for the currently logged in account")
public class RequestSetPassword extends BaseRequest 
{		

	private static final long serialVersionUID = 6971059147796710940L;
	
	public RequestSetPassword()
	{		
	}

	/**
	 * super sets the five client fields first; accessToken and newPassword, both Strings, are then
	 * stored in argument order, so swapping them still compiles.
	 */
	public RequestSetPassword(ClientEnum client, 
							  ApplicationModeEnum applicationMode, 
							  String applicationVersion, String applicationVersionDetail,String retailerGuid,
							  String accessToken, String newPassword) {
		
		super(client, applicationMode, applicationVersion, applicationVersionDetail, retailerGuid);
		
		this.accessToken = accessToken;
		this.newPassword = newPassword;
	}

	/**
	 * Key "at"; protected, so subclasses and classes in the same package can read it directly.
	 */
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
	 * Key "pn"; it holds the password exactly as received.
	 */
	@JsonProperty("pn")
	@ApiModelProperty(value="New password", notes="New password for the account", required=true)
	private String newPassword;
	



	public String getNewPassword() {
		return newPassword;
	}
	public void setNewPassword(String newPassword) {
		this.newPassword = newPassword;
	}
	/**
	 * Writes the access token and new password as held; only a request built by cloneForAlert
	 * shows the mask here.
	 */
	@Override
	public String toString() {
		return "RequestSetPassword [accessToken=" + accessToken
				+ ", newPassword=" + newPassword + ", client=" + client
				+ ", applicationMode=" + applicationMode
				+ ", applicationVersion=" + applicationVersion
				+ ", retailerGuid=" + retailerGuid + "]";
	}
	
	
	
	/**
	 * Copies only the five BaseRequest values from o and passes the same fixed mask for both the
	 * access token and the new password; o is left unchanged, and a null o throws
	 * NullPointerException.
	 */
	public static RequestSetPassword cloneForAlert(RequestSetPassword o)
	{
		//builds a new request from the original with the access token and password masked
		
		return new RequestSetPassword(o.client, o.applicationMode, o.applicationVersion, o.applicationVersionDetail, o.retailerGuid, "******", "******");
	}
	
	

}
