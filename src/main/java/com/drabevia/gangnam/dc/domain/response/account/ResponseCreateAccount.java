/*
 * Answers an account-creation request with the inherited status and, on success, the access token
 * the client uses to identify the new account. The two-argument constructor serves failures and
 * leaves the token null, while the three-argument one adds the token. Jackson writes the token
 * under "at".
 */
package com.drabevia.gangnam.dc.domain.response.account;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.drabevia.gangnam.dc.domain.response.BaseResponse;
import com.drabevia.gangnam.dc.domain.response.StatusEnum;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

@ApiModel(
        description = "The response returned after a requesting to create a new account"
        )
public class ResponseCreateAccount extends BaseResponse {

    private static final long serialVersionUID = -3709947570487369182L;

    public ResponseCreateAccount() {
        super();
    }

    public ResponseCreateAccount(final StatusEnum status, final String statusMessage) {
        super(status, statusMessage);
    }

    /**
     * Takes the status from the caller rather than setting it to OK, so a token can be returned
     * alongside any status the caller chooses.
     */
    public ResponseCreateAccount(final StatusEnum status, final String statusMessage,
            final String accessToken) {
        super(status, statusMessage);

        this.accessToken = accessToken;
    }

    @JsonProperty(value = "at")
    @ApiModelProperty(
            value = "Access Token",
            required = true,
            notes = "An expiring token which is time-limited.  Used to identify this account "
                    + "in further calls"
            )
    private String accessToken;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(final String accessToken) {
        this.accessToken = accessToken;
    }
}
