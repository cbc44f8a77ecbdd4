/*
 * Builds the artist/related request: a single RequestId goes out, and a ResponseListArtists comes
 * back to the listener, the same reply type the artist/list request uses.
 */
package com.drabevia.android.rest.artist;

import com.drabevia.android.rest.RestRequest;
import com.drabevia.android.rest.RestRequestResponseListener;
import com.drabevia.gangnam.dc.domain.request.RequestId;
import com.drabevia.gangnam.dc.domain.response.artist.ResponseListArtists;

public class RestArtistRelatedByIdList extends RestRequest<RequestId, ResponseListArtists> {

    /**
     * Constructor
     *
     * @param serverURL protocol, hostname, and port combo to servers
     */
    public RestArtistRelatedByIdList(String serverURL, RequestId request,
                                     RestRequestResponseListener<ResponseListArtists> restResponse, boolean runResultsOnMainUIThread) {
        // Result delivery follows runResultsOnMainUIThread as the caller passes it; nothing here
        // fixes its value.
        super(serverURL + "artist/related", request, ResponseListArtists.class, restResponse, runResultsOnMainUIThread);
    }
}
