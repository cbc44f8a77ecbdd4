/*
 * Carries what a client sends to log into an account and open a session using a one-time access
 * token instead of an email and password. Jackson maps each field to a short JSON key such as "at"
 * or "d". The Swagger annotations describe the same fields for the API documentation, but nothing
 * in this class checks them. An instance is filled either by the no-arg constructor plus setters
 * during deserialization, or by the full constructor, which passes the five shared client fields
 * to BaseRequest before storing its own.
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

import java.util.HashMap;
import java.util.Map;

/**
 * The information required when logging into account and creating a session, via a one-time use account token.
 *
 */
@ApiModel(description="The information required when logging into account and creating a session, via a one-time use account token")
public class RequestLoginAccountViaTokenWithSession extends BaseRequest 
{		
	/**
	 * Version number for Java serialization; changing it makes instances serialized under the old
	 * value fail to deserialize.
	 */
	private static final long serialVersionUID = 912037181170917616L;
	
	/**
	 * Builds an empty request for frameworks such as Jackson that set fields afterwards;
	 * deviceInformation starts as an empty map, countryIdForQA and parentSessionId start at 0, and
	 * the other fields start as null.
	 */
	public RequestLoginAccountViaTokenWithSession()
	{
	}
	
	/**
	 * Takes every field in one call: the first five arguments belong to BaseRequest and go to
	 * super, and the rest are stored here.
	 */
	public RequestLoginAccountViaTokenWithSession(ClientEnum client, ApplicationModeEnum applicationMode,
			String applicationVersion, String applicationVersionDetail,
			String retailerGuid, LoginStyleEnum loginStyle, String accessToken, 
			LanguageEnum language, String creationStyle, short countryIdForQA, 
			Map<String, String> deviceInformation, long parentSessionId, String gcmMessageId) {
		super(client, applicationMode, applicationVersion, applicationVersionDetail,
				retailerGuid);
		
		this.loginStyle = loginStyle;
		this.accessToken = accessToken;
		this.language = language;
		this.creationStyle = creationStyle;
		this.countryIdForQA = countryIdForQA;
		// Replaces the empty HashMap from the field initializer, which has already run by this
		// point; the caller's map is kept by reference, so a null argument leaves the field null.
		this.deviceInformation = deviceInformation;
		this.parentSessionId = parentSessionId;
		this.gcmMessageId = gcmMessageId;
	}

	
	/**
	 * Serialized under the key "d"; it holds free-form string pairs about the connecting device,
	 * and the sender chooses the key names.
	 */
	@JsonProperty("d")
	@ApiModelProperty(value="Device information", notes="A map of properties describing the device that connected", required=true)
	private Map<String, String> deviceInformation = new HashMap<String, String>();
	
	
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
	 * Protected, unlike loginStyle, so subclasses and classes in the same package can read it
	 * directly; the JSON key is "at".
	 */
	@JsonProperty("at")
	@ApiModelProperty(value="Access token", notes="A one-time use access token to identify the account being logged in as", required=true)
	protected String accessToken;	
	public String getAccessToken() {
		return accessToken;
	}
	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}
	
	
	
	
	@JsonProperty("l")
	@ApiModelProperty(value="Language", notes="Users chosen language", required=true)
	protected LanguageEnum language;	
	public LanguageEnum getLanguage() {
		return language;
	}
	public void setLanguage(LanguageEnum language) {
		this.language = language;
	}
			
	
	@JsonProperty("cs")
	@ApiModelProperty(value="Creation style", notes="How this account was created, for example inside the application or via the web", required=true)
	protected String creationStyle;
	public String getCreationStyle() {
		return creationStyle;
	}
	public void setCreationStyle(String creationStyle) {
		this.creationStyle = creationStyle;
	}	
	
	
	
	/**
	 * A primitive short, so a request that omits "c" ends up with 0 rather than null, and reading
	 * code cannot tell an absent value from an explicit 0.
	 */
	@JsonProperty("c")
	@ApiModelProperty(value="Country Id for QA", notes="The country to be used for QA mode of the application.  QA is a special mode that allows content testing before it is published live, and the user can choose which country to QA.", required=false)
	private short countryIdForQA;
	public short getCountryIdForQA() {
		return countryIdForQA;
	}
	public void setCountryIdForQA(short countryIdForQA) {
		this.countryIdForQA = countryIdForQA;
	}
	



	/**
	 * Returns the stored map itself, not a copy, so a caller that modifies it changes this
	 * request.
	 */
	public Map<String, String> getDeviceInformation() {
		return deviceInformation;
	}


	public void setDeviceInformation(Map<String, String> deviceInformation) {
		this.deviceInformation = deviceInformation;
	}
		
	

	/**
	 * A primitive long under the key "psId"; it stays 0 unless the sender supplies a parent
	 * session.
	 */
	@JsonProperty("psId")
	@ApiModelProperty(value="Parent session id", notes="If this session was created as the result of a parent session, for example a cast device was opened, this is the Id of the parent session who spawned this session", required=false)
	private long parentSessionId;
	


	public long getParentSessionId() {
		return parentSessionId;
	}


	public void setParentSessionId(long parentSessionId) {
		this.parentSessionId = parentSessionId;
	}


	/**
	 * Key "gcm"; it stays null when the sender leaves it out.
	 */
	@JsonProperty("gcm")
	@ApiModelProperty(value="Google Cloud Messaging Id", notes="Optional GCM message id (a 32 char GUID) identifying the session created due to a user opening a push message", required=false)
	private String gcmMessageId;


	public String getGcmMessageId() {
		return gcmMessageId;
	}


	public void setGcmMessageId(String gcmMessageId) {
		this.gcmMessageId = gcmMessageId;
	}
	
}
