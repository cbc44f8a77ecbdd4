package com.drabevia.gangnam.dc.domain.request.account;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.drabevia.gangnam.common.domain.enums.ApplicationModeEnum;
import com.drabevia.gangnam.common.domain.enums.ClientEnum;
import com.drabevia.gangnam.common.domain.enums.LanguageEnum;
import com.drabevia.gangnam.dc.domain.request.BaseSessionRequest;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

/**
 * Used to create a new playlist, a user can create multiple playlists.
 * 
 *
 */
@ApiModel(description = "The request made when users create a new playlist")
public class RequestCreateAccountPlaylist extends BaseSessionRequest {
	/**
	 * This value is identical to the one in RequestGetAccountPlaylists; each class checks its own
	 * serialized form separately, so the match has no effect.
	 */
	private static final long serialVersionUID = -7533469570022913082L;
	
	/**
	 * The key "ip" means "is private" here, but in RequestGetAccountPlaylists it means "include
	 * private"; the two must not be confused.
	 */
	@JsonProperty("ip")
	@ApiModelProperty(notes = "Is the playlist a private playlist only?", required = true, value="Is Private?")
	private boolean			isPrivate;
	
	@JsonProperty("title")
	@ApiModelProperty(notes = "The title of the playlist", required = true, value="Title")
	private String			title;
	
	/**
	 * Empty constructor
	 */
	public RequestCreateAccountPlaylist() {
	}
	
	/**
	 * Parameter constructor
	 * 
	 * @param client
	 * @param applicationMode
	 * @param applicationVersion
	 * @param applicationVersionDetail
	 * @param retailerGuid
	 * @param accessToken
	 * @param sessionId
	 * @param countryId
	 * @param language
	 * @param age
	 * @param isPrivate
	 * @param title
	 */
	public RequestCreateAccountPlaylist(final ClientEnum client,final ApplicationModeEnum applicationMode,final String applicationVersion,final String applicationVersionDetail,final String retailerGuid,final String accessToken,final long sessionId,final short countryId,final LanguageEnum language,final int age,final boolean isPrivate,final String title) {
		// The session fields (access token, session id, country, language, age) are all held by
		// BaseSessionRequest.
		super(client,applicationMode,applicationVersion,applicationVersionDetail,retailerGuid,accessToken,sessionId,countryId,language,age);
		
		this.isPrivate = isPrivate;
		this.title = title;
	}
	
	/**
	 * Is the playlist a private playlist only?
	 * 
	 * @return boolean
	 */
	public boolean isPrivate() {
		return isPrivate;
	}
	
	/**
	 * Is the playlist a private playlist only?
	 * 
	 * @param isPrivate
	 */
	public void setPrivate(final boolean isPrivate) {
		this.isPrivate = isPrivate;
	}
	
	/**
	 * The title of the playlist
	 * 
	 * @return
	 */
	public String getTitle() {
		return title;
	}
	
	/**
	 * The title of the playlist
	 * 
	 * @param title
	 */
	public void setTitle(final String title) {
		this.title = title;
	}
	
	@Override
	public String toString() {
		// The access token is masked in this output.
		return "RequestCreateAccountPlaylist [isPrivate=" + isPrivate + ", title=" + title + ", accessToken=" + (accessToken == null ? null : "****") + ", sessionId=" + sessionId + ", countryId=" + countryId + ", language=" + language + ", age=" + age + ", client=" + client + ", applicationMode=" + applicationMode + ", applicationVersion=" + applicationVersion + ", retailerGuid=" + retailerGuid + "]";
	}
}
