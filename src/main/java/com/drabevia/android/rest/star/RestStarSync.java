/*
 * Builds the star/sync request, sending a RequestStarredItemsToSync and delivering the
 * ResponseStarredItemsToSync reply to the listener.
 */
package com.drabevia.android.rest.star;

import com.drabevia.android.rest.RestRequest;
import com.drabevia.android.rest.RestRequestResponseListener;
import com.drabevia.gangnam.dc.domain.request.account.RequestStarredItemsToSync;
import com.drabevia.gangnam.dc.domain.response.account.ResponseStarredItemsToSync;

public class RestStarSync extends RestRequest<RequestStarredItemsToSync, ResponseStarredItemsToSync> {

    /**
     * Constructor
     *
     * @param serverURL protocol, hostname, and port combo to servers
     */
    public RestStarSync(String serverURL, RequestStarredItemsToSync request,
                        RestRequestResponseListener<ResponseStarredItemsToSync> restResponse, boolean runResultsOnMainUIThread) {
        // No cache key is passed here, unlike artist/getVideosById; the thread the listener runs
        // on is left to the caller's runResultsOnMainUIThread flag.
        super(serverURL + "star/sync", request, ResponseStarredItemsToSync.class, restResponse, runResultsOnMainUIThread);
    }
}
