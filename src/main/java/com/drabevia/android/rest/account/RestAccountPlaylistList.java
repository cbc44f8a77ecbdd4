/*
 * Requests the playlists of one account from the accountPlaylist/getByAccountId path, with
 * ResponseAccountPlaylists as the result type.
 */
package com.drabevia.android.rest.account;

import com.drabevia.android.rest.RestRequest;
import com.drabevia.android.rest.RestRequestResponseListener;
import com.drabevia.gangnam.dc.domain.request.account.RequestGetAccountPlaylists;
import com.drabevia.gangnam.dc.domain.response.account.ResponseAccountPlaylists;

/**
 * Used to retrieve a list of all playlists for the specified account
 *
 */
public class RestAccountPlaylistList extends RestRequest<RequestGetAccountPlaylists, ResponseAccountPlaylists> {

	/**
	 * The account is chosen by the RequestGetAccountPlaylists body, not by the URL, because the
	 * path is fixed and carries no id.
	 */
	public RestAccountPlaylistList(String baseURLString, final RequestGetAccountPlaylists request, final RestRequestResponseListener<ResponseAccountPlaylists> restResponse, final boolean runResultsOnMainUIThread) {
		super(baseURLString + "accountPlaylist/getByAccountId", request, ResponseAccountPlaylists.class, restResponse, runResultsOnMainUIThread);
	}

}
