/*
 * Fixes the playlist-create call to take RequestCreateAccountPlaylist in and give ResponseId out,
 * leaving all other behaviour to RestRequest.
 */
package com.drabevia.android.rest.account;

import com.drabevia.android.rest.RestRequest;
import com.drabevia.android.rest.RestRequestResponseListener;
import com.drabevia.gangnam.dc.domain.request.account.RequestCreateAccountPlaylist;
import com.drabevia.gangnam.dc.domain.response.ResponseId;

public class RestAccountPlaylistsCreate extends RestRequest<RequestCreateAccountPlaylist, ResponseId> {
	public RestAccountPlaylistsCreate(final String baseURLString, final RequestCreateAccountPlaylist request, final RestRequestResponseListener<ResponseId> restResponse, final boolean runResultsOnMainUIThread) {
		// Unlike the update and delete calls, this one's response type is ResponseId rather than
		// ResponseEmpty.
		super(baseURLString + "accountPlaylist/create", request, ResponseId.class, restResponse, runResultsOnMainUIThread);
	}
}
