/*
 * Binds the account-playlist move-video call to RequestAccountPlaylistVideoMove and an empty
 * response, and holds no state of its own.
 */
package com.drabevia.android.rest.account;

import com.drabevia.android.rest.RestRequest;
import com.drabevia.android.rest.RestRequestResponseListener;
import com.drabevia.gangnam.dc.domain.request.account.RequestAccountPlaylistVideoMove;
import com.drabevia.gangnam.dc.domain.response.ResponseEmpty;

public class RestAccountPlaylistMoveVideo extends RestRequest<RequestAccountPlaylistVideoMove, ResponseEmpty> {
	public RestAccountPlaylistMoveVideo(final String baseURLString, final RequestAccountPlaylistVideoMove request, final RestRequestResponseListener<ResponseEmpty> restResponse, final boolean runResultsOnMainUIThread) {
		// The base plus "accountPlaylist/moveVideo" is the whole endpoint, so the base must end in
		// "/" for the two parts to join correctly.
		super(baseURLString + "accountPlaylist/moveVideo", request, ResponseEmpty.class, restResponse, runResultsOnMainUIThread);
	}
}
