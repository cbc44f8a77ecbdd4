/*
 * Response returned once a new account is created and logged in, bundling what the client needs to
 * start a session: the account token, session id, detected country, language, age and gender,
 * media base paths, EULA state and text, advertising choices, cache and database version numbers,
 * the video-of-the-day id and any notifications. Each value is serialized under a short JSON key
 * and none is computed here; the full constructor copies its arguments into the fields and the
 * setters replace them one at a time. The two-argument constructor suits failed attempts, leaving
 * references null and numbers zero.
 */
package com.drabevia.gangnam.dc.domain.response.account;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.drabevia.gangnam.common.domain.enums.AdvertisingSDKEnum;
import com.drabevia.gangnam.common.domain.enums.CustomImageFolderEnum;
import com.drabevia.gangnam.common.domain.enums.LanguageEnum;
import com.drabevia.gangnam.dc.domain.advert.AdvertPlacementEnum;
import com.drabevia.gangnam.dc.domain.advert.AdvertView;
import com.drabevia.gangnam.dc.domain.notification.NotificationView;
import com.drabevia.gangnam.dc.domain.response.BaseResponse;
import com.drabevia.gangnam.dc.domain.response.StatusEnum;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.List;
import java.util.Map;

@ApiModel(description = "Contains the session information after a new account has been created and the user logged in")
public class ResponseAccountLoginWithSessionInfo extends BaseResponse {
	private static final long serialVersionUID = -3709947570487369182L;
	
	/**
	 * Shares the JSON key "at" with the other token responses, so clients read the token from the
	 * same place.
	 */
	@JsonProperty(value = "at")
	@ApiModelProperty(notes = "Identifies the Android/ConnectedTV account.  This token does not expire, and must be passed for every subsequent authenticated call in order to identify the account making the request", required = true, value = "Access Token")
	private String accessToken;
	
	/**
	 * Declared public, so it can be read or written directly as well as through its accessors; the
	 * JSON key is "s".
	 */
	@JsonProperty(value = "s")
	@ApiModelProperty(notes = "An Id used for a single session of application use.  Every operation such as play videos, search, etc. will require this session id", required = true, value = "Session Id")
	public long sessionId;
	
	@JsonProperty(value = "c")
	@ApiModelProperty(notes = "The country the user has been GEO IP detected for.  Client app's should trust this value over any country the user might have chosen via settings or supplied in some other manner", required = true, value = "Country Id")
	private short countryId;
	
	@JsonProperty(value = "l")
	@ApiModelProperty(notes = "The users chosen language as stored against their account", required = true, value = "Language")
	private LanguageEnum language;
	
	/**
	 * Primitive int, so a response built without the full constructor reports age 0 rather than no
	 * age.
	 */
	@JsonProperty(value = "a")
	@ApiModelProperty(notes = "The users age", required = true, value = "Age")
	private int age;
	
	@JsonProperty(value = "aId")
	@ApiModelProperty(notes = "A unique hexadecimal representation for an account, which should be added to advertising request URL's", required = true, value = "Account Id hexadecimal")
	private String accountIdHex;
	
	/**
	 * Boxed Boolean, so null stands for unknown while true and false mean male and female; the key
	 * "g" matches the one in ResponseAccountLogin.
	 */
	@JsonProperty(value = "g")
	@ApiModelProperty(notes = "Is this user male or female or unknown", required = false, value = "Is Male")
	private Boolean isMale;
	
	@JsonProperty(value = "uao")
	@ApiModelProperty(notes = "Advice for the client about what the HTTP user agent should be when requesting to play videos.  For example some mobile networks might only allow certain headers access to resources.", required = true, value = "User agent override")
	private String userAgentOverride;
	
	/**
	 * Keyed by image folder constant, each value being a base path; the map is stored by reference
	 * exactly as the caller built it.
	 */
	@JsonProperty(value = "cif")
	@ApiModelProperty(notes = "Contains the base paths that all media links will use.  This is a lookup using different size constants to define the base URL.  The end of the URL is parsed on the client by using the Id of the item to be displayed in xxx/xxx/xxx/xxx format",
		required = true, value = "Custom image folders")
	private Map<CustomImageFolderEnum, String> customImageFolders;
	
	/**
	 * Primitive flag sent as "ear"; it is false when only status and message are set.
	 */
	@JsonProperty(value = "ear")
	@ApiModelProperty(notes = "Is the EULA accepted for this account currently?", required = true, value = "EULA acceptance required?")
	private boolean eulaAcceptanceRequired;
	
	@ApiModelProperty(notes = "The EULA text for this user based on their country and language", required = true, value = "EULA")
	private String eula;
	
	@JsonProperty(value = "asdk")
	@ApiModelProperty(notes = "Advice from the server about which Advertising SDK should be used", required = true, value = "Advertising SDK")
	private AdvertisingSDKEnum advertisingSDK;
	
	/**
	 * Primitive long under "cep"; it is 0 unless set through the full constructor or its setter.
	 */
	@JsonProperty(value = "cep")
	@ApiModelProperty(notes = "As content teams publish new editorial content, the client will be notified of the new id so it can invalidate any local data caches it may be using", required = true, value = "Current editorial publish id")
	private long currentEditorialPublishId;
	
	/**
	 * Maps each advert placement to its settings view; stored by reference, so the caller's map is
	 * what gets serialized under "ad".
	 */
	@JsonProperty(value = "ad")
	@ApiModelProperty(notes = "Contains the advertising settings to be used such as the URL, back to back numbers, how many ads per block, etc.", required = true, value = "Advert Settings")
	private Map<AdvertPlacementEnum, AdvertView> advertSettings;
	
