/*
 * Ties the call that removes a video from a playlist to its request type, its accountPlaylist path
 * and an empty response, with RestRequest doing the work.
 */
package com.drabevia.android.rest.account;

import com.drabevia.android.rest.RestRequest;
import com.drabevia.android.rest.RestRequestResponseListener;
import com.drabevia.gangnam.dc.domain.request.account.RequestAccountPlaylistVideoDelete;
import com.drabevia.gangnam.dc.domain.response.ResponseEmpty;

public class RestAccountPlaylistDeleteVideo extends RestRequest<RequestAccountPlaylistVideoDelete, ResponseEmpty> {
	public RestAccountPlaylistDeleteVideo(final String baseURLString, final RequestAccountPlaylistVideoDelete request, final RestRequestResponseListener<ResponseEmpty> restResponse, final boolean runResultsOnMainUIThread) {
		// The arguments reach the super constructor unchanged; only the URL is derived, by
		// appending "accountPlaylist/deleteVideo" to baseURLString.
		super(baseURLString + "accountPlaylist/deleteVideo", request, ResponseEmpty.class, restResponse, runResultsOnMainUIThread);
	}
}
