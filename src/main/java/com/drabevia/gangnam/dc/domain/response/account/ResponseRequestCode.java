/*
 * Hands the client the code used for a TV login, together with the inherited status. Jackson
 * writes the code under "c". The no-arg constructor leaves it null, and the only other constructor
 * takes status, message and code together.
 */
package com.drabevia.gangnam.dc.domain.response.account;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.drabevia.gangnam.dc.domain.response.BaseResponse;
import com.drabevia.gangnam.dc.domain.response.StatusEnum;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

@ApiModel(
        description = "Contains the infromation required to login via a TV code"
        )
public class ResponseRequestCode extends BaseResponse {

    private static final long serialVersionUID = 2743824167615474623L;

    public ResponseRequestCode() {
        super();
    }

    /**
     * Stores the code exactly as given with no format check, so whatever the caller generates is
     * what the client receives.
     */
    public ResponseRequestCode(final StatusEnum status,
            final String statusMessage,
            final String code) {

        super(status, statusMessage);

        this.code = code;
    }

    // ++ Parameter: Code

    @JsonProperty(value = "c")
    @ApiModelProperty(
            value = "Code",
            required = false,
            notes = "The unique code to be used for the TV login"
            )
    private String code;

    public String getCode() {
        return code;
    }

    public void setCode(final String code) {
        this.code = code;
    }

}
