/*
 * Carries the email address and language a client sends to request a password reset email. Both
 * fields map to short JSON keys, "e" and "l", alongside the client fields held by BaseRequest.
 * toString gives a one-line text form of the request.
 */
package com.drabevia.gangnam.dc.domain.request.account;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.drabevia.gangnam.common.domain.enums.ApplicationModeEnum;
import com.drabevia.gangnam.common.domain.enums.ClientEnum;
import com.drabevia.gangnam.common.domain.enums.LanguageEnum;
import com.drabevia.gangnam.dc.domain.request.BaseRequest;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

/**
 * Used to request a password reset email for a user.
 * 
 */
@ApiModel(description="Used to request a password reset email for a user")
public class RequestPasswordEmail extends BaseRequest 
{		
		
	private static final long serialVersionUID = -7564121648138801759L;
	
	public RequestPasswordEmail()
	{
		
	}
	
	/**
	 * The first five arguments go to BaseRequest; email and language are stored after super
	 * returns.
	 */
	public RequestPasswordEmail(ClientEnum client, ApplicationModeEnum applicationMode, String applicationVersion, String applicationVersionDetail, String retailerGuid,
			String email, LanguageEnum language) {
		super(client, applicationMode, applicationVersion, applicationVersionDetail, retailerGuid);
		
		this.email = email;
		this.language = language;
	}

	/**
	 * Key "e"; private, so subclasses reach it only through the accessors.
	 */
	@JsonProperty("e")
	@ApiModelProperty(value="Email", notes="Users email address", required=true)
	private String email;
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	
	
	/**
	 * Key "l"; per its notes, the value must be one of the supported languages, though nothing
	 * here checks that.
	 */
	@JsonProperty("l")
	@ApiModelProperty(value="Langauge", notes="The language that the user has chosen, has to be one of our supported languages", required=true)
	protected LanguageEnum language;	
	public LanguageEnum getLanguage() {
		return language;
	}
	public void setLanguage(LanguageEnum language) {
		this.language = language;
	}
	/**
	 * Lists the two own fields and four inherited ones; applicationVersionDetail is not included.
	 */
	@Override
	public String toString() {
		return "RequestPasswordEmail [email=" + email + ", language="
				+ language + ", client=" + client + ", applicationMode="
				+ applicationMode + ", applicationVersion="
				+ applicationVersion + ", retailerGuid=" + retailerGuid + "]";
	}
	
	
	
	
	

}
