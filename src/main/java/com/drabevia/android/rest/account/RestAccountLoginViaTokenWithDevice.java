/*
 * Maps the token-login-with-device call onto RestRequest. It shares
 * ResponseAccountLoginWithSessionInfo as its result type with the create-with-device and
 * login-with-device requests.
 */
package com.drabevia.android.rest.account;

import com.drabevia.android.rest.RestRequest;
import com.drabevia.android.rest.RestRequestResponseListener;
import com.drabevia.gangnam.dc.domain.request.account.RequestLoginAccountViaTokenWithSession;
import com.drabevia.gangnam.dc.domain.response.account.ResponseAccountLoginWithSessionInfo;

public class RestAccountLoginViaTokenWithDevice extends RestRequest<RequestLoginAccountViaTokenWithSession, ResponseAccountLoginWithSessionInfo> {
	public RestAccountLoginViaTokenWithDevice(final String baseURLString, final RequestLoginAccountViaTokenWithSession request, final RestRequestResponseListener<ResponseAccountLoginWithSessionInfo> restResponse, final boolean runResultsOnMainUIThread) {
		// The Class token passed here is kept equal to the second type argument, which is also the
		// type the listener is declared for.
		super(baseURLString + "account/loginViaTokenWithDevice", request, ResponseAccountLoginWithSessionInfo.class, restResponse, runResultsOnMainUIThread);
	}
}
