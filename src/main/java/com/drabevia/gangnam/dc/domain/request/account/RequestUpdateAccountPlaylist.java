/*
 * Carries a user's playlist settings (id, privacy flag and title) on top of the inherited session
 * and client fields. Jackson fills it through the empty constructor and the setters; the full
 * constructor passes ten values to BaseSessionRequest before storing the three playlist fields. No
 * value is checked here.
 */
package com.drabevia.gangnam.dc.domain.request.account;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.drabevia.gangnam.common.domain.enums.ApplicationModeEnum;
import com.drabevia.gangnam.common.domain.enums.ClientEnum;
import com.drabevia.gangnam.common.domain.enums.LanguageEnum;
import com.drabevia.gangnam.dc.domain.request.BaseSessionRequest;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

/**
 * The request made when users create an playlist
 */
@ApiModel(description = "The request made when users create a new playlist")
public class RequestUpdateAccountPlaylist extends BaseSessionRequest
{
	private static final long serialVersionUID = -7533469570022913082L;
	
	/**
	 * No JsonProperty is set, so Jackson takes the name id from getId and setId; as a primitive
	 * long, it stays 0 when the key is missing.
	 */
	@ApiModelProperty(notes = "Id of the playlist", required = true, value = "Id?")
	private long id;
	
	/**
	 * Sent under key ip; a missing key leaves the flag false, which reads as a public playlist.
	 */
	@JsonProperty("ip")
	@ApiModelProperty(notes = "Is the playlist a private playlist only?", required = true, value = "Is Private?")
	private boolean isPrivate;
	
	/**
	 * The title is stored as sent, and null or empty values are not rejected here.
	 */
	@JsonProperty("title")
	@ApiModelProperty(notes = "The title of the playlist", required = true, value = "Title")
	private String title;


	/**
	 * Empty constructor Jackson needs before it sets the fields.
	 */
	public RequestUpdateAccountPlaylist() {
	}

	public RequestUpdateAccountPlaylist(ClientEnum client, ApplicationModeEnum applicationMode, String applicationVersion, String applicationVersionDetail, String retailerGuid, String accessToken, long sessionId, short countryId, LanguageEnum language, int age, long id, boolean isPrivate, String title) {
		super(client, applicationMode, applicationVersion, applicationVersionDetail, retailerGuid, accessToken, sessionId, countryId, language, age);
		this.id = id;
		this.isPrivate = isPrivate;
		this.title = title;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public boolean isPrivate() {
		return isPrivate;
	}

	public void setPrivate(boolean isPrivate) {
		this.isPrivate = isPrivate;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Log lines from this class carry the label RequestCreateAccountPlaylist, so log searches must
	 * use that name.
	 */
	@Override
	public String toString() {
		return "RequestCreateAccountPlaylist [id=" + id + ", isPrivate=" + isPrivate + ", title=" + title + ", accessToken=" + accessToken + ", sessionId=" + sessionId + ", countryId=" + countryId + ", language=" + language + ", age=" + age + ", client=" + client + ", applicationMode=" + applicationMode + ", applicationVersion=" + applicationVersion + ", retailerGuid=" + retailerGuid + "]";
	}
	
}
