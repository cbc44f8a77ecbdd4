/*
 * Response carrying one access token, serialized under the key "at", on top of the inherited
 * status and message. The no-argument constructor gives an OK response with a null token, and the
 * two-argument one suits replies that carry no token.
 */
package com.drabevia.gangnam.dc.domain.response;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

@ApiModel(description = "General use response which just contains an access token.  The scope of the access token (one time use, persistent) depends on the context")
public class ResponseAccessToken extends BaseResponse {	
	private static final long serialVersionUID = 4396985710464113579L;

	@JsonProperty(value = "at")
	@ApiModelProperty(required = true, value = "Access Token", notes = "The scope of the access token (one time use, persistent) depends on the context if the request")
	private String accessToken;
	
	public ResponseAccessToken() {}
	
	public ResponseAccessToken(StatusEnum status, String statusMessage) {
		super(status, statusMessage);
	}
	
	/**
	 * Sets status, message and token in one step, for a reply that returns a token.
	 */
	public ResponseAccessToken(StatusEnum status, String statusMessage, String accessToken) {
		super(status, statusMessage);
		this.accessToken = accessToken;
	}
	
	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}
}
