/*
 * Carries the body of a social login that also creates a device record. Jackson builds it through
 * the no-argument constructor and the setters, reading the short JSON keys l, at, ls and cs. Code
 * can instead build it in one step through the full constructor, which hands the five client
 * fields to BaseRequest before setting the four login fields. No field is checked here; the
 * required flags in the annotations only shape the Swagger documentation.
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
 * The request made when users login with social partner and have new device details to be created in the database
 */
@ApiModel(description = "Attempts a social login via Google/Facebook etc, and also created the Android/ConnectedTV device record if successful")
public class RequestSocialLoginWithDevice extends BaseRequest 
{
	/**
	 * Fixed serialization version; if it changes, Java serialization rejects instances written
	 * under the old value.
	 */
	private static final long serialVersionUID = -4266328686392175777L;
	
	/**
	 * The short JSON keys form the wire format clients send, so renaming one changes what every
	 * client must post.
	 */
	@JsonProperty("l")
    @ApiModelProperty(notes = "The users chosen language as stored against their account", required = true, value = "Language")
    private LanguageEnum language;

	@JsonProperty("at")
    @ApiModelProperty(notes = "The token provided by the social partner that we will request the user detail for", required = true, value = "Access token")
    private String accessToken;

	@JsonProperty("ls")
    @ApiModelProperty(notes = "The way the user logged into the service", required = true, value = "Login style")
	private LoginStyleEnum loginStyle;

	@JsonProperty("cs")
    @ApiModelProperty(notes = "How this account was created, for example inside the application or via the web", required = true, value = "Creation style")
	private String creationStyle;


	
	/**
	 * Jackson needs this empty constructor to create the object before it fills the fields from
	 * the JSON.
	 */
	public RequestSocialLoginWithDevice()
	{
		
	}
	
	/**
	 * Java requires the BaseRequest constructor to run first; the arguments are then stored as
	 * given, without copying or validation.
	 */
	public RequestSocialLoginWithDevice(ClientEnum client, ApplicationModeEnum applicationMode, String applicationVersion, String applicationVersionDetail, String retailerGuid, LanguageEnum language, String accessToken, LoginStyleEnum loginStyle, String creationStyle) {
		super(client, applicationMode, applicationVersion, applicationVersionDetail, retailerGuid);
		this.language = language;
		this.accessToken = accessToken;
		this.loginStyle = loginStyle;
		this.creationStyle = creationStyle;
	}

    
	public LanguageEnum getLanguage() {
		return language;
	}

	public void setLanguage(LanguageEnum language) {
		this.language = language;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public LoginStyleEnum getLoginStyle() {
		return loginStyle;
	}

	public void setLoginStyle(LoginStyleEnum loginStyle) {
		this.loginStyle = loginStyle;
	}

	public String getCreationStyle() {
		return creationStyle;
	}

	public void setCreationStyle(String creationStyle) {
		this.creationStyle = creationStyle;
	}	
	
	/**
	 * Log lines from this class carry the label RequestSocialLogin and show loginStyle under the
	 * name provider, so log searches must use those names; applicationVersionDetail is not
	 * printed.
	 */
	@Override
	public String toString() {
		return "RequestSocialLogin [language=" + language + ", accessToken=" + accessToken + ", provider=" + loginStyle + ", creationStyle=" + creationStyle + ", client=" + client + ", applicationMode=" + applicationMode + ", applicationVersion=" + applicationVersion + ", retailerGuid=" + retailerGuid+ "]";
	}
}
