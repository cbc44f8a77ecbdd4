/*
 * Carries a date-of-birth change on top of the session and client fields from BaseSessionRequest.
 * Jackson fills it through the empty constructor and setDateOfBirth under key dob. The full
 * constructor passes ten values to the superclass before storing the date.
 */
package com.drabevia.gangnam.dc.domain.request.account;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.drabevia.gangnam.common.domain.enums.ApplicationModeEnum;
import com.drabevia.gangnam.common.domain.enums.ClientEnum;
import com.drabevia.gangnam.common.domain.enums.LanguageEnum;
import com.drabevia.gangnam.dc.domain.request.BaseSessionRequest;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.Date;

/**
 * The request made when users edit their DOB
 */
@ApiModel(description = "The request made when by users wishing to update their DOB")
public class RequestUpdateDOB extends BaseSessionRequest
{
	private static final long serialVersionUID = -7533469570022913082L;
	
	/**
	 * Optional: a request without dob reaches the handler with a null date, which this class does
	 * not reject.
	 */
	@JsonProperty("dob")
	@ApiModelProperty(notes = "Users date of birth", required = false, value = "Date of birth")
	private Date dateOfBirth;


	public RequestUpdateDOB() {
	}

	/**
	 * The Date is kept by reference, so changes to the caller's object later change this request.
	 */
	public RequestUpdateDOB(ClientEnum client, ApplicationModeEnum applicationMode, String applicationVersion, String applicationVersionDetail, String retailerGuid, String accessToken, long sessionId, short countryId, LanguageEnum language, int age, Date dateOfBirth) {
		super(client, applicationMode, applicationVersion, applicationVersionDetail, retailerGuid, accessToken, sessionId, countryId, language, age);
		this.dateOfBirth = dateOfBirth;
	}


	/**
	 * Returns the stored Date itself, not a copy.
	 */
	public Date getDateOfBirth() {
		return dateOfBirth;
	}

	public void setDateOfBirth(Date dateOfBirth) {
		this.dateOfBirth = dateOfBirth;
	}


	/**
	 * Prints the date first and then the inherited session and client fields;
	 * applicationVersionDetail is omitted.
	 */
	@Override
	public String toString() {
		return "RequestUpdateDOB [dateOfBirth=" + dateOfBirth + ", accessToken=" + accessToken + ", sessionId=" + sessionId + ", countryId=" + countryId + ", language=" + language + ", age=" + age + ", client=" + client + ", applicationMode=" + applicationMode + ", applicationVersion=" + applicationVersion + ", retailerGuid=" + retailerGuid + "]";
	}   

}
