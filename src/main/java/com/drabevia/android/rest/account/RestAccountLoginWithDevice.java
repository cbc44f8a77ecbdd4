/*
 * Binds the login-with-device call to its path and to RequestLoginAccountWithSession and
 * ResponseAccountLoginWithSessionInfo, with no logic beyond the super call.
 */
package com.drabevia.android.rest.account;

import com.drabevia.android.rest.RestRequest;
import com.drabevia.android.rest.RestRequestResponseListener;
import com.drabevia.gangnam.dc.domain.request.account.RequestLoginAccountWithSession;
import com.drabevia.gangnam.dc.domain.response.account.ResponseAccountLoginWithSessionInfo;

public class RestAccountLoginWithDevice extends RestRequest<RequestLoginAccountWithSession, ResponseAccountLoginWithSessionInfo> {
	public RestAccountLoginWithDevice(final String baseURLString, final RequestLoginAccountWithSession request, final RestRequestResponseListener<ResponseAccountLoginWithSessionInfo> restResponse, final boolean runResultsOnMainUIThread) {
		// The path is joined to baseURLString by plain concatenation: base "x/" gives
		// "x/account/loginWithDevice", while base "x" would give "xaccount/loginWithDevice".
		super(baseURLString + "account/loginWithDevice", request, ResponseAccountLoginWithSessionInfo.class, restResponse, runResultsOnMainUIThread);
	}
}
