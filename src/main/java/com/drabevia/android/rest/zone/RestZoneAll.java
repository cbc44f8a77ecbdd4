/*
 * Loads every zone from "zone/all" using an EmptyAuthenticatedRequest. The ResponseZones result is
 * cached under the fixed key "ZoneAll" with the CACHE_FOREVER lifetime.
 */
package com.drabevia.android.rest.zone;

import com.drabevia.android.rest.RestConstants;
import com.drabevia.android.rest.RestRequest;
import com.drabevia.android.rest.RestRequestResponseListener;
import com.drabevia.gangnam.dc.domain.request.EmptyAuthenticatedRequest;
import com.drabevia.gangnam.dc.domain.response.zone.ResponseZones;

public class RestZoneAll extends RestRequest<EmptyAuthenticatedRequest, ResponseZones>
{
	public RestZoneAll(final String restUrlBase, final EmptyAuthenticatedRequest request, final RestRequestResponseListener<ResponseZones> restResponse, final boolean passUIThread)
	{
		// The key takes nothing from the request, so every RestZoneAll instance maps to the one
		// key "ZoneAll".
		super(restUrlBase + "zone/all", request, ResponseZones.class, restResponse, passUIThread,
			// The cache key.
			"ZoneAll",
			RestConstants.CACHE_FOREVER);
	}
}
