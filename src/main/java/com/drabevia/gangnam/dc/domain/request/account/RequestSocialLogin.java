/*
 * Carries the token a social sign-in provider issued, together with the user's language, login
 * style and creation style, for a login through that provider. All four fields are private,
 * reached only through accessors, and map to the JSON keys "l", "at", "ls" and "cs". The full
 * constructor passes the client fields to BaseRequest first. toString gives a one-line text form
 * of every field.
 */
package com.drabevia.gangnam.dc.domain.request.account;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.drabevia.gangnam.common.domain.enums.ApplicationModeEnum;
import com.drabevia.gangnam.common.domain.enums.ClientEnum;
import com.drabevia.gangnam.common.domain.enums.LanguageEnum;
import com.drabevia.gangnam.dc.domain.request.BaseRequest;
import com.drabevia.gangnam.dc.enums.LoginStyleEnum;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

/**
 * Attempts a social login via Google/Facebook etc.
 * 
 */
@ApiModel(description="Attempts a social login via Google/Facebook etc.")
public class RequestSocialLogin extends BaseRequest {

	private static final long serialVersionUID = -4266328686392175777L;
	
	
	
	/**
	 * Builds an empty request for Jackson to fill through setters; every field starts as null.
	 */
	public RequestSocialLogin()
	{
		
	}
	
	
	
	/**
	 * The arguments follow the field declaration order; accessToken and creationStyle are both
	 * Strings, so passing them in each other's place still compiles.
	 */
	public RequestSocialLogin(ClientEnum client,
			ApplicationModeEnum applicationMode, String applicationVersion,
			String applicationVersionDetail, String retailerGuid,
			LanguageEnum language, String accessToken, 
			LoginStyleEnum loginStyle, String creationStyle) {
		super(client, applicationMode, applicationVersion, applicationVersionDetail,
				retailerGuid);
		
		this.language = language;
		this.accessToken = accessToken;
		this.loginStyle = loginStyle;
		this.creationStyle = creationStyle;
	}

	/**
	 * Key "l"; per its notes, this is the language stored against the user's account.
	 */
	@JsonProperty("l")
	@ApiModelProperty(value="Language", notes="The users chosen language as stored against their account", required=true)
	private LanguageEnum language;
	
	
	
	
	public LanguageEnum getLanguage() {
		return language;
	}
	public void setLanguage(LanguageEnum language) {
		this.language = language;
	}
	
	
	
	/**
	 * Uses the same key "at" as the account tokens in the other requests, but here the value is
	 * the provider's token, which the user details are requested with.
	 */
	@JsonProperty("at")
	@ApiModelProperty(value="Access token", notes="The token provided by the social partner that we will request the user detail for", required=true)
	private String accessToken;
	
	
	
	public String getAccessToken() {
		return accessToken;
	}
	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}
	
	
	
	/**
	 * Key "ls"; this tells how the user logged in.
	 */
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
	 * A plain String rather than an enum, so any text is accepted for "cs".
	 */
	@JsonProperty("cs")
	@ApiModelProperty(value="Creation style", notes="How this account was created, for example inside the application or via the web", required=true)
	private String creationStyle;
	public String getCreationStyle() {
		return creationStyle;
	}
	public void setCreationStyle(String creationStyle) {
		this.creationStyle = creationStyle;
	}



	/**
	 * Includes the provider token and all four own fields; applicationVersionDetail is not listed
	 * among the inherited ones.
	 */
	@Override
	public String toString() {
		return "RequestSocialLogin [language=" + language + ", accessToken="
				+ accessToken + ", loginStyle=" + loginStyle
				+ ", creationStyle=" + creationStyle + ", client=" + client
				+ ", applicationMode=" + applicationMode
				+ ", applicationVersion=" + applicationVersion
				+ ", retailerGuid=" + retailerGuid + "]";
	}
	
	
	
	
	
}
