/*
 * Targets the notification-settings read with an EmptyAuthenticatedRequest body and a
 * ResponseNotificationSettings result; everything else is inherited from RestRequest.
 */
package com.drabevia.android.rest.account;

import com.drabevia.android.rest.RestRequest;
import com.drabevia.android.rest.RestRequestResponseListener;
import com.drabevia.gangnam.dc.domain.request.EmptyAuthenticatedRequest;
import com.drabevia.gangnam.dc.domain.response.account.ResponseNotificationSettings;

public class RestAccountGetNotificationSettings extends RestRequest<EmptyAuthenticatedRequest, ResponseNotificationSettings> {

	public RestAccountGetNotificationSettings(String baseURLString, final EmptyAuthenticatedRequest request, final RestRequestResponseListener<ResponseNotificationSettings> restResponse, boolean runResultsOnMainUIThread) {
		// Unlike most sibling requests, baseURLString and the thread flag are not final here; each
		// is read only once, so this has no effect.
		super(baseURLString + "account/getNotificationSettings", request, ResponseNotificationSettings.class, restResponse, runResultsOnMainUIThread);
	}

}
