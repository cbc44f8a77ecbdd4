/*
 * Response with no payload of its own, so its JSON holds only the inherited status and message;
 * the no-argument constructor yields OK.
 */
package com.drabevia.gangnam.dc.domain.response;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

@ApiModel(description = "An empty response containing just the status and status message")
public final class ResponseEmpty extends BaseResponse {
	private static final long serialVersionUID = -6477317562502919999L;
	
	public ResponseEmpty() {}
	
	public ResponseEmpty(StatusEnum status, String statusMessage) {
		super(status, statusMessage);
	}

	/**
	 * Overridden only to attach Swagger metadata; the value comes straight from the base class.
	 */
	@Override
	@ApiModelProperty(allowableValues = "OK, ERROR", value = "Status message", notes = "An optional message describing the status, for example if the status was ERROR a short reason as to why")
	public StatusEnum getStatus() {
		return super.getStatus();
	}
}
