/*
 * Runs a video search at "video/search" and returns ResponseListVideoOverviews. The cache key
 * comes from RestRequest.getCacheKeyForSearchQuery applied to the term, with a lifetime of 60 * 60
 * * 1000 = 3,600,000.
 */
package com.drabevia.android.rest.video;

import com.drabevia.android.rest.RestRequest;
import com.drabevia.android.rest.RestRequestResponseListener;
import com.drabevia.gangnam.dc.domain.request.video.RequestSearchVideos;
import com.drabevia.gangnam.dc.domain.response.video.ResponseListVideoOverviews;

public class RestVideoSearch extends RestRequest<RequestSearchVideos, ResponseListVideoOverviews>
{
	public RestVideoSearch(final String restUrlBase, final RequestSearchVideos request, final RestRequestResponseListener<ResponseListVideoOverviews> restResponse, final boolean passUIThread)
	{
		// request.getTerm() is evaluated among the super call's arguments, so a null request
		// throws before RestRequest's constructor runs.
		super(restUrlBase + "video/search",
			request,
			ResponseListVideoOverviews.class,
			restResponse,
			passUIThread,
			RestRequest.getCacheKeyForSearchQuery(request.getTerm()),
			60 * 60 * 1000L);
	}
}
