/*
 * Carries a device's full set of starred items for a sync against the server copy, split into four
 * lists by kind (playlists, videos, artists, channels), plus the server timestamp from the
 * previous sync. Jackson fills it through the empty constructor and the setters under keys t, p,
 * v, ar and ch. The full constructor hands ten session and client values to BaseSessionRequest
 * before storing the timestamp and the four lists. No list is checked or copied, and a kind the
 * client leaves out stays null.
 */
package com.drabevia.gangnam.dc.domain.request.account;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.drabevia.gangnam.common.domain.enums.ApplicationModeEnum;
import com.drabevia.gangnam.common.domain.enums.ClientEnum;
import com.drabevia.gangnam.common.domain.enums.LanguageEnum;
import com.drabevia.gangnam.dc.domain.account.StarredItemView;
import com.drabevia.gangnam.dc.domain.request.BaseSessionRequest;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.List;

/**
 * The request made with to sync lists of starred items, and update them to the latest
 */
@ApiModel(description = "Request made to synchronize starred items for a single device."
		+ "  This should contain the full list of videos/playlists/artists starred for the user on this device, and will be compared with the server to produce a master list."
		+ "  Any changes will be returned in the response.")
public class RequestStarredItemsToSync extends BaseSessionRequest
{
	/**
	 * Fixed serialization version; changing it breaks Java deserialization of instances written
	 * with the old value.
	 */
	private static final long serialVersionUID = 4334912646115342172L;
	
	/**
	 * Being a primitive long, this field stays 0 when key t is missing, so a request without a
	 * timestamp cannot be told apart from one that sends 0.
	 */
	@JsonProperty("t")
	@ApiModelProperty(notes = "The time that the server performed this operation. The client will need to track this so next time it makes requests it can get them from that date/time.", required = true, value = "Server timestamp")
	private long serverTimestamp;
	
	/**
	 * Each kind of item has its own list and key, so an item must go in the list that matches its
	 * kind.
	 */
	@JsonProperty("p")
	@ApiModelProperty(notes = "The list of playlist star changes to be synced for this client", required = true, value = "Playlists")
	private List<StarredItemView> playlists;
	
	/**
	 * Key v holds the video entries; unlike the playlist and channel lists, this field has package
	 * access.
	 */
	@JsonProperty("v")
	@ApiModelProperty(notes = "The list of video star changes to be synced for this client", required = true, value = "Video overviews")
	List<StarredItemView> videoOverviews;
	
	/**
	 * Key ar holds the artist entries, also with package access.
	 */
	@JsonProperty("ar")
	@ApiModelProperty(notes = "The list of artist star changes to be synced for this client", required = true, value = "Artists")
	List<StarredItemView> artists;

	/**
	 * Key ch holds the channel entries; a client that omits ch leaves this null rather than empty.
	 */
	@JsonProperty("ch")
	@ApiModelProperty(notes = "The list of channel star changes to be synced for this client", required = true, value = "Channels")
	private List<StarredItemView> channels;
	
	
	/**
	 * Empty constructor that Jackson uses before it sets each field from the JSON.
	 */
	public RequestStarredItemsToSync()
	{
	}

	/**
	 * The lists are stored by reference, in the order playlists, videos, artists, channels, which
	 * matches the constructor parameters.
	 */
	public RequestStarredItemsToSync(ClientEnum client, ApplicationModeEnum applicationMode, String applicationVersion, String applicationVersionDetail, String retailerGuid, String accessToken, long sessionId, short countryId, LanguageEnum language, int age, long serverTimestamp, 
			List<StarredItemView> playlists, List<StarredItemView> videoOverviews, List<StarredItemView> artists, List<StarredItemView> channels) 
	{
		super(client, applicationMode, applicationVersion, applicationVersionDetail, retailerGuid, accessToken, sessionId, countryId, language, age);
		this.serverTimestamp = serverTimestamp;
		this.playlists = playlists;
		this.videoOverviews = videoOverviews;
		this.artists = artists;
		this.channels = channels;
	}
	

	/**
	 * The timestamp, playlist and video accessors are final, while the artist and channel ones
	 * below are not, so only the latter can be overridden.
	 */
	public final long getServerTimestamp() {
		return serverTimestamp;
	}

	public final void setServerTimestamp(long serverTimestamp) {
		this.serverTimestamp = serverTimestamp;
	}

	public final List<StarredItemView> getPlaylists() {
		return playlists;
	}

	public final void setPlaylists(List<StarredItemView> playlists) {
		this.playlists = playlists;
	}

	public final List<StarredItemView> getVideoOverviews() {
		return videoOverviews;
	}

	public final void setVideoOverviews(List<StarredItemView> videoOverviews) {
		this.videoOverviews = videoOverviews;
	}

	public List<StarredItemView> getArtists() {
		return artists;
	}

	public void setArtists(List<StarredItemView> artists) {
		this.artists = artists;
	}

	public List<StarredItemView> getChannels() {
		return channels;
	}

	public void setChannels(List<StarredItemView> channels) {
		this.channels = channels;
	}

	/**
	 * Unlike the other request classes here, this output also includes applicationVersionDetail.
	 */
	@Override
	public String toString() {
		return "RequestStarredItemsToSync [serverTimestamp=" + serverTimestamp + ", playlists=" + playlists + ", videoOverviews=" + videoOverviews + ", artists=" + artists + ", channels=" + channels + ", accessToken=" + accessToken + ", sessionId=" + sessionId + ", countryId=" + countryId + ", language=" + language + ", age=" + age + ", client=" + client + ", applicationMode=" + applicationMode + ", applicationVersion=" + applicationVersion
				+ ", applicationVersionDetail=" + applicationVersionDetail + ", retailerGuid=" + retailerGuid + "]";
	}
}
