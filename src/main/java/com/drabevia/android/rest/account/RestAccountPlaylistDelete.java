/*
 * Sends a RequestId to the accountPlaylist/delete endpoint and expects a ResponseEmpty result, all
 * through RestRequest.
 */
package com.drabevia.android.rest.account;

import com.drabevia.android.rest.RestRequest;
import com.drabevia.android.rest.RestRequestResponseListener;
import com.drabevia.gangnam.dc.domain.request.RequestId;
import com.drabevia.gangnam.dc.domain.response.ResponseEmpty;

public class RestAccountPlaylistDelete extends RestRequest<RequestId, ResponseEmpty> {
	public RestAccountPlaylistDelete(final String baseURLString, final RequestId request, final RestRequestResponseListener<ResponseEmpty> restResponse, final boolean runResultsOnMainUIThread) {
		// The id is not checked here; whatever the RequestId holds is passed straight to the super
		// constructor.
		super(baseURLString + "accountPlaylist/delete", request, ResponseEmpty.class, restResponse, runResultsOnMainUIThread);
	}
}
