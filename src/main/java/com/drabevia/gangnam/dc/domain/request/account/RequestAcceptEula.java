/*
 * Carries a signed-in user's answer to the EULA and marketing prompts as two flags, on top of the
 * session fields inherited from BaseSessionRequest. Jackson fills it from the JSON keys "e" and
 * "ma" through the no-argument constructor and setters. Code that builds it directly uses the full
 * constructor instead.
 */
package com.drabevia.gangnam.dc.domain.request.account;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.drabevia.gangnam.common.domain.enums.ApplicationModeEnum;
import com.drabevia.gangnam.common.domain.enums.ClientEnum;
import com.drabevia.gangnam.common.domain.enums.LanguageEnum;
import com.drabevia.gangnam.dc.domain.request.BaseSessionRequest;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

@ApiModel(description = "The request made when users accept the EULA and marketing options")
public class RequestAcceptEula extends BaseSessionRequest
{
	/**
	 * Changing this value makes instances serialized earlier fail to deserialize under Java
	 * serialization.
	 */
	private static final long serialVersionUID = -7533469570022913082L;

	/**
	 * The wire key is this short name, not the field name, so renaming it breaks clients that send
	 * "e". A missing key leaves the flag at the Java default of false, the same as an explicit
	 * refusal.
	 */
	@JsonProperty("e")
	@ApiModelProperty(notes = "Has the user accepted the EULA?", required = true, value = "EULA accepted")
	private boolean eulaAccepted;

	@JsonProperty("ma")
	@ApiModelProperty(notes = "Has the user accepted marketing preferences such as email, push notifications etc.?", required = true, value = "Marketing accepted")
	private boolean marketingAccepted;

	/**
	 * Jackson needs this constructor to create the empty object before it sets each field from the
	 * JSON.
	 */
	public RequestAcceptEula()
	{
		
	}
	
	public RequestAcceptEula(ClientEnum client, ApplicationModeEnum applicationMode, String applicationVersion, 
			String applicationVersionDetail, String retailerGuid, String accessToken, long sessionId,
			short countryId, LanguageEnum language, int age, boolean eulaAccepted, boolean marketingAccepted)
	{
		// The first ten arguments pass straight to the base constructor in the same order, so the
		// session fields are set before the two flags.
		super(client, applicationMode, applicationVersion, applicationVersionDetail, retailerGuid, accessToken, sessionId, countryId, language, age);
		this.eulaAccepted = eulaAccepted;
		this.marketingAccepted = marketingAccepted;
	}

	public boolean isEulaAccepted()
	{
		return eulaAccepted;
	}

	public void setEulaAccepted(boolean eulaAccepted)
	{
		this.eulaAccepted = eulaAccepted;
	}

	public boolean isMarketingAccepted()
	{
		return marketingAccepted;
	}

	public void setMarketingAccepted(boolean marketingAccepted)
	{
		this.marketingAccepted = marketingAccepted;
	}

	@Override
	public String toString()
	{
		// Session values are read directly from the base class fields, so renaming those fields
		// there breaks this method.
		return "RequestAcceptEula [eulaAccepted=" + eulaAccepted + ", marketingAccepted=" + marketingAccepted + ", accessToken=" + accessToken + ", sessionId=" + sessionId + ", countryId=" + countryId
				+ ", language=" + language + ", age=" + age + ", client=" + client + ", applicationMode=" + applicationMode + ", applicationVersion=" + applicationVersion + ", retailerGuid=" + retailerGuid
				+ "]";
	}


}
