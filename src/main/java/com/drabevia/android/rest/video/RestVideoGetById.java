/*
 * Fetches one video overview by id from "video/getById". The result is cached under
 * "VideoOverview." plus the id, with the RestConstants.CACHE_FOREVER lifetime.
 */
package com.drabevia.android.rest.video;

import com.drabevia.android.rest.RestConstants;
import com.drabevia.android.rest.RestRequest;
import com.drabevia.android.rest.RestRequestResponseListener;
import com.drabevia.gangnam.dc.domain.request.RequestId;
import com.drabevia.gangnam.dc.domain.response.video.ResponseVideoOverview;

public class RestVideoGetById extends RestRequest<RequestId, ResponseVideoOverview>
{
	public RestVideoGetById(final String restUrlBase, final RequestId request, final RestRequestResponseListener<ResponseVideoOverview> restResponse, final boolean passUIThread)
	{
		// Each id maps to its own key, so id 42 gives "VideoOverview.42", and two requests with
		// the same id produce the same key.
		super(restUrlBase + "video/getById", request, ResponseVideoOverview.class, restResponse, passUIThread,
			// The cache key.
			"VideoOverview." + request.getId(),
			RestConstants.CACHE_FOREVER);
	}
}
