/*
 * Carries the edited account details from the account screens. It extends BaseRequest rather than
 * the session request and names the account by its own access token. Jackson fills it through the
 * empty constructor and the setters under short keys. cloneForAlert builds a copy with the token
 * masked, reusing the full constructor, which passes the five client fields to BaseRequest and
 * stores the rest as given.
 */
package com.drabevia.gangnam.dc.domain.request.account;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.drabevia.gangnam.common.domain.enums.ApplicationModeEnum;
import com.drabevia.gangnam.common.domain.enums.ClientEnum;
import com.drabevia.gangnam.common.domain.enums.LanguageEnum;
import com.drabevia.gangnam.dc.domain.request.BaseRequest;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.Date;

/**
 * The request made when users edit details in account information screens
 */
@ApiModel(description = "The information required when updating an account")
public class RequestUpdateAccount extends BaseRequest
{
	/**
	 * Fixed serialization version; changing it breaks Java deserialization of instances stored
	 * under the old value.
	 */
	private static final long serialVersionUID = 4334912646115342172L;
	
	/**
	 * Protected, so subclasses can read the token directly; cloneForAlert is the one path here
	 * that replaces it.
	 */
	@JsonProperty("at")
	@ApiModelProperty(notes = "The token identifying the account this user is logged in with", required = true, value = "Access token")
	protected String accessToken;
	
	/**
	 * Email is taken as sent; no format or uniqueness check happens in this class.
	 */
	@JsonProperty("e")
	@ApiModelProperty(notes = "The email address - uniquely identifying this account", required = true, value = "Email")
	private String email;
	
	/**
	 * Optional; when key dob is absent the date stays null.
	 */
	@JsonProperty("dob")
	@ApiModelProperty(notes = "Users date of birth", required = false, value = "Date of birth")
	private Date dateOfBirth;
	
	/**
	 * A primitive boolean defaults to false, so a request that omits g reads the same as one that
	 * says female.
	 */
	@JsonProperty("g")
	@ApiModelProperty(notes = "Is the user a male (true) or female (false)", required = false, value = "Is male?")
	private boolean isMale;
	
	@JsonProperty("fn")
	@ApiModelProperty(notes = "The user family name/surname", required = false, value = "Family name")
	private String familyName;
	
	@JsonProperty("gn")
	@ApiModelProperty(notes = "The user given name(s)", required = false, value = "Given name")
	private String givenName;
	
	/**
	 * Also a primitive, so a missing ma key counts as marketing not accepted.
	 */
	@JsonProperty("ma")
	@ApiModelProperty(notes = "Has the user accepted to receive marketing such email and push notifications", required = true, value = "Marketing accepted")
	private boolean marketingAccepted;
	
	/**
	 * Protected like accessToken and sent under key l; it is declared here because BaseRequest
	 * does not carry a language.
	 */
	@JsonProperty("l")
    @ApiModelProperty(notes = "Users chosen language", required = true, value = "Language")
    protected LanguageEnum language;


	/**
	 * Empty constructor Jackson uses before setting fields from the JSON.
	 */
	public RequestUpdateAccount() {
	}

	public RequestUpdateAccount(ClientEnum client, ApplicationModeEnum applicationMode, String applicationVersion, String applicationVersionDetail, String retailerGuid, String accessToken, String email, Date dateOfBirth, boolean isMale, String familyName, String givenName, boolean marketingAccepted, LanguageEnum language) {
		super(client, applicationMode, applicationVersion, applicationVersionDetail, retailerGuid);
		this.accessToken = accessToken;
		this.email = email;
		this.dateOfBirth = dateOfBirth;
		this.isMale = isMale;
		this.familyName = familyName;
		this.givenName = givenName;
		this.marketingAccepted = marketingAccepted;
		this.language = language;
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

	public Date getDateOfBirth() {
		return dateOfBirth;
	}

	public void setDateOfBirth(Date dateOfBirth) {
		this.dateOfBirth = dateOfBirth;
	}

	/**
	 * The JavaBeans naming for a boolean, isMale and setMale, lets bean tools find this property
	 * without the get prefix.
	 */
	public boolean isMale() {
		return isMale;
	}

	public void setMale(boolean isMale) {
		this.isMale = isMale;
	}

	public String getFamilyName() {
		return familyName;
	}

	public void setFamilyName(String familyName) {
		this.familyName = familyName;
	}

	public String getGivenName() {
		return givenName;
	}

	public void setGivenName(String givenName) {
		this.givenName = givenName;
	}

	public boolean isMarketingAccepted() {
		return marketingAccepted;
	}

	public void setMarketingAccepted(boolean marketingAccepted) {
		this.marketingAccepted = marketingAccepted;
	}
	
	public LanguageEnum getLanguage() {
		return language;
	}

	public void setLanguage(LanguageEnum language) {
		this.language = language;
	}

	/**
	 * Copies every field through the full constructor but puts a fixed mask in place of the access
	 * token. The date of birth is the same Date object as in o, not a copy, so changing one
	 * changes the other.
	 */
	public static RequestUpdateAccount cloneForAlert(RequestUpdateAccount o)
	{
		return new RequestUpdateAccount(o.client, o.applicationMode, o.applicationVersion, o.applicationVersionDetail, o.retailerGuid, "******", o.email, o.dateOfBirth, o.isMale, o.familyName, o.givenName, o.marketingAccepted, o.language);
	}


	/**
	 * Prints the access token and personal fields as stored; the copy from cloneForAlert shows the
	 * mask instead of the token.
	 */
	@Override
	public String toString() {
		return "RequestUpdateAccount [accessToken=" + accessToken + ", email=" + email + ", dateOfBirth=" + dateOfBirth + ", isMale=" + isMale + ", familyName=" + familyName + ", givenName=" + givenName + ", marketingAccepted=" + marketingAccepted + ", language=" + language + ", client=" + client + ", applicationMode=" + applicationMode + ", applicationVersion=" + applicationVersion + ", retailerGuid=" + retailerGuid + "]";
	}
	
}
