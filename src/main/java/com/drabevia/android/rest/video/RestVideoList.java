/*
 * Posts a RequestIds to "video/list" and parses the reply as ResponseListVideoOverviews. Unlike
 * RestVideoGetById, which keys single overviews, this request passes no cache key.
 */
package com.drabevia.android.rest.video;

import com.drabevia.android.rest.RestRequest;
import com.drabevia.android.rest.RestRequestResponseListener;
import com.drabevia.gangnam.dc.domain.request.RequestIds;
import com.drabevia.gangnam.dc.domain.response.video.ResponseListVideoOverviews;

public class RestVideoList extends RestRequest<RequestIds, ResponseListVideoOverviews>
{
	public RestVideoList(final String restUrlBase, final RequestIds request, final RestRequestResponseListener<ResponseListVideoOverviews> restResponse, final boolean passUIThread)
	{
		// passUIThread is forwarded as is, and its effect is decided inside RestRequest.
		super(restUrlBase + "video/list", request, ResponseListVideoOverviews.class, restResponse, passUIThread);
	}
}
