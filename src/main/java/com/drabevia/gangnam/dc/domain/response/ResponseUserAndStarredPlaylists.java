/*
 * Response carrying two playlist lists side by side: editorial playlists under the JSON key "ep"
 * and user-created account playlists under "ap". Its data constructor takes no status or message
 * and marks the result OK, so a reply with another status has to be built with the no-argument
 * constructor and the inherited setters.
 */
package com.drabevia.gangnam.dc.domain.response;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.drabevia.gangnam.dc.domain.account.AccountPlaylistView;
import com.drabevia.gangnam.dc.domain.playlist.PlaylistView;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.List;

@ApiModel(description = "Contains a list of {@link IPlaylist} objects which could be DrabeVia editorial PlaylistView objects and "
		+ "also by user created AccountPlaylistView objects")
public class ResponseUserAndStarredPlaylists extends BaseResponse {
	private static final long serialVersionUID = -6477317562502919999L;
	
	@JsonProperty(value = "ep")
	@ApiModelProperty(required = true, value = "Playlists", notes = "A list of editorial playlist objects")
	private List<PlaylistView> playlists;
	
	@JsonProperty(value = "ap")
	@ApiModelProperty(required = true, value = "Playlists", notes = "A list of account playlist objects (user created)")
	private List<AccountPlaylistView> accountPlaylists;
	
	public ResponseUserAndStarredPlaylists() {}
	
	public ResponseUserAndStarredPlaylists(List<PlaylistView> playlists, List<AccountPlaylistView> accountPlaylists) {
		// The message is passed as null, so a response built here has no status message.
		super(StatusEnum.OK, null);
		this.playlists = playlists;
		this.accountPlaylists = accountPlaylists;
	}
	
	public List<PlaylistView> getPlaylists() {
		return playlists;
	}

	public void setPlaylists(List<PlaylistView> playlists) {
		this.playlists = playlists;
	}

	public List<AccountPlaylistView> getAccountPlaylists() {
		return accountPlaylists;
	}

	public void setAccountPlaylists(List<AccountPlaylistView> accountPlaylists) {
		this.accountPlaylists = accountPlaylists;
	}
	
	
}
