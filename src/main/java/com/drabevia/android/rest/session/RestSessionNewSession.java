/*
 * Builds the session/new request, sending a RequestNewSession and handing the resulting
 * ResponseNewSession to the listener.
 */
package com.drabevia.android.rest.session;

import com.drabevia.android.rest.RestRequest;
import com.drabevia.android.rest.RestRequestResponseListener;
import com.drabevia.gangnam.dc.domain.request.session.RequestNewSession;
import com.drabevia.gangnam.dc.domain.response.session.ResponseNewSession;

public class RestSessionNewSession extends RestRequest<RequestNewSession, ResponseNewSession> {

    /**
     * Constructor
     *
     * @param serverURL protocol, hostname, and port combo to servers
     */
    public RestSessionNewSession(String serverURL, RequestNewSession request,
                                 RestRequestResponseListener<ResponseNewSession> restResponse, boolean runResultsOnMainUIThread) {
        // ResponseNewSession.class matches the second type argument, giving the generic base at
        // runtime the type that erasure removes from the listener.
        super(serverURL + "session/new", request, ResponseNewSession.class, restResponse, runResultsOnMainUIThread);
    }
}
