package com.drabevia.gangnam.dc.domain.request;

import com.drabevia.gangnam.common.domain.enums.ApplicationModeEnum;
import com.drabevia.gangnam.common.domain.enums.ClientEnum;

import io.swagger.annotations.ApiModel;

/**
 * Request object which extends the {@link BaseRequest} but adds nothing.
 * 
 */
@ApiModel(description="Contains the basic information about the client, application mode, version and retailer the request is coming from")
public final class EmptyRequest extends BaseRequest
{
	/**
	 * Version id for serializable class
	 */
	private static final long						serialVersionUID				= -1043781359693170067L;
	
	/**
	 * No-argument constructor for deserialisation; the object carries only the base client
	 * details.
	 */
	public EmptyRequest()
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
	 */
	public EmptyRequest(ClientEnum client, ApplicationModeEnum applicationMode, String applicationVersion, String applicationVersionDetail, String retailerGuid)
	{
		// Passes every value straight through, so callers get exactly BaseRequest behaviour.
		super(client, applicationMode, applicationVersion, applicationVersionDetail, retailerGuid);
	}
}
