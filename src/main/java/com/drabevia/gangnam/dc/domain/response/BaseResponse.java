/*
 * Common base for JSON response bodies: each subclass inherits a status, serialized as "status",
 * and an optional message, serialized as "statusMsg", and adds its own payload fields. Subclasses
 * call either the no-argument constructor, which starts at OK, or the two-argument one, which sets
 * both values as given. Being Serializable, subclasses also support Java serialization.
 */
package com.drabevia.gangnam.dc.domain.response;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

@ApiModel(description = "Base properties all responses will extend.  Sets the status of the call as well as a status message.  The status message could be used to provide extra information about why a response failed to be created")
public abstract class BaseResponse implements Serializable {
	private static final long serialVersionUID = 6268073216617541238L;
	
	@JsonProperty(value = "status")
	@ApiModelProperty(required = true, value = "Status", example = "OK", notes = "Indicates if the server could process the request or if there was a problem during processing")
	protected StatusEnum status;
	
	@JsonProperty(value = "statusMsg")
	@ApiModelProperty(value = "Status message", notes = "An optional message describing the status, for example if the status was ERROR a short reason as to why")
	protected String statusMessage;
	
	/**
	 * The default constructor sets the status to OK.
	 */
	protected BaseResponse() {
		// Only the status is preset; the message stays null, so a default-built response reads as
		// OK with no message.
		this.status = StatusEnum.OK;
	}
	
	/**
	 * Values are taken as given with no null check, so a caller can pass a null status.
	 */
	protected BaseResponse(StatusEnum status, String statusMessage) {
		this.status = status;
		this.statusMessage = statusMessage;
	}
	
	public StatusEnum getStatus() {
		return status;
	}

	public void setStatus(StatusEnum status) {
		this.status = status;
	}

	public String getStatusMessage() {
		return statusMessage;
	}

	public void setStatusMessage(String statusMessage) {
		this.statusMessage = statusMessage;
	}

	@Override
	public String toString() {
		// Prints the label BaseResponse and the two base fields even for subclasses, since none of
		// the shown subclasses override it.
		return "BaseResponse [status=" + status + ", statusMessage="
				+ statusMessage + "]";
	}
}
