/*
 * Carries a password change: the access token of the logged-in account plus the current and new
 * passwords, on top of the basic client fields from BaseRequest. Jackson maps the keys "at", "pa"
 * and "pn" through the no-argument constructor and setters. Both toString and cloneForAlert
 * replace the two passwords with a fixed mask, so the request can be printed or passed on without
 * the real values.
 */
package com.drabevia.gangnam.dc.domain.request.account;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.drabevia.gangnam.common.domain.enums.ApplicationModeEnum;
import com.drabevia.gangnam.common.domain.enums.ClientEnum;
import com.drabevia.gangnam.dc.domain.request.BaseRequest;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

@ApiModel(description = "Request for a user to change there password.  Contains the old and new passwords.")
public class RequestChangePassword extends BaseRequest
{
	private static final long serialVersionUID = 6971059147796710940L;

	/**
	 * Declared protected here, so subclasses and classes in this package can read the token
	 * directly.
	 */
	@JsonProperty("at")
	@ApiModelProperty(notes = "Identifies the account currently logged in", required = true, value = "Access Token")
	protected String accessToken;

	@JsonProperty("pa")
	@ApiModelProperty(notes = "The user current password, used to check before updating", required = true, value = "Current password")
	private String currentPassword;

	@JsonProperty("pn")
	@ApiModelProperty(notes = "The new password to be updated too", required = true, value = "New password")
	private String newPassword;

	public RequestChangePassword()
	{
		
	}
	
	public RequestChangePassword(ClientEnum client, ApplicationModeEnum applicationMode, String applicationVersion, 
			String applicationVersionDetail, String retailerGuid, String accessToken, String currentPassword, String newPassword)
	{
		// The base arguments go first. The token and the two passwords are stored afterwards,
		// unchanged.
		super(client, applicationMode, applicationVersion, applicationVersionDetail, retailerGuid);
		this.accessToken = accessToken;
		this.currentPassword = currentPassword;
		this.newPassword = newPassword;
	}

	
	/**
	 * Account access token required
	 * 
	 */
	public String getAccessToken()
	{
		return accessToken;
	}

	
	/**
	 * Account access token required
	 * @param accessToken
	 */
	public void setAccessToken(String accessToken)
	{
		this.accessToken = accessToken;
	}

	public String getCurrentPassword()
	{
		return currentPassword;
	}

	public void setCurrentPassword(String currentPassword)
	{
		this.currentPassword = currentPassword;
	}

	public String getNewPassword()
	{
		return newPassword;
	}

	public void setNewPassword(String newPassword)
	{
		this.newPassword = newPassword;
	}

	@Override
	public String toString()
	{
		// Both passwords print as the same fixed mask whatever their content, so the output
		// reveals neither their values nor their lengths.
		return "RequestChangePassword [accessToken=" + accessToken + ", currentPassword=******, newPassword=******, client=" + client + ", applicationMode="
				+ applicationMode + ", applicationVersion=" + applicationVersion + ", retailerGuid=" + retailerGuid + "]";
	}
	
	/**
	 * Returns a new request that copies every base field and the token from o, with both passwords
	 * set to the mask; o itself is not changed. A null o throws a NullPointerException on the
	 * first field read.
	 */
	public static RequestChangePassword cloneForAlert(RequestChangePassword o)
	{
		return new RequestChangePassword(
				o.client, 
				o.applicationMode, 
				o.applicationVersion, 
				o.applicationVersionDetail, 
				o.retailerGuid, 
				o.accessToken, 
				"******", 
				"******");
	}


}
