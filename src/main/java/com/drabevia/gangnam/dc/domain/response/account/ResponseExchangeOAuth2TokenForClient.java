/*
 * Returns a fresh access token that a client can hand to another device, so that device acts for
 * the account the client is logged in with. It holds only the inherited status and that token,
 * which Jackson writes under "at". Apart from the no-arg constructor there is a single full
 * constructor, so a failure reply built through it still passes a token argument, which may be
 * null.
 */
package com.drabevia.gangnam.dc.domain.response.account;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.drabevia.gangnam.dc.domain.response.BaseResponse;
import com.drabevia.gangnam.dc.domain.response.StatusEnum;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

@ApiModel(
        description = "Responds with the new access token for a client to use which identifies "
                + "the account they are currently logged in with.  "
                + "This is used for Auth purposes, for example to start a Chromecast session "
                + "for a device logged in as that user."
        )

public class ResponseExchangeOAuth2TokenForClient extends BaseResponse {

    private static final long serialVersionUID = -7196308274827697106L;

    public ResponseExchangeOAuth2TokenForClient() {
        super();
    }

    /**
     * Stores the token reference unchanged and does not check it, so a null token reaches the JSON
     * as null or as an omitted "at", depending on the mapper's inclusion settings.
     */
    public ResponseExchangeOAuth2TokenForClient(final StatusEnum status,
            final String statusMessage, final String accessToken) {
        super(status, statusMessage);

        this.accessToken = accessToken;

    }

    @JsonProperty(value = "at")
    @ApiModelProperty(
            value = "Access Token",
            required = true,
            notes = "A one-time use expiring token which can be used to identify the user on a "
                    + "different device"
            )
    private String accessToken;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(final String accessToken) {
        this.accessToken = accessToken;
    }

}
