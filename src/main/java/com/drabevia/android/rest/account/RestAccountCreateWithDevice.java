/*
 * Binds the create-with-device account call to its endpoint, request type and response type by
 * fixing the arguments passed to RestRequest.
 */
package com.drabevia.android.rest.account;

import com.drabevia.android.rest.RestRequest;
import com.drabevia.android.rest.RestRequestResponseListener;
import com.drabevia.gangnam.dc.domain.request.account.RequestCreateAccountWithSession;
import com.drabevia.gangnam.dc.domain.response.account.ResponseAccountLoginWithSessionInfo;

public class RestAccountCreateWithDevice extends RestRequest<RequestCreateAccountWithSession, ResponseAccountLoginWithSessionInfo> {
	public RestAccountCreateWithDevice(final String baseURLString, final RequestCreateAccountWithSession request, final RestRequestResponseListener<ResponseAccountLoginWithSessionInfo> restResponse, final boolean runResultsOnMainUIThread) {
		// The path is appended with no separator, so baseURLString must end with "/": a base "x/"
		// yields "x/account/createWithDevice".
		super(baseURLString + "account/createWithDevice", request, ResponseAccountLoginWithSessionInfo.class, restResponse, runResultsOnMainUIThread);
	}
}
