/*
 * Sends a RequestRegisterGCM body to the account/registerGCM path with an empty response, and
 * fixes only the endpoint and the types.
 */
package com.drabevia.android.rest.account;

import com.drabevia.android.rest.RestRequest;
import com.drabevia.android.rest.RestRequestResponseListener;
import com.drabevia.gangnam.dc.domain.request.account.RequestRegisterGCM;
import com.drabevia.gangnam.dc.domain.response.ResponseEmpty;

public class RestAccountRegisterGCM extends RestRequest<RequestRegisterGCM, ResponseEmpty> {
	public RestAccountRegisterGCM(final String baseURLString, final RequestRegisterGCM request, final RestRequestResponseListener<ResponseEmpty> restResponse, final boolean runResultsOnMainUIThread) {
		// The arguments pass through unchanged; the only derived value is the URL, so base "x/"
		// becomes "x/account/registerGCM".
		super(baseURLString + "account/registerGCM", request, ResponseEmpty.class, restResponse, runResultsOnMainUIThread);
	}
}
