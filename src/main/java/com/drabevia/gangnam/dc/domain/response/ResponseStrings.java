/*
 * Response carrying a list of strings under the JSON key "v" beside the inherited status and
 * message.
 */
package com.drabevia.gangnam.dc.domain.response;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.List;

@ApiModel(description = "Generic use response containing a list of words/strings/values")
public class ResponseStrings extends BaseResponse {
	private static final long serialVersionUID = -6477317562502919999L;
	
	@JsonProperty(value = "v")
	@ApiModelProperty(required = true, value = "Values", notes = "The words/strings/values")
	private List<String> values;

	public ResponseStrings() {}
	
	public ResponseStrings(StatusEnum status, String statusMessage, List<String> values) {
		super(status, statusMessage);
		this.values = values;
	}
	
	public List<String> getValues() {
		return values;
	}

	public void setValues(List<String> values) {
		this.values = values;
	}
	
	/**
	 * Overridden only to add Swagger metadata; the status comes from the base class.
	 */
	@Override
	@ApiModelProperty(allowableValues = "OK, ERROR", value = "Status message", notes = "An optional message describing the status, for example if the status was ERROR a short reason as to why")
	public StatusEnum getStatus() {
		return super.getStatus();
	}
}
