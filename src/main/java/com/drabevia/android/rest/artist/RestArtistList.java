/*
 * Builds the artist/list request, which sends a RequestIds and expects a ResponseListArtists;
 * unlike the per-id artist videos request, it gives no cache key.
 */
package com.drabevia.android.rest.artist;

import com.drabevia.android.rest.RestRequest;
import com.drabevia.android.rest.RestRequestResponseListener;
import com.drabevia.gangnam.dc.domain.request.RequestIds;
import com.drabevia.gangnam.dc.domain.response.artist.ResponseListArtists;

public class RestArtistList extends RestRequest<RequestIds, ResponseListArtists> {

    /**
     * Constructor
     *
     * @param serverURL protocol, hostname, and port combo to servers
     */
    public RestArtistList(String serverURL, RequestIds request,
                          RestRequestResponseListener<ResponseListArtists> restResponse, boolean runResultsOnMainUIThread) {
        // serverURL is joined with no separator, so it must end in a slash for the path to be
        // valid.
        super(serverURL + "artist/list", request, ResponseListArtists.class, restResponse, runResultsOnMainUIThread);
    }
}
