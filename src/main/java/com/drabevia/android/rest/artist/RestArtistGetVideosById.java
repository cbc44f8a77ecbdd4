/*
 * Builds the artist/getVideosById request for one artist's videos, passing a cache key and
 * RestConstants.CACHE_FOREVER to the longer base constructor.
 */
package com.drabevia.android.rest.artist;

import com.drabevia.android.rest.RestConstants;
import com.drabevia.android.rest.RestRequest;
import com.drabevia.android.rest.RestRequestResponseListener;
import com.drabevia.gangnam.dc.domain.request.RequestId;
import com.drabevia.gangnam.dc.domain.response.artist.ResponseArtistAndVideos;

/**
 * The key is built from request.getId() before the base constructor runs, so a null request throws
 * NullPointerException; id 42 gives key "Artist.VideosById.42", and equal ids share one key.
 */
public class RestArtistGetVideosById extends RestRequest<RequestId, ResponseArtistAndVideos> {

    /**
     * Constructor
     *
     * @param serverURL protocol, hostname, and port combo to servers
     */
    public RestArtistGetVideosById(String serverURL, RequestId request,
                                   RestRequestResponseListener<ResponseArtistAndVideos> restResponse, boolean runResultsOnMainUIThread) {
        // cached per artist id
        super(serverURL + "artist/getVideosById", request, ResponseArtistAndVideos.class, restResponse, runResultsOnMainUIThread, "Artist.VideosById." + request.getId(), RestConstants.CACHE_FOREVER);
    }
}
