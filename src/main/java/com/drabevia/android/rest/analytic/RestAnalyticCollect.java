/*
 * Builds the request that sends a RequestAnalyticCollect to the analytic/events endpoint, with the
 * reply typed as ResponseEmpty.
 */
package com.drabevia.android.rest.analytic;

import com.drabevia.android.rest.RestRequest;
import com.drabevia.android.rest.RestRequestResponseListener;
import com.drabevia.gangnam.dc.domain.request.RequestAnalyticCollect;
import com.drabevia.gangnam.dc.domain.response.ResponseEmpty;

public class RestAnalyticCollect extends RestRequest<RequestAnalyticCollect, ResponseEmpty> {

    /**
     * Constructor
     *
     * @param serverURL protocol, hostname, and port combo to servers
     */
    public RestAnalyticCollect(String serverURL, RequestAnalyticCollect request,
                               RestRequestResponseListener<ResponseEmpty> restResponse, boolean runResultsOnMainUIThread) {
        // ResponseEmpty.class gives the generic base the runtime response type that erasure
        // removes from the listener's type argument.
        super(serverURL + "analytic/events", request, ResponseEmpty.class, restResponse, runResultsOnMainUIThread);
    }
}
