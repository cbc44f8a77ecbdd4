/*
 * Sends a RequestUpdateVideoPlayed to "video/update" and parses the reply as ResponseEmpty,
 * through the shared RestRequest machinery.
 */
package com.drabevia.android.rest.video;

import com.drabevia.android.rest.RestRequest;
import com.drabevia.android.rest.RestRequestResponseListener;
import com.drabevia.gangnam.dc.domain.request.video.RequestUpdateVideoPlayed;
import com.drabevia.gangnam.dc.domain.response.ResponseEmpty;

public class RestUpdateVideoPlayed extends RestRequest<RequestUpdateVideoPlayed, ResponseEmpty>
{
	public RestUpdateVideoPlayed(final String restUrlBase, final RequestUpdateVideoPlayed request, final RestRequestResponseListener<ResponseEmpty> restResponse, final boolean passUIThread)
	{
		// passUIThread is forwarded unchanged, as in every other request in this package, and no
		// cache key is supplied.
		super(restUrlBase + "video/update", request, ResponseEmpty.class, restResponse, passUIThread);
	}
}
