/*
 * Holds a registration code that a user typed on a website, sent for checking together with client
 * and application details. It extends the plain request base rather than the session one, so it
 * carries no access token or session id.
 */
package com.drabevia.gangnam.dc.domain.request.account;

import com.drabevia.gangnam.common.domain.enums.ApplicationModeEnum;
import com.drabevia.gangnam.common.domain.enums.ClientEnum;
import com.drabevia.gangnam.dc.domain.request.BaseRequest;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

@ApiModel(description = "Contains a registration code users enter to login via a website interface")
public class RequestValidateRegistrationCode extends BaseRequest {

	private static final long serialVersionUID = 7287635276562700550L;

	/**
	 * Has no JsonProperty, so its JSON key is the field name code. The value is stored as given,
	 * with no trimming or format check in this class.
	 */
	@ApiModelProperty(notes = "The code the user entered to be validated", required = true, value = "Code")
	private String code;

	public RequestValidateRegistrationCode() {
		super();
	}

	public RequestValidateRegistrationCode(final ClientEnum client, final ApplicationModeEnum applicationMode,
			final String applicationVersion, final String applicationVersionDetail, final String retailerGuid, final String code) {
		super(client, applicationMode, applicationVersion, applicationVersionDetail, retailerGuid);

		this.code = code;
	}

	public String getCode() {
		return this.code;
	}

	public void setCode(final String code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return "RequestValidateRegistrationCode [code=" + this.code + ", client=" + this.client + ", applicationMode="
				+ this.applicationMode + ", applicationVersion=" + this.applicationVersion + ", retailerGuid=" + this.retailerGuid
				+ "]";
	}
}
