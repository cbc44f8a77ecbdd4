/*
 * Binds the playlist update call to RequestUpdateAccountPlaylist and an empty response, adding
 * nothing to RestRequest except the endpoint and the types.
 */
package com.drabevia.android.rest.account;

import com.drabevia.android.rest.RestRequest;
import com.drabevia.android.rest.RestRequestResponseListener;
import com.drabevia.gangnam.dc.domain.request.account.RequestUpdateAccountPlaylist;
import com.drabevia.gangnam.dc.domain.response.ResponseEmpty;

public class RestAccountPlaylistsUpdate extends RestRequest<RequestUpdateAccountPlaylist, ResponseEmpty> {
	public RestAccountPlaylistsUpdate(final String baseURLString, final RequestUpdateAccountPlaylist request, final RestRequestResponseListener<ResponseEmpty> restResponse, final boolean runResultsOnMainUIThread) {
		// The base URL must end in "/" because "accountPlaylist/update" is appended with no
		// separator.
		super(baseURLString + "accountPlaylist/update", request, ResponseEmpty.class, restResponse, runResultsOnMainUIThread);
	}
}
