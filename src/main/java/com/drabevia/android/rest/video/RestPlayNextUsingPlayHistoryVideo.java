/*
 * Builds the request that sends a RequestPlayNextUsingPlayHistory to the
 * "video/playNextUsingPlayHistory" endpoint and parses the reply as
 * ResponseVideoPlayedWithVideoOverview. Sending, parsing and calling the listener are all left to
 * RestRequest.
 */
package com.drabevia.android.rest.video;

import com.drabevia.android.rest.RestRequest;
import com.drabevia.android.rest.RestRequestResponseListener;
import com.drabevia.gangnam.dc.domain.request.video.RequestPlayNextUsingPlayHistory;
import com.drabevia.gangnam.dc.domain.response.video.ResponseVideoPlayedWithVideoOverview;

public class RestPlayNextUsingPlayHistoryVideo extends RestRequest<RequestPlayNextUsingPlayHistory, ResponseVideoPlayedWithVideoOverview>
{
	public RestPlayNextUsingPlayHistoryVideo(final String restUrlBase, final RequestPlayNextUsingPlayHistory request, final RestRequestResponseListener<ResponseVideoPlayedWithVideoOverview> restResponse, final boolean passUIThread)
	{
		// The path is appended with no separator, so restUrlBase has to end with one for the URL
		// to be well formed. No cache key is given, so this uses the five-argument RestRequest
		// constructor.
		super(restUrlBase + "video/playNextUsingPlayHistory", request, ResponseVideoPlayedWithVideoOverview.class, restResponse, passUIThread);
	}
}
