/*
 * Carries what an application sends each time it connects to open a session: how the user logged
 * in, an account token, the language, device properties, and optional links to a parent session or
 * a push message. It extends the plain request base, so it declares its own accessToken and
 * language instead of inheriting session fields. JSON maps each field through a short key wherever
 * one is declared. The no-argument constructor and setters serve deserialisation, while the full
 * constructor sets everything at once.
 */
package com.drabevia.gangnam.dc.domain.request.session;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.drabevia.gangnam.common.domain.enums.ApplicationModeEnum;
import com.drabevia.gangnam.common.domain.enums.ClientEnum;
import com.drabevia.gangnam.common.domain.enums.LanguageEnum;
import com.drabevia.gangnam.dc.domain.request.BaseRequest;
import com.drabevia.gangnam.dc.enums.LoginStyleEnum;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.HashMap;
import java.util.Map;

@ApiModel(description = "A new session request is made every time the application connects.  A user must have a session to access any further resources.  Part of the new session request is to check that a unique account exists for this user.  If no account is found then one should be created.")
public class RequestNewSession extends BaseRequest {

	private static final long serialVersionUID = 5958022123258531570L;

	/**
	 * Starts as an empty HashMap, so an instance built by the no-argument constructor never
	 * returns null here. The full constructor and the setter, however, store whatever reference is
	 * passed, including null, without copying it.
	 */
	@JsonProperty("d")
	@ApiModelProperty(notes = "A map of properties describing the device that connected", required = true, value = "Device information")
	private Map<String, String> deviceInformation = new HashMap<>();

	@JsonProperty("ls")
	@ApiModelProperty(notes = "The way the user logged into the service", required = true, value = "Login style")
	private LoginStyleEnum loginStyle;

	/**
	 * Protected, so subclasses can read the token directly; all other code reaches it through the
	 * getter.
	 */
	@JsonProperty("at")
	@ApiModelProperty(notes = "Identifies the Android/ConnectedTV account.  "
			+ "This token does not expire, and must be passed for every subsequent authenticated call in order to identify the account making the request", required = true, value = "Access Token")
	protected String accessToken;

	@JsonProperty("l")
	@ApiModelProperty(notes = "The users chosen language as stored against their account", required = true, value = "Language")
	private LanguageEnum language;

	/**
	 * A primitive short, so a payload without c leaves it at 0. The same holds for parentSessionId
	 * below when psId is absent.
	 */
	@JsonProperty("c")
	@ApiModelProperty(notes = "The country to be used for QA mode of the application.  QA is a special mode that allows content testing before it is published live, and the user can choose which country to QA.", required = false, value = "Country Id for QA")
	private short countryIdForQA;

	@JsonProperty("cs")
	@ApiModelProperty(notes = "How this account was created, for example inside the application or via the web", required = true, value = "Creation style")
	private String creationStyle;

	@JsonProperty("psId")
	@ApiModelProperty(notes = "If this session was created as the result of a parent session, for example a cast device was opened, this is the Id of the parent session who spawned this session", required = false, value = "Parent session id")
	private long parentSessionId;

	@JsonProperty("gcm")
	@ApiModelProperty(notes = "Optional GCM message id (a 32 char GUID) identifying the session created due to a user opening a push message", required = false, value = "Google Cloud Messaging Id")
	private String gcmMessageId;

	/**
	 * Has no JsonProperty, so unlike the other fields its JSON key is its full name,
	 * legacyOAuthToken.
	 */
	@ApiModelProperty(notes = "(deprecated) Used only for upgrading old client logins into the new auth system as per version 2.2.x", required = false, value = "Legacy OAuth token")
	private String legacyOAuthToken;

	public RequestNewSession() {
		super();
	}

	public RequestNewSession(final ClientEnum client, final ApplicationModeEnum applicationMode, final String applicationVersion,
			final String applicationVersionDetail, final String retailerGuid, final LoginStyleEnum loginStyle, final String accessToken,
			final LanguageEnum language, final short countryIdForQA, final Map<String, String> deviceInformation,
			final String creationStyle, final long parentSessionId, final String gcmMessageId, final String legacyOAuthToken) {
		// After the base values the order is loginStyle, accessToken, language, countryIdForQA,
		// deviceInformation, creationStyle, parentSessionId, gcmMessageId and legacyOAuthToken.
		// The four trailing Strings can be swapped without a compile error, so callers must keep
		// this order.
		super(client, applicationMode, applicationVersion, applicationVersionDetail, retailerGuid);

		this.loginStyle = loginStyle;
		this.accessToken = accessToken;
		this.language = language;
		this.countryIdForQA = countryIdForQA;
		this.deviceInformation = deviceInformation;
		this.creationStyle = creationStyle;
		this.parentSessionId = parentSessionId;
		this.gcmMessageId = gcmMessageId;
		this.legacyOAuthToken = legacyOAuthToken;
	}

	public LoginStyleEnum getLoginStyle() {
		return this.loginStyle;
	}

	public void setLoginStyle(final LoginStyleEnum loginStyle) {
		this.loginStyle = loginStyle;
	}

	public String getAccessToken() {
		return this.accessToken;
	}

	public void setAccessToken(final String accessToken) {
		this.accessToken = accessToken;
	}

	public short getCountryIdForQA() {
		return this.countryIdForQA;
	}

	public void setCountryIdForQA(final short countryIdForQA) {
		this.countryIdForQA = countryIdForQA;
	}

	/**
	 * The language and creation style accessors are final, so a subclass cannot override them,
	 * unlike the other getters and setters.
	 */
	public final LanguageEnum getLanguage() {
		return this.language;
	}

	public final void setLanguage(final LanguageEnum language) {
		this.language = language;
	}

	public Map<String, String> getDeviceInformation() {
		return this.deviceInformation;
	}

	public void setDeviceInformation(final Map<String, String> deviceInformation) {
		this.deviceInformation = deviceInformation;
	}

	public final String getCreationStyle() {
		return this.creationStyle;
	}

	public final void setCreationStyle(final String creationStyle) {
		this.creationStyle = creationStyle;
	}

	public long getParentSessionId() {
		return this.parentSessionId;
	}

	public void setParentSessionId(final long parentSessionId) {
		this.parentSessionId = parentSessionId;
	}

	public String getGcmMessageId() {
		return this.gcmMessageId;
	}

	public void setGcmMessageId(final String gcmMessageId) {
		this.gcmMessageId = gcmMessageId;
	}

	/**
	 * Marked deprecated, so the compiler warns at each call site; the field itself still reads and
	 * writes normally.
	 */
	@Deprecated
	public String getLegacyOAuthToken() {
		return this.legacyOAuthToken;
	}

	@Deprecated
	public void setLegacyOAuthToken(final String legacyOAuthToken) {
		this.legacyOAuthToken = legacyOAuthToken;
	}

	@Override
	public String toString() {
		// Prints every field of this class except legacyOAuthToken, then client, applicationMode,
		// applicationVersion and retailerGuid from the base class.
		return "RequestNewSession [loginStyle=" + this.loginStyle + ", accessToken=" + this.accessToken + ", language=" + this.language
				+ ", countryIdForQA=" + this.countryIdForQA + ", deviceInformation=" + this.deviceInformation + ", creationStyle="
				+ this.creationStyle + ", parentSessionId=" + this.parentSessionId + ", gcmMessageId=" + this.gcmMessageId + ", client="
				+ this.client + ", applicationMode=" + this.applicationMode + ", applicationVersion=" + this.applicationVersion
				+ ", retailerGuid=" + this.retailerGuid + "]";
	}
}
