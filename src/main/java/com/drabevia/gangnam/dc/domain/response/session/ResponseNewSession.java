/*
 * Holds everything the server returns when a session starts: session and account identifiers,
 * detected country, language, age and gender, EULA state and text, media base paths, advert
 * settings, editorial and database versions, login style, starting zones and notifications. The
 * full constructor fills every field in one call, while the two-argument form builds a reply that
 * carries only status and message and leaves the rest at Java defaults. Jackson writes most fields
 * under short keys given by @JsonProperty, and the getters and setters let a caller fill or adjust
 * single fields after construction.
 */
package com.drabevia.gangnam.dc.domain.response.session;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.drabevia.gangnam.common.domain.enums.AdvertisingSDKEnum;
import com.drabevia.gangnam.common.domain.enums.CustomImageFolderEnum;
import com.drabevia.gangnam.common.domain.enums.LanguageEnum;
import com.drabevia.gangnam.dc.domain.advert.AdvertPlacementEnum;
import com.drabevia.gangnam.dc.domain.advert.AdvertView;
import com.drabevia.gangnam.dc.domain.notification.NotificationView;
import com.drabevia.gangnam.dc.domain.response.BaseResponse;
import com.drabevia.gangnam.dc.domain.response.StatusEnum;
import com.drabevia.gangnam.dc.domain.zone.ZoneBasicView;
import com.drabevia.gangnam.dc.enums.LoginStyleEnum;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.List;
import java.util.Map;

@ApiModel(
		description="Wraps all the data returned in the new session response. "
				+ "This includes details about this users specific session, "
				+ "as well as advertising and IP detected values.")
public class ResponseNewSession extends BaseResponse {

	/**
	 * A fixed serial id keeps Java-serialized forms compatible across recompiles while the fields
	 * do not change.
	 */
	private static final long serialVersionUID = 6032685700288745004L;
	
	@ApiModelProperty(
			notes="The users session id, which is integral to every future request identifying the user.  "
					+ "The session is required for most calls in the service, for example all video plays are "
					+ "logged against this id", 
			required = true, 
			value = "Session id"
			)
	@JsonProperty("s")
	private long sessionId;
	
	/**
	 * Stored as a short, so country ids must lie within -32768 to 32767.
	 */
	@ApiModelProperty(notes="The country that was GEO detected by the server.  This should override any client detected version", required = true, value = "Country id")
	@JsonProperty("c")
	private short countryId;
	
	@ApiModelProperty(notes="The users chosen language as stored against their account", required = true, value = "Language")
	@JsonProperty("l")
	private LanguageEnum language;
	
	/**
	 * With the two-argument constructor this stays 0, which falls into the unknown-user case
	 * described in the note.
	 */
	@ApiModelProperty(notes="The users age, if <=0 the user is unknown so should be treated as under 18", required = true, value = "Age")
	@JsonProperty("a")
	private int age;
	
	@ApiModelProperty(notes="A unique hexadecimal representation for an account, "
			+ "which should be added to advertising request URL's", 
			required = true, 
			value = "Account Id hexadecimal")
	@JsonProperty("aId")
	private String accountIdHex;
	
	/**
	 * A boxed Boolean, so it can be null, matching required=false, unlike the primitive fields
	 * around it.
	 */
	@ApiModelProperty(notes="Is the user a male (true) or female (false)", required = false, value = "Is male?")
	@JsonProperty("g")
	private Boolean isMale;
	
	@ApiModelProperty(notes="Advice for the client about what the HTTP user agent should be when requesting to play videos.  "
			+ "For example some mobile networks might only allow certain headers access to resources.", 
			required = true, 
			value = "User agent override")
	@JsonProperty("uao")
	private String userAgentOverride;
	
	/**
	 * Keys are CustomImageFolderEnum values; the map is held by reference and stays null after the
	 * short constructors.
	 */
	@ApiModelProperty(notes="Contains the base paths that all media links will use.  "
			+ "This is a lookup using different size constants to define the base URL.  "
			+ "The end of the URL is parsed on the client by using the Id of the item to be displayed in xxx/xxx/xxx/xxx format", 
			required = true, 
			value = "Custom image folders")
	@JsonProperty("cif")
	private Map<CustomImageFolderEnum, String> customImageFolders;      
	
