package com.drabevia.gangnam.dc.domain.request.account;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.drabevia.gangnam.common.domain.enums.ApplicationModeEnum;
import com.drabevia.gangnam.common.domain.enums.ClientEnum;
import com.drabevia.gangnam.common.domain.enums.LanguageEnum;
import com.drabevia.gangnam.dc.enums.LoginStyleEnum;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * This class extends {@link RequestCreateAccount} and provides extra information from the device that is
 * connecting, so that a device record and session can also be created.
 * 
 * 
 *
 */
@ApiModel(description = "The information required when creating an account, and then creating the device record and a session afterwards")
public class RequestCreateAccountWithSession extends RequestCreateAccount {
	/**
	 * The serialVersionUID is independent of the parent class's, so changing RequestCreateAccount
	 * does not require changing this value.
	 */
	private static final long serialVersionUID = -1515660758909991939L;
	
	/**
	 * Starts as an empty map so that deserializing without "d" gives an empty map rather than
	 * null; the parameter constructor and the setter can still store null.
	 */
	@JsonProperty("d")
	@ApiModelProperty(notes = "A map of properties describing the device that connected", required = true, value="Device information")
	private Map<String,String> deviceInformation = new HashMap<String,String>();
	
	@JsonProperty("ls")
	@ApiModelProperty(notes = "The way the user logged into the service", required = true, value="Login style")
	private LoginStyleEnum	loginStyle;
	
	/**
	 * A primitive short defaults to 0 when "c" is absent, so 0 is what an unspecified QA country
	 * looks like.
	 */
	@JsonProperty("c")
	@ApiModelProperty(notes = "The country to be used for QA mode of the application.  QA is a special mode that allows content testing before it is published live, and the user can choose which country to QA.", required = false, value="Country Id for QA")
	private short			countryIdForQA;
	
	/**
	 * Defaults to 0 when "psId" is absent, so 0 stands for a session with no parent.
	 */
	@JsonProperty("psId")
	@ApiModelProperty(notes = "If this session was created as the result of a parent session, for example a cast device was opened, this is the Id of the parent session who spawned this session", required = false, value="Parent session id")
	private long			parentSessionId;
	
	@JsonProperty("gcm")
	@ApiModelProperty(notes = "Optional GCM message id (a 32 char GUID) identifying the session created due to a user opening a push message", required = false, value="Google Cloud Messaging Id")
	private String			gcmMessageId;
	
	/**
	 * Empty constructor
	 */
	public RequestCreateAccountWithSession() {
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
	 * @param loginStyle
	 * @param countryIdForQA
	 * @param deviceInformation
	 * @param parentSessionId
	 * @param gcmMessageId
	 */
	public RequestCreateAccountWithSession(final ClientEnum client,final LanguageEnum language,final ApplicationModeEnum applicationMode,final String applicationVersion,final String applicationVersionDetail,final String retailerGuid,final String email,final String password,final Date dateOfBirth,final boolean isMale,final String familyName,final String givenName,final String creationStyle,final String samsungUserId,final boolean marketingAccepted,final LoginStyleEnum loginStyle,short countryIdForQA,final Map<String,String> deviceInformation,final long parentSessionId,final String gcmMessageId) {
		// All account fields go to RequestCreateAccount, and this class adds only the device and
		// session fields.
		super(client,language,applicationMode,applicationVersion,applicationVersionDetail,retailerGuid,email,password,dateOfBirth,isMale,familyName,givenName,creationStyle,samsungUserId,marketingAccepted);
		
		this.loginStyle = loginStyle;
		this.countryIdForQA = countryIdForQA;
		// The caller's map is stored by reference, not copied, so later changes to it show up in
		// this request.
		this.deviceInformation = deviceInformation;
		this.parentSessionId = parentSessionId;
		this.gcmMessageId = gcmMessageId;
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
	 * The country to be used for QA mode of the application
	 * 
	 * @return
	 */
	public final short getCountryIdForQA() {
		return countryIdForQA;
	}
	
	/**
	 * The country to be used for QA mode of the application
	 * 
	 * @param countryIdForQA
	 */
	public final void setCountryIdForQA(short countryIdForQA) {
		this.countryIdForQA = countryIdForQA;
	}
	
	/**
	 * A map of properties describing the device that connected
	 * 
	 * @return
	 */
	public final Map<String,String> getDeviceInformation() {
		return deviceInformation;
	}
	
	/**
	 * A map of properties describing the device that connected
	 * 
	 * @param deviceInformation
	 */
	public final void setDeviceInformation(final Map<String,String> deviceInformation) {
		this.deviceInformation = deviceInformation;
	}
	
	/**
	 * If this session was created as the result of a parent session, for example a cast device was opened, this
	 * is the Id of the parent session who spawned this session
	 * 
	 * @return
	 */
	public final long getParentSessionId() {
		return parentSessionId;
	}
	
	/**
	 * If this session was created as the result of a parent session, for example a cast device was opened, this
	 * is the Id of the parent session who spawned this session
	 * 
	 * @param parentSessionId
	 */
	public final void setParentSessionId(final long parentSessionId) {
		this.parentSessionId = parentSessionId;
	}
	
	/**
	 * Optional GCM message id (a 32 char GUID) identifying the session created due to a user opening a push message
	 * 
	 * @return
	 */
	public final String getGcmMessageId() {
		return gcmMessageId;
	}
	
	/**
	 * Optional GCM message id (a 32 char GUID) identifying the session created due to a user opening a push message
	 * 
	 * @param gcmMessageId
	 */
	public final void setGcmMessageId(final String gcmMessageId) {
		this.gcmMessageId = gcmMessageId;
	}
	
	@Override
	public String toString() {
		// The label reads "RequestCreateAccountWithDevice", not the class name, so log searches
		// must use that text. The password is masked in the same way as in the parent.
		return "RequestCreateAccountWithDevice [loginStyle=" + loginStyle + ", countryIdForQA=" + countryIdForQA + ", deviceInformation=" + deviceInformation + ", parentSessionId=" + parentSessionId + ", gcmMessageId=" + gcmMessageId + ", email=" + email + ", language=" + language + ", password=" + (password == null ? null : "******") + ", dateOfBirth=" + dateOfBirth + ", isMale=" + isMale + ", familyName=" + familyName + ", givenName=" + givenName + ", creationStyle=" + creationStyle + ", samsungUserId=" + samsungUserId + ", marketingAccepted=" + marketingAccepted + ", client=" + client + ", applicationMode=" + applicationMode + ", applicationVersion=" + applicationVersion + ", retailerGuid=" + retailerGuid + "]";
	}
	
	/**
	 * Creates a clone of this request for alerts. IMPORTANT! The password will be stripped, so "******" is
	 * returned instead.
	 * 
	 * @param o
	 * @return
	 */
	public static RequestCreateAccountWithSession cloneForAlert(final RequestCreateAccountWithSession o) {
		// Only the password is replaced. The device map is passed by reference, so the clone and
		// the source share one map, and changes through either one are seen by both.
		return new RequestCreateAccountWithSession(o.client,o.language,o.applicationMode,o.applicationVersion,o.applicationVersionDetail,o.retailerGuid,o.email,"******",o.dateOfBirth,o.isMale,o.familyName,o.givenName,o.creationStyle,o.samsungUserId,o.marketingAccepted,o.loginStyle,o.countryIdForQA,o.deviceInformation,o.parentSessionId,o.gcmMessageId);
	}
}
