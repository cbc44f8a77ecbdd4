/*
 * Sends a RequestSocialLogin body to account/socialLogin with ResponseSocialLogin as the result
 * type, through RestRequest.
 */
package com.drabevia.android.rest.account;

import com.drabevia.android.rest.RestRequest;
import com.drabevia.android.rest.RestRequestResponseListener;
import com.drabevia.gangnam.dc.domain.request.account.RequestSocialLogin;
import com.drabevia.gangnam.dc.domain.response.account.ResponseSocialLogin;

public class RestAccountSocialLogin extends RestRequest<RequestSocialLogin, ResponseSocialLogin> {

	public RestAccountSocialLogin(String baseURLString, final RequestSocialLogin request, final RestRequestResponseListener<ResponseSocialLogin> restResponse, final boolean runResultsOnMainUIThread) {
		// Unlike the device login calls, this one yields ResponseSocialLogin rather than
		// ResponseAccountLoginWithSessionInfo, so listeners for the two cannot be swapped.
		super(baseURLString + "account/socialLogin", request, ResponseSocialLogin.class, restResponse, runResultsOnMainUIThread);
	}

}
