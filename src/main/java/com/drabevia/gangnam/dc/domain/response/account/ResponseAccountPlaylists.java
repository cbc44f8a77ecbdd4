/*
 * Carries an account's playlists back to the client as an inherited status plus a list, which
 * Jackson writes under the short key "p" and Swagger documents. Error replies use the status
 * constructor and leave the list null. Success replies use the list constructor, which fixes the
 * status to OK with no message.
 */
package com.drabevia.gangnam.dc.domain.response.account;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.drabevia.gangnam.dc.domain.account.AccountPlaylistView;
import com.drabevia.gangnam.dc.domain.response.BaseResponse;
import com.drabevia.gangnam.dc.domain.response.StatusEnum;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.List;

@ApiModel(
        description = "The response returned after a user tries to login to an account with email and password"
        )
public class ResponseAccountPlaylists extends BaseResponse {

    private static final long serialVersionUID = -3709947570487369182L;

    public ResponseAccountPlaylists() {
        super();
    }

    public ResponseAccountPlaylists(final StatusEnum status, final String statusMessage) {
        super(status, statusMessage);
    }

    /**
     * Stores the caller's list itself rather than a copy, so later changes to that list show up
     * when the response is written.
     */
    public ResponseAccountPlaylists(final List<AccountPlaylistView> playlists) {
        super(StatusEnum.OK, null);

        this.playlists = playlists;
    }

    @JsonProperty(value = "p")
    @ApiModelProperty(
            value = "Playlists",
            required = true,
            notes = "The list of playlists"
            )
    private List<AccountPlaylistView> playlists;

    public List<AccountPlaylistView> getPlaylists() {
        return playlists;
    }

    public void setPlaylists(final List<AccountPlaylistView> playlists) {
        this.playlists = playlists;
    }
}
