package com.drabevia.gangnam.dc.domain.request.account;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.drabevia.gangnam.common.domain.enums.ApplicationModeEnum;
import com.drabevia.gangnam.common.domain.enums.ClientEnum;
import com.drabevia.gangnam.common.domain.enums.LanguageEnum;
import com.drabevia.gangnam.dc.domain.request.BaseSessionRequest;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

/**
 * Request that loads up a users playlists.
 *
 */
@ApiModel(description = "The request made when users create a new playlist")
public class RequestGetAccountPlaylists extends BaseSessionRequest {
	/**
	 * This value matches RequestCreateAccountPlaylist's; serialization checks it per class, so the
	 * two do not interfere.
	 */
	private static final long serialVersionUID = -7533469570022913082L;
	
	/**
	 * Defaults to 0 when "aid" is absent, since the field is a primitive long.
	 */
	@JsonProperty("aid")
	@ApiModelProperty(notes = "The account id to load playlists for", required = true, value="Account Id")
	private long			accountId;
	
	/**
	 * The "ip" key is shared with RequestCreateAccountPlaylist but has a different meaning here:
	 * include private playlists in the results.
	 */
	@JsonProperty("ip")
	@ApiModelProperty(notes = "Should private playlists be included?", required = true, value="Include Private")
	private boolean			includePrivate;
	
	/**
	 * Empty constructor
	 */
	public RequestGetAccountPlaylists() {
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
	 * @param accountId
	 * @param includePrivate
	 */
	public RequestGetAccountPlaylists(final ClientEnum client,final ApplicationModeEnum applicationMode,final String applicationVersion,final String applicationVersionDetail,final String retailerGuid,final String accessToken,final long sessionId,final short countryId,final LanguageEnum language,final int age,long accountId,final boolean includePrivate) {
		super(client,applicationMode,applicationVersion,applicationVersionDetail,retailerGuid,accessToken,sessionId,countryId,language,age);
		
		this.accountId = accountId;
		this.includePrivate = includePrivate;
	}
	
	/**
	 * The account id to load playlists for
	 * 
	 * @return
	 */
	public long getAccountId() {
		return accountId;
	}
	
	/**
	 * The account id to load playlists for
	 * 
	 * @param accountId
	 */
	public void setAccountId(final long accountId) {
		this.accountId = accountId;
	}
	
	/**
	 * Should private playlists be included?
	 * 
	 * @return
	 */
	public boolean isIncludePrivate() {
		return includePrivate;
	}
	
	/**
	 * Should private playlists be included?
	 * 
	 * @param includePrivate
	 */
	public void setIncludePrivate(final boolean includePrivate) {
		this.includePrivate = includePrivate;
	}
	
	@Override
	public String toString() {
		// Unlike RequestCreateAccountPlaylist's toString, this one includes
		// applicationVersionDetail; it also prints the access token unmasked.
		return "RequestGetAccountPlaylists [accountId=" + accountId + ", includePrivate=" + includePrivate + ", accessToken=" + accessToken + ", sessionId=" + sessionId + ", countryId=" + countryId + ", language=" + language + ", age=" + age + ", client=" + client + ", applicationMode=" + applicationMode + ", applicationVersion=" + applicationVersion + ", applicationVersionDetail=" + applicationVersionDetail + ", retailerGuid=" + retailerGuid + "]";
	}
}
