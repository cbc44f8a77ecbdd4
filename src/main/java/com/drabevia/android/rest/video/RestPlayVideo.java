/*
 * Wraps the "video/play" call: a RequestVideoPlayed goes out and the reply is parsed as
 * ResponseVideoPlayed, with the work done by RestRequest.
 */
package com.drabevia.android.rest.video;

import com.drabevia.android.rest.RestRequest;
import com.drabevia.android.rest.RestRequestResponseListener;
import com.drabevia.gangnam.dc.domain.request.video.RequestVideoPlayed;
import com.drabevia.gangnam.dc.domain.response.video.ResponseVideoPlayed;

public class RestPlayVideo extends RestRequest<RequestVideoPlayed, ResponseVideoPlayed>
{
	public RestPlayVideo(final String restUrlBase, final RequestVideoPlayed request, final RestRequestResponseListener<ResponseVideoPlayed> restResponse, final boolean passUIThread)
	{
		// Only the five-argument super constructor is used here, so no cache key or lifetime
		// reaches RestRequest for this call.
		super(restUrlBase + "video/play", request, ResponseVideoPlayed.class, restResponse, passUIThread);
	}
}
