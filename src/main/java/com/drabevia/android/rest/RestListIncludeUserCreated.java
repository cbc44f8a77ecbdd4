/*
 * Binds the playlist listIncludeUserCreated endpoint to RequestIds input and a
 * ResponseUserAndStarredPlaylists result.
 */
package com.drabevia.android.rest;

import com.drabevia.gangnam.dc.domain.request.RequestIds;
import com.drabevia.gangnam.dc.domain.response.ResponseUserAndStarredPlaylists;

public class RestListIncludeUserCreated extends RestRequest<RequestIds, ResponseUserAndStarredPlaylists>
{
	public RestListIncludeUserCreated(final String baseUrl, final RequestIds request, final RestRequestResponseListener<ResponseUserAndStarredPlaylists> restResponse, final boolean runResultsOnMainUIThread) {
		// The path is appended with no separator, so baseUrl must end in a slash: "host/api/"
		// becomes "host/api/playlist/listIncludeUserCreated".
		super(baseUrl + "playlist/listIncludeUserCreated", request, ResponseUserAndStarredPlaylists.class, restResponse, runResultsOnMainUIThread);
	}
}
