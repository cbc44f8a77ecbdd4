/*
 * Builds the playlist/videosAll request, which sends one RequestId and receives a
 * ResponseListVideoOverviews, the same reply type as the by-playlist-type variant.
 */
package com.drabevia.android.rest.playlist;

import com.drabevia.android.rest.RestRequest;
import com.drabevia.android.rest.RestRequestResponseListener;
import com.drabevia.gangnam.dc.domain.request.RequestId;
import com.drabevia.gangnam.dc.domain.response.video.ResponseListVideoOverviews;

public class RestPlaylistVideosAll extends RestRequest<RequestId, ResponseListVideoOverviews> {

    /**
     * Constructor
     *
     * @param serverURL protocol, hostname, and port combo to servers
     */
    public RestPlaylistVideosAll(String serverURL, RequestId request,
                                 RestRequestResponseListener<ResponseListVideoOverviews> restResponse, boolean runResultsOnMainUIThread) {
        // No cache key or lifetime is passed, so this uses the shorter base constructor; only the
        // artist-videos and version-check requests here use the longer one.
        super(serverURL + "playlist/videosAll", request, ResponseListVideoOverviews.class, restResponse, runResultsOnMainUIThread);
    }
}
