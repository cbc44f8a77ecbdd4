/*
 * Builds the session/settings request, sending an EmptyAuthenticatedRequest and passing the
 * ResponseSessionSettings reply to the listener.
 */
package com.drabevia.android.rest.session;

import com.drabevia.android.rest.RestRequest;
import com.drabevia.android.rest.RestRequestResponseListener;
import com.drabevia.gangnam.dc.domain.request.EmptyAuthenticatedRequest;
import com.drabevia.gangnam.dc.domain.response.session.ResponseSessionSettings;

public class RestSessionSettings extends RestRequest<EmptyAuthenticatedRequest, ResponseSessionSettings> {

    /**
     * Constructor
     *
     * @param serverURL protocol, hostname, and port combo to servers
     */
    public RestSessionSettings(String serverURL, EmptyAuthenticatedRequest request,
                               RestRequestResponseListener<ResponseSessionSettings> restResponse, boolean runResultsOnMainUIThread) {
        // It uses the same EmptyAuthenticatedRequest body type as account/getEULA, while the
        // analytic categories and version-check requests use EmptyRequest instead.
        super(serverURL + "session/settings", request, ResponseSessionSettings.class, restResponse, runResultsOnMainUIThread);
    }
}
