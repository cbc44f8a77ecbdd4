/*
 * Binds an account authenticate call to its own request and response types and to a fixed path
 * under account/, leaving the rest to RestRequest.
 */
package com.drabevia.android.rest.account;

import com.drabevia.android.rest.RestRequest;
import com.drabevia.android.rest.RestRequestResponseListener;
import com.drabevia.gangnam.dc.domain.request.account.RequestAuthenticateSamsungAccount;
import com.drabevia.gangnam.dc.domain.response.account.ResponseAuthenticateSamsungAccount;

public class RestAccountSamsungAuthenticate extends RestRequest<RequestAuthenticateSamsungAccount, ResponseAuthenticateSamsungAccount> {
	public RestAccountSamsungAuthenticate(final String baseURLString, final RequestAuthenticateSamsungAccount request, final RestRequestResponseListener<ResponseAuthenticateSamsungAccount> restResponse, final boolean runResultsOnMainUIThread) {
		// The response type here is specific to this call, unlike the many sibling requests that
		// share ResponseEmpty; the Class token matches the second type argument.
		super(baseURLString + "account/samsungAuthenticate", request, ResponseAuthenticateSamsungAccount.class, restResponse, runResultsOnMainUIThread);
	}
}
