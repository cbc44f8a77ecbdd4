/*
 * Builds the monitor/alert request that posts a RequestAlert and gets a ResponseEmpty back.
 */
package com.drabevia.android.rest.monitor;

import com.drabevia.android.rest.RestRequest;
import com.drabevia.android.rest.RestRequestResponseListener;
import com.drabevia.gangnam.dc.domain.request.RequestAlert;
import com.drabevia.gangnam.dc.domain.response.ResponseEmpty;

public class RestMonitorAlert extends RestRequest<RequestAlert, ResponseEmpty> {

    /**
     * Constructor
     *
     * @param serverURL protocol, hostname, and port combo to servers
     */
    public RestMonitorAlert(String serverURL, RequestAlert request,
                            RestRequestResponseListener<ResponseEmpty> restResponse) {
        // Unlike its neighbours, the constructor takes no thread flag and passes false, so callers
        // cannot ask for results on the main UI thread.
        super(serverURL + "monitor/alert", request, ResponseEmpty.class, restResponse, false);
    }
}
