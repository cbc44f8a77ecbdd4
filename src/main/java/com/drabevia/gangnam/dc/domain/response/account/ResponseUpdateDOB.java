/*
 * Carries the user's age back to the client after a date-of-birth update, alongside the status and
 * message held by BaseResponse; Jackson writes the age under the short key a.
 */
package com.drabevia.gangnam.dc.domain.response.account;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.drabevia.gangnam.dc.domain.response.BaseResponse;
import com.drabevia.gangnam.dc.domain.response.StatusEnum;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

@ApiModel(description = "Response after a user updates the date of birth, "
		+ "contains the age as calculated against the server clock.  "
		+ "We can't trust clients to keep their clock's correct")
public class ResponseUpdateDOB extends BaseResponse {

	private static final long serialVersionUID = 2743824167615474623L;

	@ApiModelProperty(notes = "The users new age, as calculated against the server clock", required = true, value = "Age")
	@JsonProperty("a")
	private int age;
	
	/**
	 * Used by Jackson to build an instance before filling its fields; age stays 0 until it is set.
	 */
	public ResponseUpdateDOB(){
		
	}
	
	/**
	 * For replies that carry no age, which leaves age at its default of 0.
	 */
	public ResponseUpdateDOB(StatusEnum status, String statusMessage) {
		super(status, statusMessage);
	}

	public ResponseUpdateDOB(StatusEnum status, String statusMessage, int age) {
		super(status, statusMessage);
		this.age = age;
	}

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}

}