	/**
	 * A primitive boolean, so it defaults to false when not set; the getter is
	 * isEulaAcceptanceRequired, which Jackson reads as the same property.
	 */
	@ApiModelProperty(notes="Is the EULA accepted for this account currently?", required = true, value = "EULA acceptance required?")
	@JsonProperty("ear")
	private boolean eulaAcceptanceRequired;
	
	@ApiModelProperty(notes="Advice from the server about which Advertising SDK should be used", required = true, value = "Advertising SDK")
	@JsonProperty("asdk")
	private AdvertisingSDKEnum advertisingSDK;
	
	@ApiModelProperty(notes="The EULA text for this user based on their country and language", required = true, value = "EULA")
	private String eula;
	
	/**
	 * Null after either short constructor; only the full constructor or setAccessToken fills it.
	 */
	@ApiModelProperty(notes="Identifies the Android/ConnectedTV account.  "
			+ "This token does not expire, and must be passed for every subsequent authenticated call "
			+ "in order to identify the account making the request", 
			required = true, 
			value = "Access Token")
	@JsonProperty("at")
	private String accessToken;
	
	@ApiModelProperty(notes="As content teams publish new editorial content, "
			+ "the client will be notified of the new id so it can invalidate any local data caches it may be using", 
			required = true, 
			value = "Current editorial publish id")
	@JsonProperty("cep")
	private long currentEditorialPublishId;
	
	/**
	 * Maps each advert placement to its settings; the map reference is stored without copying.
	 */
	@ApiModelProperty(notes="Contains the advertising settings to be used "
			+ "such as the URL, back to back numbers, how many ads per block, etc.", required = true, value = "Advert Settings")
	@JsonProperty("ad")
	private Map<AdvertPlacementEnum, AdvertView> advertSettings;
	
	@ApiModelProperty(notes="The id of the video to be used when displaying the Video of the Day", required = true, value = "Video of the Day VideoOverview Id")
	@JsonProperty("votd")
	private long votdVideoOverviewId;
	
	@ApiModelProperty(notes="Android apps use a SQLiteDB to store starred items, "
			+ "this contains the version of the DB to be downloadd", 
			required = true, 
			value = "DrabeVia DB Version")
	@JsonProperty("db")
	private int drabeViaDBVersion;
	
	@ApiModelProperty(notes="The way the user logged into the service", required = true, value = "Login style")
	@JsonProperty("ls")
	private LoginStyleEnum loginStyle;
	
	/**
	 * Held as passed, with null and empty lists stored alike and no checks.
	 */
	@ApiModelProperty(notes="The zones to be shown to the user on first entry", required = true, value = "Zones")
	@JsonProperty("z")
	private List<ZoneBasicView> zones;
	
	/**
	 * The JSON key here is the full word notifications rather than a short code, and the
	 * annotation marks it optional.
	 */
	@ApiModelProperty(notes="Any notifications to be shown to the user", required = false, value = "notifications")
	@JsonProperty("notifications")
	private List<NotificationView> notifications;
	
	/**
	 * For Jackson, which creates the object before filling its properties; all references start
	 * null and all numbers at 0.
	 */
	public ResponseNewSession(){}
	
	/**
	 * Sets only status and message, so every session field keeps its Java default, for example
	 * sessionId 0, age 0, isMale null and eulaAcceptanceRequired false.
	 */
	public ResponseNewSession(StatusEnum pStatus, String pStatusMessage) {
		super(pStatus, pStatusMessage);
	}

