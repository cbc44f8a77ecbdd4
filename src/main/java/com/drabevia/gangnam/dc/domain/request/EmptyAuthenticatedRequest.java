package com.drabevia.gangnam.dc.domain.request;

import com.drabevia.gangnam.common.domain.enums.ApplicationModeEnum;
import com.drabevia.gangnam.common.domain.enums.ClientEnum;
import com.drabevia.gangnam.common.domain.enums.LanguageEnum;

/**
 * Request object which extends the {@link BaseSessionRequest} but adds nothing.
 * 
 */
public final class EmptyAuthenticatedRequest extends BaseSessionRequest
{
	/**
	 * Version id for serializable class
	 */
	private static final long						serialVersionUID				= -1043781359693170067L;
	/**
	 * No-argument constructor so Jackson can build the object before filling in the session
	 * fields.
	 */
	public EmptyAuthenticatedRequest()
	{
	}

	/**
	 * All params constructor
	 * 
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
	public EmptyAuthenticatedRequest(ClientEnum client, ApplicationModeEnum applicationMode, String applicationVersion, String applicationVersionDetail, String retailerGuid, String accessToken, long sessionId, short countryId, LanguageEnum language, int age)
	{
		// Adds no state of its own; used where an endpoint needs only the session and client
		// details.
		super(client, applicationMode, applicationVersion, applicationVersionDetail, retailerGuid, accessToken, sessionId, countryId, language, age);
	}
}