	/**
	 * Holds an id, not the video itself; 0 when not set.
	 */
	@JsonProperty(value = "votd")
	@ApiModelProperty(notes = "The id of the video to be used when displaying the Video of the Day", required = true, value = "Video of the Day VideoOverview Id")
	private long votdVideoOverviewId;
	
	/**
	 * Version number of the local database the client downloads, sent as "db".
	 */
	@JsonProperty(value = "db")
	@ApiModelProperty(notes = "Android apps use a SQLiteDB to store starred items, this contains the version of the DB to be downloadd", required = true, value = "DrabeVia DB Version")
	private int drabeViaDBVersion;
	
	/**
	 * The JSON key equals the field name; the list is null when the caller supplies none.
	 */
	@JsonProperty(value = "notifications")
	@ApiModelProperty(notes = "Any notifications to be shown to the user", required = false, value = "notifications")
	private List<NotificationView> notifications;
	
	public ResponseAccountLoginWithSessionInfo() {}
	
	public ResponseAccountLoginWithSessionInfo(StatusEnum status, String statusMessage) {
		super(status, statusMessage);
	}

	/**
	 * Nineteen parameters assigned in declaration order; three are longs (sessionId,
	 * currentEditorialPublishId, votdVideoOverviewId) and five are Strings, so two of the same
	 * type passed in the wrong order still compile and silently land in the wrong fields.
	 */
	public ResponseAccountLoginWithSessionInfo(StatusEnum status, String statusMessage, String accessToken, long sessionId, short countryId,
			LanguageEnum language, int age, String accountIdHex, Boolean isMale, String userAgentOverride,
			Map<CustomImageFolderEnum, String> customImageFolders, boolean eulaAcceptanceRequired, String eula, AdvertisingSDKEnum advertisingSDK,
			long currentEditorialPublishId, Map<AdvertPlacementEnum, AdvertView> advertSettings, long votdVideoOverviewId, int drabeViaDBVersion, List<NotificationView> notifications) {
		super(status, statusMessage);
		this.accessToken = accessToken;
		this.sessionId = sessionId;
		this.countryId = countryId;
		this.language = language;
		this.age = age;
		this.accountIdHex = accountIdHex;
		this.isMale = isMale;
		this.userAgentOverride = userAgentOverride;
		this.customImageFolders = customImageFolders;
		this.eulaAcceptanceRequired = eulaAcceptanceRequired;
		this.eula = eula;
		this.advertisingSDK = advertisingSDK;
		this.currentEditorialPublishId = currentEditorialPublishId;
		this.advertSettings = advertSettings;
		this.votdVideoOverviewId = votdVideoOverviewId;
		this.drabeViaDBVersion = drabeViaDBVersion;
		this.notifications = notifications;
	}
	
	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public long getSessionId() {
		return sessionId;
	}

	public void setSessionId(long sessionId) {
		this.sessionId = sessionId;
	}

	public short getCountryId() {
		return countryId;
	}

	public void setCountryId(short countryId) {
		this.countryId = countryId;
	}

	public LanguageEnum getLanguage() {
		return language;
	}

	public void setLanguage(LanguageEnum language) {
		this.language = language;
	}

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public String getAccountIdHex() {
		return accountIdHex;
	}

	public void setAccountIdHex(String accountIdHex) {
		this.accountIdHex = accountIdHex;
	}

	public Boolean getIsMale() {
		return isMale;
	}

	public void setIsMale(Boolean isMale) {
		this.isMale = isMale;
	}

	public String getUserAgentOverride() {
		return userAgentOverride;
	}

	public void setUserAgentOverride(String userAgentOverride) {
		this.userAgentOverride = userAgentOverride;
	}

	public Map<CustomImageFolderEnum, String> getCustomImageFolders() {
		return customImageFolders;
	}

	public void setCustomImageFolders(Map<CustomImageFolderEnum, String> customImageFolders) {
		this.customImageFolders = customImageFolders;
	}

	/**
	 * Uses the is prefix for the primitive boolean, which links it to its field and so to the
	 * "ear" key.
	 */
	public boolean isEulaAcceptanceRequired() {
		return eulaAcceptanceRequired;
	}

	public void setEulaAcceptanceRequired(boolean eulaAcceptanceRequired) {
		this.eulaAcceptanceRequired = eulaAcceptanceRequired;
	}

	public String getEula() {
		return eula;
	}

	public void setEula(String eula) {
		this.eula = eula;
	}

	public AdvertisingSDKEnum getAdvertisingSDK() {
		return advertisingSDK;
	}

	public void setAdvertisingSDK(AdvertisingSDKEnum advertisingSDK) {
		this.advertisingSDK = advertisingSDK;
	}

	public long getCurrentEditorialPublishId() {
		return currentEditorialPublishId;
	}

	public void setCurrentEditorialPublishId(long currentEditorialPublishId) {
		this.currentEditorialPublishId = currentEditorialPublishId;
	}

	public Map<AdvertPlacementEnum, AdvertView> getAdvertSettings() {
		return advertSettings;
	}

	public void setAdvertSettings(Map<AdvertPlacementEnum, AdvertView> advertSettings) {
		this.advertSettings = advertSettings;
	}

	public long getVotdVideoOverviewId() {
		return votdVideoOverviewId;
	}

	public void setVotdVideoOverviewId(long votdVideoOverviewId) {
		this.votdVideoOverviewId = votdVideoOverviewId;
	}

	public int getDrabeViaDBVersion() {
		return drabeViaDBVersion;
	}

	public void setDrabeViaDBVersion(int drabeViaDBVersion) {
		this.drabeViaDBVersion = drabeViaDBVersion;
	}

	public List<NotificationView> getNotifications() {
		return notifications;
	}

	public void setNotifications(List<NotificationView> notifications) {
		this.notifications = notifications;
	}
}
