/*
 * Builds the request for the analytic/getCategories endpoint, which takes an EmptyRequest and
 * yields a ResponseAnalyticCategories for the given listener.
 */
package com.drabevia.android.rest.analytic;

import com.drabevia.android.rest.RestRequest;
import com.drabevia.android.rest.RestRequestResponseListener;
import com.drabevia.gangnam.dc.domain.request.EmptyRequest;
import com.drabevia.gangnam.dc.domain.response.analytic.ResponseAnalyticCategories;

public class RestAnalyticCategories extends RestRequest<EmptyRequest, ResponseAnalyticCategories> {

    /**
     * Constructor
     *
     * @param serverURL protocol, hostname, and port combo to servers
     */
    public RestAnalyticCategories(String serverURL, EmptyRequest request,
                                  RestRequestResponseListener<ResponseAnalyticCategories> restResponse, boolean runResultsOnMainUIThread) {
        super(serverURL + "analytic/getCategories", request, ResponseAnalyticCategories.class, restResponse, runResultsOnMainUIThread);
    }
}
