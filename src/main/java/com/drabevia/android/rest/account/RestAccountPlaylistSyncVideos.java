/*
 * Sends a RequestAccountPlaylistVideoSync body to the accountPlaylist/syncVideos path and expects
 * an empty response. The class does nothing beyond fixing these arguments for RestRequest.
 */
package com.drabevia.android.rest.account;

import com.drabevia.android.rest.RestRequest;
import com.drabevia.android.rest.RestRequestResponseListener;
import com.drabevia.gangnam.dc.domain.request.account.RequestAccountPlaylistVideoSync;
import com.drabevia.gangnam.dc.domain.response.ResponseEmpty;

/**
 * Make the playlist and videos in it synchronised
 */
public class RestAccountPlaylistSyncVideos extends RestRequest<RequestAccountPlaylistVideoSync, ResponseEmpty> {
	public RestAccountPlaylistSyncVideos(final String baseURLString, final RequestAccountPlaylistVideoSync request, final RestRequestResponseListener<ResponseEmpty> restResponse, final boolean runResultsOnMainUIThread) {
		// The URL is the base plus the path by plain concatenation, so "x/" becomes
		// "x/accountPlaylist/syncVideos".
		super(baseURLString + "accountPlaylist/syncVideos", request, ResponseEmpty.class, restResponse, runResultsOnMainUIThread);
	}
}
