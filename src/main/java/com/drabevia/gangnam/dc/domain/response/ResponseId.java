/*
 * Response carrying one numeric id under the JSON key "v" beside the inherited status and message.
 * The id is a primitive long, so a response built with the no-argument constructor reports id 0
 * and status OK.
 */
package com.drabevia.gangnam.dc.domain.response;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

@ApiModel(description = "Contains a single id in the response in addition to the standard fields")
public class ResponseId extends BaseResponse {
	private static final long serialVersionUID = -6477317562502919999L;
	
	@JsonProperty(value = "v")
	@ApiModelProperty(required = true, value = "Values", notes = "The id")
	private long id;

	public ResponseId() {}
	
	public ResponseId(StatusEnum status, String statusMessage, long id) {
		super(status, statusMessage);
		this.id = id;
	}
	
	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}
	
	/**
	 * Overridden only to add Swagger metadata; the base status is returned unchanged.
	 */
	@Override
	@ApiModelProperty(allowableValues = "OK, ERROR", value = "Status message", notes = "An optional message describing the status, for example if the status was ERROR a short reason as to why")
	public StatusEnum getStatus() {
		return super.getStatus();
	}
}
