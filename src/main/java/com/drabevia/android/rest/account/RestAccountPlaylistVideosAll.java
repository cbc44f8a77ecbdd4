/*
 * Calls accountPlaylist/videosAll with a RequestId body and ResponseListVideoOverviews as the
 * result type.
 */
package com.drabevia.android.rest.account;

import com.drabevia.android.rest.RestRequest;
import com.drabevia.android.rest.RestRequestResponseListener;
import com.drabevia.gangnam.dc.domain.request.RequestId;
import com.drabevia.gangnam.dc.domain.response.video.ResponseListVideoOverviews;

public class RestAccountPlaylistVideosAll extends RestRequest<RequestId, ResponseListVideoOverviews> {
	public RestAccountPlaylistVideosAll(final String baseURLString, final RequestId request, final RestRequestResponseListener<ResponseListVideoOverviews> restResponse, final boolean runResultsOnMainUIThread) {
		// The playlist delete call uses the same RequestId type; only the path and the response
		// type set here tell the two calls apart.
		super(baseURLString + "accountPlaylist/videosAll", request, ResponseListVideoOverviews.class, restResponse, runResultsOnMainUIThread);
	}
}
