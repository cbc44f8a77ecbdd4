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
 * Used when creating an account.
 * 
 *
 */
@ApiModel(description = "The request made when a new account should be created")
public class RequestCreateAccount extends BaseRequest {
	/**
	 * Changing this value makes previously serialized instances of this class fail to deserialize,
	 * so keep it fixed unless the serialized form is meant to break.
	 */
	private static final long serialVersionUID = 4334912646115342172L;
	
	/**
	 * The JSON keys are short codes, and clients send exactly these names, so renaming a key
	 * breaks existing callers even if the Java field name stays the same.
	 */
	@JsonProperty("l")
	@ApiModelProperty(notes = "Users chosen language", required = true, value="Language")
	protected LanguageEnum	language;
	
	@JsonProperty("e")
	@ApiModelProperty(notes = "The email address - uniquely identifying this account", required = true, value="Email")
	protected String		email;
	
	@JsonProperty("pa")
	@ApiModelProperty(notes = "Users password", required = true, value="Password")
	protected String		password;
	
	@JsonProperty("dob")
	@ApiModelProperty(notes = "Users date of birth", required = false, value="Date of birth")
	protected Date			dateOfBirth;
	
	/**
	 * As a primitive, this defaults to false when the "g" key is absent, so a missing value reads
	 * the same as an explicit false.
	 */
	@JsonProperty("g")
	@ApiModelProperty(notes = "Is the user a male (true) or female (false)", required = false, value="Is male?")
	protected boolean		isMale;
	
	@JsonProperty("fn")
	@ApiModelProperty(notes = "The user family name/surname", required = false, value="Family name")
	protected String		familyName;
	
	@JsonProperty("gn")
	@ApiModelProperty(notes = "The user given name(s)", required = false, value="Given name")
	protected String		givenName;
	
	@JsonProperty("cs")
	@ApiModelProperty(notes = "How this account was created, for example inside the application or via the web", required = false, value="Creation style")
	protected String		creationStyle;
	
	@JsonProperty("suid")
	@ApiModelProperty(notes = "Specific accounts created via the Samsung integration, the identifier as provided by Samsung", required = false, value="Samsung user id")
	protected String		samsungUserId;
	
	/**
	 * Being a primitive, an omitted "ma" key deserializes as false, which reads as marketing not
	 * accepted.
	 */
	@JsonProperty("ma")
	@ApiModelProperty(notes = "Has the user accepted to receive marketing such email and push notifications", required = true, value="Marketing accepted")
	protected boolean		marketingAccepted;
	
	/**
	 * Empty constructor
	 */
	public RequestCreateAccount() {
	}
	
	/**
	 * Parameter constructor
	 * 
	 * @param client
	 * @param language
	 * @param applicationMode
	 * @param applicationVersion
	 * @param applicationVersionDetail
	 * @param retailerGuid
	 * @param email
	 * @param password
	 * @param dateOfBirth
	 * @param isMale
	 * @param familyName
	 * @param givenName
	 * @param creationStyle
	 * @param samsungUserId
	 * @param marketingAccepted
	 */
	public RequestCreateAccount(final ClientEnum client,final LanguageEnum language,final ApplicationModeEnum applicationMode,final String applicationVersion,final String applicationVersionDetail,final String retailerGuid,final String email,final String password,final Date dateOfBirth,final boolean isMale,final String familyName,final String givenName,final String creationStyle,final String samsungUserId,final boolean marketingAccepted) {
		// The base request holds client, application mode, version, version detail and retailer;
		// language is kept here rather than passed up.
		super(client,applicationMode,applicationVersion,applicationVersionDetail,retailerGuid);
		
		this.language = language;
		this.email = email;
		this.password = password;
		this.dateOfBirth = dateOfBirth;
		this.isMale = isMale;
		this.familyName = familyName;
		this.givenName = givenName;
		this.creationStyle = creationStyle;
		this.samsungUserId = samsungUserId;
		this.marketingAccepted = marketingAccepted;
	}
	
	/**
	 * The email address - uniquely identifying this account
	 * 
	 * @return email address
	 */
	public final String getEmail() {
		return email;
	}
	
	/**
	 * The email address - uniquely identifying this account
	 * 
	 * @param email
	 */
	public final void setEmail(final String email) {
		this.email = email;
	}
	
	/**
	 * Users chosen language
	 * 
	 * @return LanguageEnum
	 */
	public final LanguageEnum getLanguage() {
		return language;
	}
	
