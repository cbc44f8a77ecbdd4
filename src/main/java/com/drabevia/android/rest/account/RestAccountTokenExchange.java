/*
 * Calls account/tokenExchange with an EmptyAuthenticatedRequest body and
 * ResponseExchangeOAuth2TokenForClient as the result, fixing only these arguments for RestRequest.
 */
package com.drabevia.android.rest.account;

import com.drabevia.android.rest.RestRequest;
import com.drabevia.android.rest.RestRequestResponseListener;
import com.drabevia.gangnam.dc.domain.request.EmptyAuthenticatedRequest;
import com.drabevia.gangnam.dc.domain.response.account.ResponseExchangeOAuth2TokenForClient;

public class RestAccountTokenExchange extends RestRequest<EmptyAuthenticatedRequest, ResponseExchangeOAuth2TokenForClient> {
	public RestAccountTokenExchange(String baseURLString, final EmptyAuthenticatedRequest request, final RestRequestResponseListener<ResponseExchangeOAuth2TokenForClient> restResponse, boolean runResultsOnMainUIThread) {
		// The notification-settings read uses the same EmptyAuthenticatedRequest body type; the
		// path and the response class set here are what separate the two calls.
		super(baseURLString + "account/tokenExchange", request, ResponseExchangeOAuth2TokenForClient.class, restResponse, runResultsOnMainUIThread);
	}
}
