package com.drabevia.android.rest;

import com.drabevia.gangnam.dc.domain.response.BaseResponse;
import com.drabevia.gangnam.dc.domain.response.StatusEnum;

/**
 * Receives at most one outcome per request: success, failure, or cancelled. A listener exception
 * thrown in success can be followed by failure.
 */
public abstract class RestRequestResponseListener<RESPONSE extends BaseResponse> {
    /**
     * Runs on the main UI thread if the request was created with runResultsOnMainUIThread, otherwise on the request thread
     */
    public abstract void success(RESPONSE response);
    public abstract void failure(StatusEnum status, String statusMessage, Throwable t);

    /**
     * Empty by default. It runs on the request thread even when results are set to run on the UI
     * thread.
     */
    public void cancelled() {
        ;
    }
}
