/*
 * Fixes the endpoint, the request body type and the empty response type for the EULA-accept call,
 * and leaves the rest to RestRequest.
 */
package com.drabevia.android.rest.account;

import com.drabevia.android.rest.RestRequest;
import com.drabevia.android.rest.RestRequestResponseListener;
import com.drabevia.gangnam.dc.domain.request.account.RequestAcceptEula;
import com.drabevia.gangnam.dc.domain.response.ResponseEmpty;

public class RestAccountEULAAccept extends RestRequest<RequestAcceptEula, ResponseEmpty> {
	public RestAccountEULAAccept(final String baseURLString, final RequestAcceptEula request, final RestRequestResponseListener<ResponseEmpty> restResponse, final boolean runResultsOnMainUIThread) {
		// The URL is built by plain concatenation, so a base without a trailing slash runs
		// straight into "account/acceptEula".
		super(baseURLString + "account/acceptEula", request, ResponseEmpty.class, restResponse, runResultsOnMainUIThread);
	}
}
