/*
 * Response sent after an email-and-password login attempt: besides the inherited status and
 * message it carries the access token and the account's profile details, each under a short JSON
 * key. The two-argument constructor suits failed attempts and leaves every profile field null or
 * false, while the full constructor fills all of them at once. No value is derived or checked
 * here; each passes through exactly as supplied.
 */
package com.drabevia.gangnam.dc.domain.response.account;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.drabevia.gangnam.dc.domain.response.BaseResponse;
import com.drabevia.gangnam.dc.domain.response.StatusEnum;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.Date;

@ApiModel(description = "The response returned after a user tries to login to an account with email and password")
public class ResponseAccountLogin extends BaseResponse {
	private static final long serialVersionUID = -3709947570487369182L;
	
	/**
	 * Serialized as "at", the same key the general access-token response uses.
	 */
	@JsonProperty(value = "at")
	@ApiModelProperty(notes = "This is the Account access token record, which is time-based and available just for this session.", required = true, value = "Access Token")
	private String accessToken; //This is the Account access token record, which is time-based and available just for this session.  
	
	@JsonProperty(value = "e")
	@ApiModelProperty(notes = "Users email address", required = true, value = "Email address")
	private String email;
	
	@JsonProperty(value = "gn")
	@ApiModelProperty(notes = "The users given/first name", required = true, value = "Given name")
	private String givenName;
	
	@JsonProperty(value = "fn")
	@ApiModelProperty(notes = "The users family name/last name/surname", required = true, value = "Family name")
	private String familyName;
	
	/**
	 * A Boolean rather than a boolean, so null can stand for a gender that was not given;
	 * serialized as "g".
	 */
	@JsonProperty(value = "g")
	@ApiModelProperty(notes = "Is the user a male (true) or female (false)", required = false, value = "Is male?")
	private Boolean isMale;
	
	/**
	 * Serialized under "dob"; how the Date is written in JSON depends on the Jackson configuration
	 * in use.
	 */
	@JsonProperty(value = "dob")
	@ApiModelProperty(notes = "Users date of birth", required = false, value = "Date of birth")
	private Date dateOfBirth;
	
	/**
	 * Primitive, so it is false whenever the no-argument or two-argument constructor is used.
	 */
	@JsonProperty(value = "ma")
	@ApiModelProperty(notes = "Has the user accepted marketing like emails and push notifications?", required = true, value = "Marketing accepted")
	private boolean marketingAccepted;
	
	/**
	 * False for accounts with no stored password, such as those signed in through another
	 * provider, and also false by default on error replies.
	 */
	@JsonProperty(value = "hp")
	@ApiModelProperty(notes = "Does this account have a password in the system?  This might be false if the account is not managed by DrabeVia, for example a Google login", required = true, value = "Has Password")
	private boolean hasPassword;
	
	public ResponseAccountLogin() {}
	
	public ResponseAccountLogin(StatusEnum status, String statusMessage) {
		super(status, statusMessage);
	}
	
	public ResponseAccountLogin(StatusEnum status, String statusMessage, String accessToken, String email, String givenName, String familyName, Boolean isMale, 
			 Date dateOfBirth, boolean marketingAccepted, boolean hasPassword) {
		super(status, statusMessage);
		
		this.accessToken = accessToken;
		this.email = email;
		this.givenName = givenName;
		this.familyName = familyName;
		this.isMale = isMale;
		this.dateOfBirth = dateOfBirth;
		this.marketingAccepted = marketingAccepted;
		this.hasPassword = hasPassword;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getGivenName() {
		return givenName;
	}

	public void setGivenName(String givenName) {
		this.givenName = givenName;
	}

	public String getFamilyName() {
		return familyName;
	}

	public void setFamilyName(String familyName) {
		this.familyName = familyName;
	}

	public Boolean getIsMale() {
		return isMale;
	}

	public void setIsMale(Boolean isMale) {
		this.isMale = isMale;
	}

	public Date getDateOfBirth() {
		return dateOfBirth;
	}

	public void setDateOfBirth(Date dateOfBirth) {
		this.dateOfBirth = dateOfBirth;
	}

	public boolean isMarketingAccepted() {
		return marketingAccepted;
	}

	public void setMarketingAccepted(boolean marketingAccepted) {
		this.marketingAccepted = marketingAccepted;
	}

	/**
	 * Named with the is prefix that JavaBean rules give boolean getters, which ties it to the
	 * hasPassword field and so to the "hp" key.
	 */
	public boolean isHasPassword() {
		return hasPassword;
	}

	public void setHasPassword(boolean hasPassword) {
		this.hasPassword = hasPassword;
	}
}
