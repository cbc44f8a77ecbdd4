/*
 * Fetches the asset collections of one zone from "zone/assets". The zone's id goes both in the
 * RequestId body and in the cache key "ZoneAssets." plus the id, which is kept with CACHE_FOREVER.
 */
package com.drabevia.android.rest.zone;

import com.drabevia.android.rest.RestConstants;
import com.drabevia.android.rest.RestRequest;
import com.drabevia.android.rest.RestRequestResponseListener;
import com.drabevia.gangnam.dc.domain.request.RequestId;
import com.drabevia.gangnam.dc.domain.response.zone.ResponseZoneAssetCollections;

public class RestZoneAssets extends RestRequest<RequestId, ResponseZoneAssetCollections>
{
	public RestZoneAssets(final String restUrlBase, final RequestId request, final RestRequestResponseListener<ResponseZoneAssetCollections> restResponse, final boolean passUIThread)
	{
		// request.getId() is concatenated as text, so id 3 yields "ZoneAssets.3" and each zone id
		// gets its own key.
		super(restUrlBase + "zone/assets", request, ResponseZoneAssetCollections.class, restResponse, passUIThread,
			// The cache key.
			"ZoneAssets." + request.getId(),
			RestConstants.CACHE_FOREVER);
	}
}
