/*
 * Builds the playlist/videosAllByPlaylistTypeId request; it takes the same RequestId and returns
 * the same ResponseListVideoOverviews as playlist/videosAll, differing only in the endpoint path.
 */
package com.drabevia.android.rest.playlist;

import com.drabevia.android.rest.RestRequest;
import com.drabevia.android.rest.RestRequestResponseListener;
import com.drabevia.gangnam.dc.domain.request.RequestId;
import com.drabevia.gangnam.dc.domain.response.video.ResponseListVideoOverviews;

public class RestPlaylistVideosAllByPlaylistTypeId extends RestRequest<RequestId, ResponseListVideoOverviews> {

    /**
     * Constructor
     *
     * @param serverURL protocol, hostname, and port combo to servers
     */
    public RestPlaylistVideosAllByPlaylistTypeId(String serverURL, RequestId request,
                                                 RestRequestResponseListener<ResponseListVideoOverviews> restResponse, boolean runResultsOnMainUIThread) {
        // This class does not read the RequestId, unlike the artist-videos request, which uses its
        // id to build the cache key.
        super(serverURL + "playlist/videosAllByPlaylistTypeId", request, ResponseListVideoOverviews.class, restResponse, runResultsOnMainUIThread);
    }
}
