/*
 * Callback pair reporting whether a multiscreen request succeeded or failed.
 */
package com.drabevia.android.listener;

public interface MultiscreenResponseListener {
    void onSuccess();
    void onFail();
}
