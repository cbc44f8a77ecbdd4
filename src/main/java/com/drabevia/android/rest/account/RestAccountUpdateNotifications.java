/*
 * Sends a RequestUpdateNotifications body to account/updateNotifications with an empty response;
 * reading the settings back is done by the separate getNotificationSettings call.
 */
package com.drabevia.android.rest.account;

import com.drabevia.android.rest.RestRequest;
import com.drabevia.android.rest.RestRequestResponseListener;
import com.drabevia.gangnam.dc.domain.request.account.RequestUpdateNotifications;
import com.drabevia.gangnam.dc.domain.response.ResponseEmpty;

public class RestAccountUpdateNotifications extends RestRequest<RequestUpdateNotifications, ResponseEmpty> {
	public RestAccountUpdateNotifications(final String baseURLString, final RequestUpdateNotifications request, final RestRequestResponseListener<ResponseEmpty> restResponse, final boolean runResultsOnMainUIThread) {
		// Nothing is validated or transformed here; the request object is handed to the super
		// constructor as given.
		super(baseURLString + "account/updateNotifications", request, ResponseEmpty.class, restResponse, runResultsOnMainUIThread);
	}
}
