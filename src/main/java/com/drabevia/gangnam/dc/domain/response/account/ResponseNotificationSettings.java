/*
 * Echoes the account's four notification preferences back to the client: followed artists, artists
 * of followed videos, played artists and general info. Each is a primitive boolean that Jackson
 * writes under a two- or three-letter key. The two-argument constructor carries only a status and
 * leaves all four false, so an error reply looks like every notification switched off to a client
 * that ignores the status.
 */
package com.drabevia.gangnam.dc.domain.response.account;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.drabevia.gangnam.dc.domain.response.BaseResponse;
import com.drabevia.gangnam.dc.domain.response.StatusEnum;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

@ApiModel(
        description = "Response after a user updates the date of birth, contains the age "
                + "as calculated against the server clock.  We can't trust clients to keep "
                + "their clock's correct"
        )

public class ResponseNotificationSettings extends BaseResponse {

    private static final long serialVersionUID = 2743824167615474623L;

    public ResponseNotificationSettings() {
        super();
    }

    public ResponseNotificationSettings(final StatusEnum status, final String statusMessage) {
        super(status, statusMessage);
    }

    /**
     * The four flags follow the same order as the fields and their keys fa, afv, pa and gi. They
     * all share type boolean, so a call with the arguments out of order still compiles and
     * silently swaps preferences.
     */
    public ResponseNotificationSettings(final StatusEnum status,
            final String statusMessage,
            final boolean notificationFollowedArtists,
            final boolean notificationArtistsByFollowedVideos,
            final boolean notificationPlayedArtists,
            final boolean notificationGeneralInfo) {

        super(status, statusMessage);

        this.notificationFollowedArtists = notificationFollowedArtists;
        this.notificationArtistsByFollowedVideos = notificationArtistsByFollowedVideos;
        this.notificationPlayedArtists = notificationPlayedArtists;
        this.notificationGeneralInfo = notificationGeneralInfo;

    }

    /**
     * Swagger marks this optional, but because it is primitive it always holds a value, false when
     * never set.
     */
    @JsonProperty(value = "fa")
    @ApiModelProperty(
            value = "Followed artists",
            required = false,
            notes = "Is the user wanting to accept notifications from followed artists?"
            )
    private boolean notificationFollowedArtists;

    public boolean isNotificationFollowedArtists() {
        return notificationFollowedArtists;
    }

    public void setNotificationFollowedArtists(final boolean notificationFollowedArtists) {
        this.notificationFollowedArtists = notificationFollowedArtists;
    }

    /**
     * Its key "afv" is the only three-letter one of the four, and a client must match JSON keys
     * exactly as they are case sensitive.
     */
    @JsonProperty(value = "afv")
    @ApiModelProperty(
            value = "Artists by followed videos",
            required = false,
            notes = "Is the user wanting to accept notifications from artists of followed videos"
            )
    private boolean notificationArtistsByFollowedVideos;

    public boolean isNotificationArtistsByFollowedVideos() {
        return notificationArtistsByFollowedVideos;
    }

    public void setNotificationArtistsByFollowedVideos(
            final boolean notificationArtistsByFollowedVideos) {
        this.notificationArtistsByFollowedVideos = notificationArtistsByFollowedVideos;
    }

    /**
     * Can be changed on its own after construction; each setter touches only its own flag.
     */
    @JsonProperty(value = "pa")
    @ApiModelProperty(
            value = "Played artists",
            required = false,
            notes = "Is the user wanting to accept notifications from played artists?"
            )
    private boolean notificationPlayedArtists;

    public boolean isNotificationPlayedArtists() {
        return notificationPlayedArtists;
    }

    public void setNotificationPlayedArtists(final boolean notificationPlayedArtists) {
        this.notificationPlayedArtists = notificationPlayedArtists;
    }

    /**
     * Last of the four in both the constructor and the JSON. A new preference needs a field, a
     * constructor parameter and a getter and setter pair following the same pattern.
     */
    @JsonProperty(value = "gi")
    @ApiModelProperty(
            value = "General info",
            required = false,
            notes = "Is the user wanting to accept general info notifications?"
            )
    private boolean notificationGeneralInfo;

    public boolean isNotificationGeneralInfo() {
        return notificationGeneralInfo;
    }

    public void setNotificationGeneralInfo(final boolean notificationGeneralInfo) {
        this.notificationGeneralInfo = notificationGeneralInfo;
    }
}
