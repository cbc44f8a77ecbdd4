/*
 * Builds the request that fetches a ResponseEula, using an EmptyAuthenticatedRequest as its body.
 */
package com.drabevia.android.rest.legal;

import com.drabevia.android.rest.RestRequest;
import com.drabevia.android.rest.RestRequestResponseListener;
import com.drabevia.gangnam.dc.domain.request.EmptyAuthenticatedRequest;
import com.drabevia.gangnam.dc.domain.response.legal.ResponseEula;

public class RestLegalGetEULA extends RestRequest<EmptyAuthenticatedRequest, ResponseEula> {

    /**
     * Constructor
     *
     * @param serverURL protocol, hostname, and port combo to servers
     */
    public RestLegalGetEULA(String serverURL, EmptyAuthenticatedRequest request,
                            RestRequestResponseListener<ResponseEula> restResponse, boolean runResultsOnMainUIThread) {
        // The path lives under account/ rather than a legal/ prefix, so the URL is serverURL +
        // "account/getEULA" even though this class sits in the legal package.
        super(serverURL + "account/getEULA", request, ResponseEula.class, restResponse, runResultsOnMainUIThread);
    }
}
