/*
 * Searches "video/searchWithArtist" and parses the reply as ResponseVideoOverviewsAndArtistsLists.
 * It uses the same term-based key function and the same 3,600,000 lifetime as RestVideoSearch.
 */
package com.drabevia.android.rest.video;

import com.drabevia.android.rest.RestRequest;
import com.drabevia.android.rest.RestRequestResponseListener;
import com.drabevia.gangnam.dc.domain.request.video.RequestSearchVideos;
import com.drabevia.gangnam.dc.domain.response.ResponseVideoOverviewsAndArtistsLists;

public class RestVideoSearchWithArtist extends RestRequest<RequestSearchVideos, ResponseVideoOverviewsAndArtistsLists>
{
	public RestVideoSearchWithArtist(final String restUrlBase, final RequestSearchVideos request, final RestRequestResponseListener<ResponseVideoOverviewsAndArtistsLists> restResponse, final boolean passUIThread)
	{
		// Only the endpoint and the response class differ from RestVideoSearch; the request,
		// listener, passUIThread, key and lifetime arguments are built the same way.
		super(restUrlBase + "video/searchWithArtist",
			request,
			ResponseVideoOverviewsAndArtistsLists.class,
			restResponse,
			passUIThread,
			RestRequest.getCacheKeyForSearchQuery(request.getTerm()),
			60 * 60 * 1000L);
	}
}