	/**
	 * Users chosen language
	 * 
	 * @param language
	 */
	public final void setLanguage(final LanguageEnum language) {
		this.language = language;
	}
	
	/**
	 * Users password
	 * 
	 * @return password
	 */
	public final String getPassword() {
		return password;
	}
	
	/**
	 * Users password
	 * 
	 * @param password
	 */
	public final void setPassword(final String password) {
		this.password = password;
	}
	
	/**
	 * Users date of birth
	 * 
	 * @return 
	 */
	public final Date getDateOfBirth() {
		return dateOfBirth;
	}
	
	/**
	 * Users date of birth
	 * 
	 * @param dateOfBirth
	 */
	public final void setDateOfBirth(final Date dateOfBirth) {
		this.dateOfBirth = dateOfBirth;
	}
	
	/**
	 * Is the user a male (true) or female (false)
	 * 
	 * @return boolean
	 */
	public final boolean isMale() {
		return isMale;
	}
	
	/**
	 * Is the user a male (true) or female (false)
	 * 
	 * @param isMale
	 */
	public final void setMale(final boolean isMale) {
		this.isMale = isMale;
	}
	
	/**
	 * The user family name/surname
	 * 
	 * @return family name
	 */
	public final String getFamilyName() {
		return familyName;
	}
	
	/**
	 * The user family name/surname
	 * 
	 * @param familyName
	 */
	public final void setFamilyName(final String familyName) {
		this.familyName = familyName;
	}
	
	/**
	 * The user given name(s)
	 * 
	 * @return given name
	 */
	public final String getGivenName() {
		return givenName;
	}
	
	/**
	 * The user given name(s)
	 * 
	 * @param givenName
	 */
	public final void setGivenName(final String givenName) {
		this.givenName = givenName;
	}
	
	/**
	 * How this account was created, for example inside the application or via the web
	 * 
	 * @return creation style
	 */
	public final String getCreationStyle() {
		return creationStyle;
	}
	
	/**
	 * How this account was created, for example inside the application or via the web
	 * 
	 * @param creationStyle
	 */
	public final void setCreationStyle(final String creationStyle) {
		this.creationStyle = creationStyle;
	}
	
	/**
	 * Specific accounts created via the Samsung integration, the identifier as provided by Samsung
	 * 
	 * @return Samsung user id
	 */
	public final String getSamsungUserId() {
		return samsungUserId;
	}
	
	/**
	 * Specific accounts created via the Samsung integration, the identifier as provided by Samsung
	 * 
	 * @param samsungUserId
	 */
	public final void setSamsungUserId(final String samsungUserId) {
		this.samsungUserId = samsungUserId;
	}
	
	/**
	 * Has the user accepted to receive marketing such email and push notifications
	 * 
	 * @return boolean
	 */
	public final boolean isMarketingAccepted() {
		return marketingAccepted;
	}
	
	/**
	 * Has the user accepted to receive marketing such email and push notifications
	 * 
	 * @param marketingAccepted
	 */
	public final void setMarketingAccepted(final boolean marketingAccepted) {
		this.marketingAccepted = marketingAccepted;
	}
	
	@Override
	public String toString() {
		// The password is masked as "******" when set and printed as null when absent, so log
		// output never carries the plain text; applicationVersionDetail is not included.
		return "RequestCreateAccount [email=" + email + ", language=" + language + ", password=" + (password == null ? null : "******") + ", dateOfBirth=" + dateOfBirth + ", isMale=" + isMale + ", familyName=" + familyName + ", givenName=" + givenName + ", creationStyle=" + creationStyle + ", samsungUserId=" + samsungUserId + ", marketingAccepted=" + marketingAccepted + ", client=" + client + ", applicationMode=" + applicationMode + ", applicationVersion=" + applicationVersion + ", retailerGuid=" + retailerGuid + "]";
	}
	
	/**
	 * Creates a clone of this request for alerts. IMPORTANT! The password will be stripped, so "******" is
	 * returned instead.
	 * 
	 * @param o
	 * @return
	 */
	public static RequestCreateAccount cloneForAlert(final RequestCreateAccount o) {
		// The password is always replaced with "******". All other values, including the Date
		// reference, are passed as they are, so the clone shares the same Date object as the
		// source.
		return new RequestCreateAccount(o.client,o.language,o.applicationMode,o.applicationVersion,o.applicationVersionDetail,o.retailerGuid,o.email,"******",o.dateOfBirth,o.isMale,o.familyName,o.givenName,o.creationStyle,o.samsungUserId,o.marketingAccepted);
	}
}
