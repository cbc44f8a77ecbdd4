/*
 * Carries the email, password and device details a client sends to log into an account and open a
 * session in one call; its API description says the call also ensures the device's account record
 * exists. Each field maps to a short JSON key, and the Swagger annotations document them without
 * any checking here. cloneForAlert produces a copy with the password replaced by a fixed mask and
 * every other field carried over, including the same device map instance.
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
 * The information required when logging into account and creating a session.
 * 
 */
@ApiModel(description="The information required when creating or logging into an account from an Android or Connected TV device. This call doesn't just log a user in, but it also ensures that the relevant Android/Connected TV account record is created.  If you want to login only, check the other login account methods.")
public class RequestLoginAccountWithSession extends BaseRequest 
{		
	/**
	 * Builds an empty request for Jackson to fill through setters; deviceInformation starts as an
	 * empty map and the numeric fields start at 0.
	 */
	public RequestLoginAccountWithSession()
	{
	}

	/**
	 * Arguments are positional, and email, password and creationStyle are all Strings, so swapping
	 * two of them still compiles; note that language comes between email and password.
	 */
	public RequestLoginAccountWithSession(ClientEnum client,
			ApplicationModeEnum applicationMode, String applicationVersion,
			String applicationVersionDetail, String retailerGuid,
			LoginStyleEnum loginStyle, String email, LanguageEnum language, String password, 
			String creationStyle, short countryIdForQA, Map<String, String> deviceInformation, long parentSessionId, String gcmMessageId) {
		super(client, applicationMode, applicationVersion, applicationVersionDetail,
				retailerGuid);
		
		this.loginStyle = loginStyle;
		this.email = email;
		this.language = language;
		this.password = password;
		this.creationStyle = creationStyle;
		this.countryIdForQA = countryIdForQA;
		// Overwrites the default empty map with the caller's reference, so null stays null and
		// later changes to the caller's map show up here.
		this.deviceInformation = deviceInformation;
		this.parentSessionId = parentSessionId;
		this.gcmMessageId = gcmMessageId;
	}



	/**
	 * Version number for Java serialization; changing it breaks deserialization of instances
	 * written with the old value.
	 */
	private static final long serialVersionUID = 912037181170917616L;
	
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
	 * Key "e"; per its notes, this is the value that uniquely identifies the account.
	 */
	@JsonProperty("e")
	@ApiModelProperty(value="Email", notes="The email address - uniquely identifying this account", required=true)
	protected String email;	
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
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
	
	
	
	/**
	 * Key "pa"; it holds the password exactly as received, and only a copy made by cloneForAlert
	 * carries the mask instead.
	 */
	@JsonProperty("pa")
	@ApiModelProperty(value="Password", notes="Users password", required=true)
	protected String password;	
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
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
	 * A primitive short, so it reads 0 when the request omits "c".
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
	 * Returns the stored map itself, not a copy.
	 */
	public Map<String, String> getDeviceInformation() {
		return deviceInformation;
	}


	public void setDeviceInformation(Map<String, String> deviceInformation) {
		this.deviceInformation = deviceInformation;
	}
	
	
	
	

	/**
	 * Key "psId"; a primitive long, so it is 0 when no parent session is given.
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
	 * Key "gcm"; it is null when the sender omits it.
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
	
	
	
	/**
	 * Reads every field of o, so a null o throws NullPointerException. The result has "******" as
	 * its password while o keeps the real one. The device map is shared rather than copied, so
	 * changing the map through either request affects both.
	 */
	public static RequestLoginAccountWithSession cloneForAlert(RequestLoginAccountWithSession o)
	{
		//builds a new request from the original with the password masked
		
		return new RequestLoginAccountWithSession(o.client, o.applicationMode, o.applicationVersion, o.applicationVersionDetail, o.retailerGuid, o.loginStyle, 
				   o.email, o.language, "******", o.creationStyle, o.countryIdForQA, o.deviceInformation, o.parentSessionId, o.gcmMessageId);
	}
	
	
}
