/*
 * Extends the base request with fields a client sends once a session exists: access token, session
 * id, country id, language and age, bound to JSON keys "at", "s", "c", "l" and "a". The
 * ten-argument constructor passes the first five values up to BaseRequest and stores the rest, so
 * subclasses supply everything in one super(...) call. Age is kept raw, and getAgeRating derives a
 * two-value rating from it when asked. The numeric fields are primitives, so when a JSON body
 * omits them they stay 0 and cannot be told apart from an explicit 0.
 */
package com.drabevia.gangnam.dc.domain.request;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.drabevia.gangnam.common.domain.enums.ApplicationModeEnum;
import com.drabevia.gangnam.common.domain.enums.ClientEnum;
import com.drabevia.gangnam.common.domain.enums.LanguageEnum;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

/**
 * Abstract request object used for all requests which have a token and session data connecting to the request
 * 
 */
@ApiModel(description="Contains base properties for all requests which are made after a user has created a session.  Once a session is made, the access token is used to identify the account.")
public abstract class BaseSessionRequest extends BaseRequest
{
	/**
	 * Serializable class version
	 */
	private static final long						serialVersionUID				= 2149425120882790261L;
	
	/*
	 * Member Variables
	 */	
	@ApiModelProperty(notes="Identifies the Android/ConnectedTV account.  This token does not expire, and must be passed for every subsequent authenticated call in order to identify the account making the request", required=true, value="Access Token")
	@JsonProperty("at")
	protected String         		 				accessToken;
	
	/**
	 * A primitive long, so it is never null. It stays 0 when key "s" is absent.
	 */
	@ApiModelProperty(notes="The id for this session", required=true, value="Session Id")
	@JsonProperty("s")
	protected long         		 					sessionId;

	/**
	 * Held as a short, so only values from -32768 to 32767 fit, and a larger JSON number cannot be
	 * bound into it.
	 */
	@ApiModelProperty(notes="The country id for this session", required=true, value="Country Id")
	@JsonProperty("c")
	protected short         		 				countryId;
	
	/**
	 * Enum-typed, so the incoming "l" value must name a LanguageEnum constant to bind.
	 */
	@ApiModelProperty(notes="The language for this session", required=true, value="Language")
	@JsonProperty("l")
	protected LanguageEnum        					language;
	
	/**
	 * Raw age as sent, with no range check, so negative or very large values are stored unchanged
	 * and are interpreted only by getAgeRating.
	 */
	@ApiModelProperty(notes="The users age", required=true, value="Age")
	@JsonProperty("a")
	protected int         		 					age;
	
	/*
	 * Constructors
	 */
	protected BaseSessionRequest()
	{
		// Default constructor
	}
	
	/**
	 * All params constructor
	 * @param client
	 * @param applicationMode
	 * @param applicationVersion
	 * @param applicationVersionDetail
	 * @param retailerGuid
	 * @param accessToken
	 * @param sessionId
	 * @param countryId
	 * @param language
	 * @param age
	 */
	protected BaseSessionRequest(ClientEnum client, ApplicationModeEnum applicationMode, String applicationVersion, String applicationVersionDetail, String retailerGuid, String accessToken, long sessionId, short countryId, LanguageEnum language, int age)
	{
		// Java requires this call first. It fills the five inherited client fields before the
		// session fields are set.
		super(client, applicationMode, applicationVersion, applicationVersionDetail, retailerGuid);
		
		this.accessToken = accessToken;
		this.sessionId = sessionId;
		this.countryId = countryId;
		this.language = language;
		this.age = age;
	}

	/*
	 * Getters/Setters
	 */
	public String getAccessToken()
	{
		return accessToken;
	}

	public void setAccessToken(String accessToken)
	{
		this.accessToken = accessToken;
	}

	public long getSessionId()
	{
		return sessionId;
	}

	public void setSessionId(long sessionId)
	{
		this.sessionId = sessionId;
	}

	public short getCountryId()
	{
		return countryId;
	}

	public void setCountryId(short countryId)
	{
		this.countryId = countryId;
	}

	public LanguageEnum getLanguage()
	{
		return language;
	}

	public void setLanguage(LanguageEnum language)
	{
		this.language = language;
	}
	
	@JsonIgnore
	public final int getAgeRating()
	{
		// Collapses age into two buckets. Ages 12 and 17 give 17, while 18 and 40 give 18. An
		// unset age of 0, or any negative value, also yields 17.
		return (age < 18) ? 17 : 18;
	}

	/**
	 * Final, like getAgeRating and setAge, so subclasses cannot change how age is read, stored or
	 * rated.
	 */
	public final int getAge()
	{
		return age;
	}

	public final void setAge(int age)
	{
		this.age = age;
	}

	/*
	 * Methods
	 */
	@Override
	public String toString()
	{
		// Lists the session fields first and then the inherited ones. It reads them directly
		// because they are protected.
		return "BaseAuthenticatedRequest [accessToken=" + accessToken + ", sessionId=" + sessionId + ", countryId=" + countryId + ", language=" + language + ", age=" + age + ", client=" + client + ", applicationMode=" + applicationMode + ", applicationVersion=" + applicationVersion + ", retailerGuid=" + retailerGuid + "]";
	}

}
