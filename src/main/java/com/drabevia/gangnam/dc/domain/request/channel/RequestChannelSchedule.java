/*
 * Asks for part of a channel's schedule: which channel, and how many videos to return. The
 * constructor passes the session fields to the base class first and then stores the two values. A
 * JSON mapper uses the no-argument constructor and setters instead.
 */
package com.drabevia.gangnam.dc.domain.request.channel;

import com.drabevia.gangnam.common.domain.enums.ApplicationModeEnum;
import com.drabevia.gangnam.common.domain.enums.ClientEnum;
import com.drabevia.gangnam.common.domain.enums.LanguageEnum;
import com.drabevia.gangnam.dc.domain.request.BaseSessionRequest;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

@ApiModel(description = "Contains the channel id as well as the number of videos from the schedule to be retrieved")
public class RequestChannelSchedule extends BaseSessionRequest {

	private static final long serialVersionUID = 2542708921033055522L;

	/**
	 * Neither field has a JsonProperty, so both travel under their field names, id and
	 * numberVideos. A missing key leaves the value at 0.
	 */
	@ApiModelProperty(notes = "The channel id", required = true, value = "Id")
	private long id;

	/**
	 * No bound is checked here: zero or a negative count is stored as received, so any limit has
	 * to be applied by the code that reads it.
	 */
	@ApiModelProperty(notes = "The number of videos to be returned", required = true, value = "nv")
	private int numberVideos;

	public RequestChannelSchedule() {
		super();
	}

	public RequestChannelSchedule(final ClientEnum client, final ApplicationModeEnum applicationMode, final String applicationVersion,
			final String applicationVersionDetail, final String retailerGuid, final String accessToken, final long sessionId,
			final short countryId, final LanguageEnum language, final int age, final long id, final int numberVideos) {
		super(client, applicationMode, applicationVersion, applicationVersionDetail, retailerGuid, accessToken, sessionId, countryId,
				language, age);

		this.id = id;
		this.numberVideos = numberVideos;
	}

	public long getId() {
		return this.id;
	}

	public void setId(final long id) {
		this.id = id;
	}

	public int getNumberVideos() {
		return this.numberVideos;
	}

	public void setNumberVideos(final int numberVideos) {
		this.numberVideos = numberVideos;
	}

	@Override
	public String toString() {
		// Prints id and numberVideos ahead of the inherited session and client fields, which are
		// read directly from the base class.
		return "RequestChannelSchedule [id=" + this.id + ", numberVideos=" + this.numberVideos + ", accessToken=" + this.accessToken
				+ ", sessionId=" + this.sessionId + ", countryId=" + this.countryId + ", language=" + this.language + ", age=" + this.age
				+ ", client=" + this.client + ", applicationMode=" + this.applicationMode + ", applicationVersion="
				+ this.applicationVersion + ", retailerGuid=" + this.retailerGuid + "]";
	}
}