	/**
	 * Assigns each argument straight to its field with no checks or copies, so the argument order
	 * must match the parameter list exactly; pEula and pAccessToken, for instance, are adjacent
	 * Strings, so swapping them at a call site still compiles.
	 */
	public ResponseNewSession(
			StatusEnum pStatus, 
			String pStatusMessage, 
			long pSessionId, 
			short pCountryId, 
			LanguageEnum pLanguage, 
			int pAge, 
			String pAccountIdHex, 
			Boolean isMale, 
			String pUserAgentOverride, 
			Map<CustomImageFolderEnum, String> pCustomImageFolders, 
			boolean pEulaAcceptanceRequired, 
			AdvertisingSDKEnum pAdvertisingSDK, 
			String pEula, 
			String pAccessToken, 
			long pCurrentEditorialPublishId, 
			Map<AdvertPlacementEnum, AdvertView> pAdvertSettings, 
			long pVotdVideoOverviewId, 
			int pDrabeViaDBVersion,
			LoginStyleEnum pLoginStyle,
			List<ZoneBasicView> pZones,
			List<NotificationView> pNotifications) {
		super(pStatus, pStatusMessage);
		this.sessionId = pSessionId;
		this.countryId = pCountryId;
		this.language = pLanguage;
		this.age = pAge;
		this.accountIdHex = pAccountIdHex;
		// This parameter lacks the p prefix and shares the field's name, so this. is what sends
		// the value to the field rather than back to the parameter.
		this.isMale = isMale;
		this.userAgentOverride = pUserAgentOverride;
		this.customImageFolders = pCustomImageFolders;
		this.eulaAcceptanceRequired = pEulaAcceptanceRequired;
		this.advertisingSDK = pAdvertisingSDK;
		this.eula = pEula;
		this.accessToken = pAccessToken;
		this.currentEditorialPublishId = pCurrentEditorialPublishId;
		this.advertSettings = pAdvertSettings;
		this.votdVideoOverviewId = pVotdVideoOverviewId;
		this.drabeViaDBVersion = pDrabeViaDBVersion;
		this.loginStyle = pLoginStyle;
		this.zones = pZones;
		this.notifications = pNotifications;
	}

	/**
	 * Every accessor below reads or writes its field directly with no validation or copying, so
	 * maps and lists are shared with the caller.
	 */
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

	/**
	 * Returns the boxed value, which may be null; unboxing it into a boolean would then throw
	 * NullPointerException.
	 */
	public Boolean getIsMale() {
		return isMale;
	}

	public void setIsMale(Boolean isMale) {
		this.isMale = isMale;
	}

	public String getUserAgentOverride() {
		return userAgentOverride;
	}

	public void setUserAgentOverride(String pUserAgentOverride) {
		this.userAgentOverride = pUserAgentOverride;
	}

	public Map<CustomImageFolderEnum, String> getCustomImageFolders() {
		return customImageFolders;
	}

	public void setCustomImageFolders(Map<CustomImageFolderEnum, String> customImageFolders) {
		this.customImageFolders = customImageFolders;
	}

	/**
	 * Named isEulaAcceptanceRequired because the field is a primitive boolean; Jackson maps this
	 * getter to the same property and the key ear.
	 */
	public boolean isEulaAcceptanceRequired() {
		return eulaAcceptanceRequired;
	}

	public void setEulaAcceptanceRequired(boolean pEulaAcceptanceRequired) {
		this.eulaAcceptanceRequired = pEulaAcceptanceRequired;
	}

	public AdvertisingSDKEnum getAdvertisingSDK() {
		return advertisingSDK;
	}

	public void setAdvertisingSDK(AdvertisingSDKEnum advertisingSDK) {
		this.advertisingSDK = advertisingSDK;
	}

	public String getEula() {
		return eula;
	}

	public void setEula(String eula) {
		this.eula = eula;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String pAccessToken) {
		this.accessToken = pAccessToken;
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

	/**
	 * Id of the video overview shown as Video of the Day, which is 0 when the object is built with
	 * a short constructor.
	 */
	public long getVotdVideoOverviewId() {
		return votdVideoOverviewId;
	}

	public void setVotdVideoOverviewId(long pVotdVideoOverviewId) {
		this.votdVideoOverviewId = pVotdVideoOverviewId;
	}

	public int getDrabeViaDBVersion() {
		return drabeViaDBVersion;
	}

	/**
	 * There is no range check, so any int is accepted as the database version the client should
	 * download.
	 */
	public void setDrabeViaDBVersion(int pDrabeViaDBVersion) {
		this.drabeViaDBVersion = pDrabeViaDBVersion;
	}

	public LoginStyleEnum getLoginStyle() {
		return loginStyle;
	}

	public void setLoginStyle(LoginStyleEnum pLoginStyle) {
		this.loginStyle = pLoginStyle;
	}

	/**
	 * Returns the stored list itself, so a caller that changes it also changes what is serialized.
	 */
	public List<ZoneBasicView> getZones() {
		return zones;
	}

	public void setZones(List<ZoneBasicView> pZones) {
		this.zones = pZones;
	}

	public List<NotificationView> getNotifications() {
		return notifications;
	}

	/**
	 * Passing null leaves notifications null, with no fallback to an empty list.
	 */
	public void setNotifications(List<NotificationView> notifications) {
		this.notifications = notifications;
	}	
}
