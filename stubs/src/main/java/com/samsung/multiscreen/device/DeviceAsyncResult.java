// Stand-in for Samsung MultiScreen's DeviceAsyncResult (no SDK is served and no TV is here): only the members this app calls.
package com.samsung.multiscreen.device;

public interface DeviceAsyncResult<T> {
    void onResult(T result);

    void onError(DeviceError error);
}
