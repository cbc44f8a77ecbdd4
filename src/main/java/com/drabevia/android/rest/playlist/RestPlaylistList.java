/*
 * Builds the playlist/list request: a RequestIds goes out, and the ResponseListPlaylists reply
 * goes to the listener, with no cache key.
 */
package com.drabevia.android.rest.playlist;

import com.drabevia.android.rest.RestRequest;
import com.drabevia.android.rest.RestRequestResponseListener;
import com.drabevia.gangnam.dc.domain.request.RequestIds;
import com.drabevia.gangnam.dc.domain.response.playlist.ResponseListPlaylists;

public class RestPlaylistList extends RestRequest<RequestIds, ResponseListPlaylists> {

    /**
     * Constructor
     *
     * @param serverURL protocol, hostname, and port combo to servers
     */
    public RestPlaylistList(String serverURL, RequestIds request,
                            RestRequestResponseListener<ResponseListPlaylists> restResponse, boolean runResultsOnMainUIThread) {
        super(serverURL + "playlist/list", request, ResponseListPlaylists.class, restResponse, runResultsOnMainUIThread);
    }
}
