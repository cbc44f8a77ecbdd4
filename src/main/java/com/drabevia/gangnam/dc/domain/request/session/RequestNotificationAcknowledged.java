/*
 * Reports that a user answered a notification: which item it concerns, which event button was
 * pressed, and the text on that button. Built on the session request base, the constructor passes
 * the session and client values up before storing these three values. Deserialisation goes through
 * the no-argument constructor and setters.
 */
package com.drabevia.gangnam.dc.domain.request.session;

import com.drabevia.gangnam.common.domain.enums.ApplicationModeEnum;
import com.drabevia.gangnam.common.domain.enums.ClientEnum;
import com.drabevia.gangnam.common.domain.enums.LanguageEnum;
import com.drabevia.gangnam.common.domain.enums.NotificationEventEnum;
import com.drabevia.gangnam.dc.domain.request.BaseSessionRequest;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

@ApiModel(description = "Contains the notification id and the action the user pressed when accepting a notification")
public class RequestNotificationAcknowledged extends BaseSessionRequest {

	private static final long serialVersionUID = 2542708921033055522L;

	/**
	 * The id has no fixed meaning by itself; according to its description its target depends on
	 * what is being loaded, so it should be read together with event.
	 */
	@ApiModelProperty(notes = "The Id, given context by what you are trying to load for this value", required = true, value = "Id")
	private long id;

	@ApiModelProperty(notes = "The event that was clicked", required = true, value = "Event")
	private NotificationEventEnum event;

	/**
	 * None of the three fields has a JsonProperty, so their JSON keys are id, event and label. The
	 * label is free text, such as an artist name, and is stored as sent.
	 */
	@ApiModelProperty(notes = "The event label that was clicked, for example an artist name if the button shown was an artist", required = true, value = "Label")
	private String label;

	public RequestNotificationAcknowledged() {
		super();
	}

	public RequestNotificationAcknowledged(final ClientEnum client, final ApplicationModeEnum applicationMode,
			final String applicationVersion, final String applicationVersionDetail, final String retailerGuid, final String accessToken,
			final long sessionId, final short countryId, final LanguageEnum language, final int age, final long id,
			final NotificationEventEnum event, final String label) {
		super(client, applicationMode, applicationVersion, applicationVersionDetail, retailerGuid, accessToken, sessionId, countryId,
				language, age);

		this.id = id;
		this.event = event;
		this.label = label;
	}

	public long getId() {
		return this.id;
	}

	public void setId(final long id) {
		this.id = id;
	}

	public NotificationEventEnum getEvent() {
		return this.event;
	}

	public void setEvent(final NotificationEventEnum event) {
		this.event = event;
	}

	public String getLabel() {
		return this.label;
	}

	public void setLabel(final String label) {
		this.label = label;
	}

	@Override
	public String toString() {
		// Unlike its sibling requests, this toString also prints applicationVersionDetail, after
		// the three fields of this class and the inherited session fields.
		return "RequestNotificationAcknowledged [id=" + this.id + ", event=" + this.event + ", label=" + this.label + ", accessToken="
				+ this.accessToken + ", sessionId=" + this.sessionId + ", countryId=" + this.countryId + ", language=" + this.language
				+ ", age=" + this.age + ", client=" + this.client + ", applicationMode=" + this.applicationMode
				+ ", applicationVersion=" + this.applicationVersion + ", applicationVersionDetail=" + this.applicationVersionDetail
				+ ", retailerGuid=" + this.retailerGuid + "]";
	}
}
