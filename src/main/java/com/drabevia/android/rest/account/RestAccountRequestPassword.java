/*
 * Ties the password-request call to a RequestPasswordEmail body and an empty response at
 * account/requestPassword.
 */
package com.drabevia.android.rest.account;

import com.drabevia.android.rest.RestRequest;
import com.drabevia.android.rest.RestRequestResponseListener;
import com.drabevia.gangnam.dc.domain.request.account.RequestPasswordEmail;
import com.drabevia.gangnam.dc.domain.response.ResponseEmpty;

public class RestAccountRequestPassword extends RestRequest<RequestPasswordEmail, ResponseEmpty> {
	public RestAccountRequestPassword(final String baseURLString, final RequestPasswordEmail request, final RestRequestResponseListener<ResponseEmpty> restResponse, final boolean runResultsOnMainUIThread) {
		// The listener and the thread flag are forwarded as given, and this subclass keeps no
		// reference to either of them.
		super(baseURLString + "account/requestPassword", request, ResponseEmpty.class, restResponse, runResultsOnMainUIThread);
	}
}
