/*
 * Periodically searches for Samsung multiscreen devices and reconciles the results with
 * CastManager's device map while holding its syncObj lock. Newly seen devices are added at once,
 * while a known device is removed only after three consecutive searches fail to report it.
 * devicesNotFoundConsecutively holds those miss counts, and seeing the device again clears its
 * count. Search errors are only logged.
 */
package com.drabevia.android.cast.samsung;

import com.samsung.multiscreen.device.Device;
import com.samsung.multiscreen.device.DeviceAsyncResult;
import com.samsung.multiscreen.device.DeviceError;
import com.drabevia.android.VZAlert;
import com.drabevia.android.cast.CastManager;
import com.drabevia.android.util.thread.BaseThreadedObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SamsungMultiscreenScanner extends BaseThreadedObject {

	public static final int DEFAULT_TIME_MS_BETWEEN_SCANS = 15*1000;

	private final DeviceAsyncResult<List<Device>> deviceAsyncResult;

	/**
	 * Miss count per device id; an entry exists only for a known device missed in recent searches
	 * and is cleared when the device reappears or is removed.
	 */
	private final Map<String, Integer> devicesNotFoundConsecutively = new HashMap<String, Integer>(1);

	public SamsungMultiscreenScanner(final CastManager castManager) {
		super(DEFAULT_TIME_MS_BETWEEN_SCANS);

		deviceAsyncResult = new DeviceAsyncResult<List<Device>>() {

			@Override
			public void onResult(final List<Device> devices) {
				synchronized (castManager.syncObj) {
					Map<String, Device> currentSamsungDevices = castManager.getSamsungDevices();

					// A copy of the known ids, so removing matched ids leaves CastManager's map
					// untouched; whatever remains afterwards was missed in this search.
					Set<String> currentDeviceIdLookup = new HashSet<String>(currentSamsungDevices.size());
					for (String currentSamsungDeviceId : currentSamsungDevices.keySet()) {
						currentDeviceIdLookup.add(currentSamsungDeviceId);
					}

					// A null or empty result counts as a miss for every known device.
					if (devices != null && devices.size() > 0) {
						for (Device device : devices) {
							boolean wasRemoved = currentDeviceIdLookup.remove(device.getId());

							if (wasRemoved) {
								devicesNotFoundConsecutively.remove(device.getId());
							} else {
								castManager.addSamsungDevice(device);
							}
						}
					}

					for (String removedDevice : currentDeviceIdLookup) {
						Integer timesInARowNotFound = devicesNotFoundConsecutively.get(removedDevice);
						if (timesInARowNotFound == null) {
							timesInARowNotFound = 0;
						}
						// Trace: missed once, the count goes 0 to 1; missed twice, 1 to 2; missed
						// a third time, the count is already 2, so the device is removed and its
						// counter dropped.
						if (timesInARowNotFound < 2) {
							devicesNotFoundConsecutively.put(removedDevice, timesInARowNotFound+1);
						} else {
							castManager.removeSamsungDevice(removedDevice);
							devicesNotFoundConsecutively.remove(removedDevice);
						}
					}
				}
			}

			@Override
			public void onError(final DeviceError deviceError) {
				VZAlert.logError("SamsungMultiscreenScanner", "Samsung client search failed", "Failed to scan for Samsung multicast clients with deviceError:"+deviceError.getCode()+" - "+deviceError.getMessage(), null );
			}
		};
	}

	@Override
	protected void executeThreadIteration() {
		// Starts one asynchronous search whose result arrives in deviceAsyncResult; exceptions
		// thrown by the call itself are logged rather than propagated.
		try {
			Device.search(deviceAsyncResult);
		} catch (Exception e) {
			VZAlert.logError("SamsungMultiscreenScanner", "Samsung client search failed", "Failed to scan for Samsung multicast clients", e );
		}
	}

	/**
	 * Changes the interval through setThreadSleepTime; when requestImmediately is true it also
	 * calls interruptThread().
	 */
	public void setTimeBetweenScans(final int timeInMilliseconds, final boolean requestImmediately) {
		setThreadSleepTime(timeInMilliseconds);
		if (requestImmediately) {
			interruptThread();
		}
	}

}
