/*
 * Asks "video/relatedByVideoOverviewId" for the overviews related to one video id. The list is
 * cached under "RelatedByVideoOverviewId." plus the id, with the CACHE_FOREVER lifetime from
 * RestConstants.
 */
package com.drabevia.android.rest.video;

import com.drabevia.android.rest.RestConstants;
import com.drabevia.android.rest.RestRequest;
import com.drabevia.android.rest.RestRequestResponseListener;
import com.drabevia.gangnam.dc.domain.request.RequestId;
import com.drabevia.gangnam.dc.domain.response.video.ResponseListVideoOverviews;

public class RestVideoRelatedByVideoOverviewId extends RestRequest<RequestId, ResponseListVideoOverviews>
{
	public RestVideoRelatedByVideoOverviewId(final String restUrlBase, final RequestId request, final RestRequestResponseListener<ResponseListVideoOverviews> restResponse, final boolean passUIThread)
	{
		// The key prefix differs from RestVideoGetById's "VideoOverview.", so a related list and a
		// single overview for the same id, say 7, get different keys.
		super(restUrlBase + "video/relatedByVideoOverviewId",
			request,
			ResponseListVideoOverviews.class,
			restResponse,
			passUIThread,
			"RelatedByVideoOverviewId." + request.getId(),
			RestConstants.CACHE_FOREVER);
	}
}
