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
 * This requests must be sent when a user logs into the system with an email and password.
 * 
 *
 */
@ApiModel(description = "Logs into an account by email/password")
public class RequestLoginAccount extends BaseRequest {
	private static final long serialVersionUID = 912037181170917616L;
	
	/**
	 * Uses the same "ls" key as RequestCreateAccountWithSession, so both requests accept the same
	 * login style values.
	 */
	@JsonProperty("ls")
	@ApiModelProperty(notes = "The way the user logged into the service", required = true, value="Login style")
	private LoginStyleEnum	loginStyle;
	
	@JsonProperty("e")
	@ApiModelProperty(notes = "The email address - uniquely identifying this account", required = true, value="Email")
	protected String		email;
	
	@JsonProperty("l")
	@ApiModelProperty(notes = "Users chosen language", required = true, value="Language")
	protected LanguageEnum	language;
	
	/**
	 * Unlike the other password-bearing requests here, this class has no toString override of its
	 * own, so any masking of this password depends on the inherited toString.
	 */
	@JsonProperty("pa")
	@ApiModelProperty(notes = "Users password", required = true, value="Password")
	protected String		password;
	
	/**
	 * Empty constructor
	 */
	public RequestLoginAccount() {
	}
	
	/**
	 * Parameter constructor
	 * 
	 * @param client
	 * @param applicationMode
	 * @param applicationVersion
	 * @param applicationVersionDetail
	 * @param retailerGuid
	 * @param loginStyle
	 * @param email
	 * @param language
	 * @param password
	 */
	public RequestLoginAccount(final ClientEnum client,final ApplicationModeEnum applicationMode,final String applicationVersion,final String applicationVersionDetail,final String retailerGuid,final LoginStyleEnum loginStyle,final String email,final LanguageEnum language,final String password) {
		super(client,applicationMode,applicationVersion,applicationVersionDetail,retailerGuid);
		
		this.loginStyle = loginStyle;
		this.email = email;
		this.language = language;
		this.password = password;
	}
	
	/**
	 * The way the user logged into the service
	 * 
	 * @return
	 */
	public LoginStyleEnum getLoginStyle() {
		return loginStyle;
	}
	
	/**
	 * The way the user logged into the service
	 * 
	 * @param loginStyle
	 */
	public void setLoginStyle(final LoginStyleEnum loginStyle) {
		this.loginStyle = loginStyle;
	}
	
	/**
	 * The email address - uniquely identifying this account
	 * 
	 * @return email address
	 */
	public String getEmail() {
		return email;
	}
	
	/**
	 * The email address - uniquely identifying this account
	 * 
	 * @param email
	 */
	public void setEmail(final String email) {
		this.email = email;
	}
	
	/**
	 * Users chosen language
	 * 
	 * @return LanguageEnum
	 */
	public LanguageEnum getLanguage() {
		return language;
	}
	
	/**
	 * Users chosen language
	 * 
	 * @param language
	 */
	public void setLanguage(final LanguageEnum language) {
		this.language = language;
	}
	
	/**
	 * Users password
	 * 
	 * @return password
	 */
	public String getPassword() {
		return password;
	}
	
	/**
	 * Users password
	 * 
	 * @param password
	 */
	public void setPassword(final String password) {
		this.password = password;
	}
	
	/**
	 * Creates a clone of this request for alerts. IMPORTANT! The password will be stripped, so "******" is
	 * returned instead.
	 * 
	 * @param o
	 * @return
	 */
	public static RequestLoginAccount cloneForAlert(final RequestLoginAccount o) {
		// Only the password is replaced with "******"; the email and every other field are passed
		// to the clone unchanged.
		return new RequestLoginAccount(o.client,o.applicationMode,o.applicationVersion,o.applicationVersionDetail,o.retailerGuid,o.loginStyle,o.email,o.language,"******");
	}
}
