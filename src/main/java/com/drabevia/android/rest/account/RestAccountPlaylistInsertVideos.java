/*
 * Binds the playlist insert-videos call to RequestAccountPlaylistVideosInsert and an empty
 * response, so callers supply only a base URL, a body, a listener and a thread flag.
 */
package com.drabevia.android.rest.account;

import com.drabevia.android.rest.RestRequest;
import com.drabevia.android.rest.RestRequestResponseListener;
import com.drabevia.gangnam.dc.domain.request.account.RequestAccountPlaylistVideosInsert;
import com.drabevia.gangnam.dc.domain.response.ResponseEmpty;

public class RestAccountPlaylistInsertVideos extends RestRequest<RequestAccountPlaylistVideosInsert, ResponseEmpty> {
	public RestAccountPlaylistInsertVideos(final String baseURLString, final RequestAccountPlaylistVideosInsert request, final RestRequestResponseListener<ResponseEmpty> restResponse, final boolean runResultsOnMainUIThread) {
		// The listener is typed to ResponseEmpty, which matches both the Class token and the
		// second type argument.
		super(baseURLString + "accountPlaylist/insertVideos", request, ResponseEmpty.class, restResponse, runResultsOnMainUIThread);
	}
}
