/*
 * Sends a RequestIds body to accountPlaylist/reorder with an empty response, and builds nothing
 * beyond the endpoint URL.
 */
package com.drabevia.android.rest.account;

import com.drabevia.android.rest.RestRequest;
import com.drabevia.android.rest.RestRequestResponseListener;
import com.drabevia.gangnam.dc.domain.request.RequestIds;
import com.drabevia.gangnam.dc.domain.response.ResponseEmpty;

public class RestAccountPlaylistReorder extends RestRequest<RequestIds, ResponseEmpty> {
	public RestAccountPlaylistReorder(final String baseURLString, final RequestIds request, final RestRequestResponseListener<ResponseEmpty> restResponse, final boolean runResultsOnMainUIThread) {
		// The ids are taken in the order the request holds them; this constructor does not sort or
		// check them.
		super(baseURLString + "accountPlaylist/reorder", request, ResponseEmpty.class, restResponse, runResultsOnMainUIThread);
	}
}
