/*
 * Builds the session/notification request, which sends a RequestNotificationAcknowledged and gets
 * a ResponseEmpty back.
 */
package com.drabevia.android.rest.session;

import com.drabevia.android.rest.RestRequest;
import com.drabevia.android.rest.RestRequestResponseListener;
import com.drabevia.gangnam.dc.domain.request.session.RequestNotificationAcknowledged;
import com.drabevia.gangnam.dc.domain.response.ResponseEmpty;

public class RestSessionNotification extends RestRequest<RequestNotificationAcknowledged, ResponseEmpty> {

    /**
     * Constructor
     *
     * @param serverURL protocol, hostname, and port combo to servers
     */
    public RestSessionNotification(String serverURL, RequestNotificationAcknowledged request,
                                   RestRequestResponseListener<ResponseEmpty> restResponse, boolean runResultsOnMainUIThread) {
        // It shares the ResponseEmpty reply type with the analytic/events, monitor/alert and
        // session/versionCheck requests, so one listener type can serve all four.
        super(serverURL + "session/notification", request, ResponseEmpty.class, restResponse, runResultsOnMainUIThread);
    }
}
