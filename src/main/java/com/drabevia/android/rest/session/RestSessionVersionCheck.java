/*
 * Builds the session/versionCheck request, which sends an EmptyRequest, expects a ResponseEmpty
 * and passes a fixed cache key and lifetime to the longer base constructor.
 */
package com.drabevia.android.rest.session;

import com.drabevia.android.rest.RestRequest;
import com.drabevia.android.rest.RestRequestResponseListener;
import com.drabevia.gangnam.dc.domain.request.EmptyRequest;
import com.drabevia.gangnam.dc.domain.response.ResponseEmpty;

/**
 * The key "SessionVersionCheck" holds no request data, so every instance uses the same key
 * whatever serverURL or request it is given.
 */
public class RestSessionVersionCheck extends RestRequest<EmptyRequest, ResponseEmpty> {

    /**
     * Constructor
     *
     * @param serverURL protocol, hostname, and port combo to servers
     */
    public RestSessionVersionCheck(String serverURL, EmptyRequest request,
                                   RestRequestResponseListener<ResponseEmpty> restResponse, boolean runResultsOnMainUIThread) {
        // 3600000 ms: one hour
        super(serverURL + "session/versionCheck", request, ResponseEmpty.class, restResponse, runResultsOnMainUIThread, "SessionVersionCheck", 3600000L);
    }
}
