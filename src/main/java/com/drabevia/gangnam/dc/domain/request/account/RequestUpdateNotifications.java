/*
 * Carries a session-bound request in which a user switches four notification categories on or off,
 * each as a boolean. It extends the session request base, so the constructor first hands the
 * client, application, token, session, country, language and age values to the base class, then
 * stores the four flags. A JSON mapper instead uses the no-argument constructor and fills the
 * fields by their short keys. Each method only reads or writes a single field, and toString reads
 * the inherited fields directly.
 */
package com.drabevia.gangnam.dc.domain.request.account;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.drabevia.gangnam.common.domain.enums.ApplicationModeEnum;
import com.drabevia.gangnam.common.domain.enums.ClientEnum;
import com.drabevia.gangnam.common.domain.enums.LanguageEnum;
import com.drabevia.gangnam.dc.domain.request.BaseSessionRequest;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

@ApiModel(description = "The request made when by users wishing to update their notification setting")
public class RequestUpdateNotifications extends BaseSessionRequest {

	private static final long serialVersionUID = -7533469570022913082L;

	/**
	 * Each flag is read from and written to JSON under a short key (fa, afv, pa, gi) rather than
	 * its field name. A key absent from the payload leaves the primitive at false, so a missing
	 * key counts as opting out.
	 */
	@JsonProperty("fa")
	@ApiModelProperty(notes = "Is the user wanting to accept notifications from followed artists?", required = false, value = "Followed artists")
	private boolean notificationFollowedArtists;

	@JsonProperty("afv")
	@ApiModelProperty(notes = "Is the user wanting to accept notifications from artists of followed videos", required = false, value = "Artists by followed videos")
	private boolean notificationArtistsByFollowedVideos;

	@JsonProperty("pa")
	@ApiModelProperty(notes = "Is the user wanting to accept notifications from played artists?", required = false, value = "Played artists")
	private boolean notificationPlayedArtists;

	@JsonProperty("gi")
	@ApiModelProperty(notes = "Is the user wanting to accept general info notifications?", required = false, value = "General info")
	private boolean notificationGeneralInfo;

	/**
	 * Needed for JSON deserialisation, which builds an empty instance and then sets its fields;
	 * all four flags start as false.
	 */
	public RequestUpdateNotifications() {
		super();
	}

	public RequestUpdateNotifications(final ClientEnum client, final ApplicationModeEnum applicationMode, final String applicationVersion,
			final String applicationVersionDetail, final String retailerGuid, final String accessToken, final long sessionId,
			final short countryId, final LanguageEnum language, final int age, final boolean notificationFollowedArtists,
			final boolean notificationArtistsByFollowedVideos, final boolean notificationPlayedArtists,
			final boolean notificationGeneralInfo) {
		// The ten leading arguments must be given in the base class's order, with the flags after
		// them. Because all four flags are boolean, swapping two of them still compiles.
		super(client, applicationMode, applicationVersion, applicationVersionDetail, retailerGuid, accessToken, sessionId, countryId,
				language, age);

		this.notificationFollowedArtists = notificationFollowedArtists;
		this.notificationArtistsByFollowedVideos = notificationArtistsByFollowedVideos;
		this.notificationPlayedArtists = notificationPlayedArtists;
		this.notificationGeneralInfo = notificationGeneralInfo;
	}

	public boolean isNotificationFollowedArtists() {
		return this.notificationFollowedArtists;
	}

	public void setNotificationFollowedArtists(final boolean notificationFollowedArtists) {
		this.notificationFollowedArtists = notificationFollowedArtists;
	}

	public boolean isNotificationArtistsByFollowedVideos() {
		return this.notificationArtistsByFollowedVideos;
	}

	public void setNotificationArtistsByFollowedVideos(final boolean notificationArtistsByFollowedVideos) {
		this.notificationArtistsByFollowedVideos = notificationArtistsByFollowedVideos;
	}

	public boolean isNotificationPlayedArtists() {
		return this.notificationPlayedArtists;
	}

	public void setNotificationPlayedArtists(final boolean notificationPlayedArtists) {
		this.notificationPlayedArtists = notificationPlayedArtists;
	}

	public boolean isNotificationGeneralInfo() {
		return this.notificationGeneralInfo;
	}

	public void setNotificationGeneralInfo(final boolean notificationGeneralInfo) {
		this.notificationGeneralInfo = notificationGeneralInfo;
	}

	@Override
	public String toString() {
		// Lists the four flags and then the inherited session and client fields, which this class
		// can read because the base class exposes them to subclasses.
		return "RequestUpdateNotifications [notificationFollowedArtists=" + this.notificationFollowedArtists
				+ ", notificationArtistsByFollowedVideos=" + this.notificationArtistsByFollowedVideos + ", notificationPlayedArtists="
				+ this.notificationPlayedArtists + ", notificationGeneralInfo=" + this.notificationGeneralInfo + ", accessToken="
				+ this.accessToken + ", sessionId=" + this.sessionId + ", countryId=" + this.countryId + ", language=" + this.language
				+ ", age=" + this.age + ", client=" + this.client + ", applicationMode=" + this.applicationMode
				+ ", applicationVersion=" + this.applicationVersion + ", retailerGuid=" + this.retailerGuid + "]";
	}
}
