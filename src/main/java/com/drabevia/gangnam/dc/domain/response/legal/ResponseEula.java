/*
 * Sends the EULA text to the client inside a status-bearing reply.
 */
package com.drabevia.gangnam.dc.domain.response.legal;

import com.drabevia.gangnam.dc.domain.response.BaseResponse;
import com.drabevia.gangnam.dc.domain.response.StatusEnum;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

@ApiModel(description="Returns the EULA text")
public class ResponseEula extends BaseResponse {

	private static final long serialVersionUID = -6512471826891467349L;
	
	@ApiModelProperty(notes="The EULA text for this user based on their country and language", required = true, value = "EULA")
	private String eula;
	
	public ResponseEula(){
		
	}
	
	public ResponseEula(StatusEnum pStatus, String pStatusMessage, String pEula) {
		super(pStatus, pStatusMessage);
		this.eula = pEula;
	}

	public String getEula() {
		return eula;
	}

	public void setEula(String eula) {
		this.eula = eula;
	}

	/**
	 * Overrides only to attach Swagger documentation to the status property; the value still comes
	 * straight from BaseResponse.
	 */
	@ApiModelProperty(allowableValues="OK, ERROR", 
			notes="An optional message describing the status, for example if the status was ERROR a short reason as to why", 
			value = "Status message")
	@Override
	public StatusEnum getStatus() {
		return super.getStatus();
	}
}
