/*
 * Binds the account/updateDOB call to RequestUpdateDOB and ResponseUpdateDOB, so it returns a
 * typed response rather than an empty one.
 */
package com.drabevia.android.rest.account;

import com.drabevia.android.rest.RestRequest;
import com.drabevia.android.rest.RestRequestResponseListener;
import com.drabevia.gangnam.dc.domain.request.account.RequestUpdateDOB;
import com.drabevia.gangnam.dc.domain.response.account.ResponseUpdateDOB;

public class RestAccountUpdateDOB extends RestRequest<RequestUpdateDOB, ResponseUpdateDOB> {
	public RestAccountUpdateDOB(final String baseURLString, final RequestUpdateDOB request, final RestRequestResponseListener<ResponseUpdateDOB> restResponse, final boolean runResultsOnMainUIThread) {
		// The URL is formed by plain concatenation, so baseURLString needs its trailing "/" before
		// "account/updateDOB".
		super(baseURLString + "account/updateDOB", request, ResponseUpdateDOB.class, restResponse, runResultsOnMainUIThread);
	}
}
