/*
 * Sent over a websocket to a waiting TV once a user finishes the TV login elsewhere. It carries
 * how the user logged in and a one-time token the TV uses to sign in. The status constructor
 * serves failures and leaves both fields null.
 */
package com.drabevia.gangnam.dc.domain.response.account;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.drabevia.gangnam.dc.domain.response.BaseResponse;
import com.drabevia.gangnam.dc.domain.response.StatusEnum;
import com.drabevia.gangnam.dc.enums.LoginStyleEnum;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

@ApiModel(
        description = "The response returned to the websocket after a successful TV login"
        )
public class ResponseTVLoginNotify extends BaseResponse {

    private static final long serialVersionUID = 4396985710464113579L;

    public ResponseTVLoginNotify() {
        super();
    }

    public ResponseTVLoginNotify(final StatusEnum status, final String statusMessage) {
        super(status, statusMessage);
    }

    /**
     * Fixes the status to OK with a null message, so this constructor is only for success; a
     * failure needs the status constructor.
     */
    public ResponseTVLoginNotify(final LoginStyleEnum loginStyle, final String accessToken) {
        super(StatusEnum.OK, null);

        this.loginStyle = loginStyle;
        this.accessToken = accessToken;
    }

    /**
     * An enum, so Jackson writes its constant name under "ls" by default unless LoginStyleEnum
     * customises its own serialisation.
     */
    @JsonProperty(value = "ls")
    @ApiModelProperty(
            value = "Login style",
            required = true,
            notes = "The way the user logged into the service"
            )
    private LoginStyleEnum loginStyle;

    @JsonProperty(value = "at")
    @ApiModelProperty(
            value = "Access Token",
            required = true,
            notes = "A 1-time use token the TV must use to log the user in to this linked account"
            )
    private String accessToken;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(final String accessToken) {
        this.accessToken = accessToken;
    }

    public LoginStyleEnum getLoginStyle() {
        return loginStyle;
    }

    public void setLoginStyle(final LoginStyleEnum loginStyle) {
        this.loginStyle = loginStyle;
    }
}
