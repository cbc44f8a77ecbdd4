/*
 * Names the keys under which device details are stored in a string map, and reads values from that
 * map, parsing numbers with Integer.parseInt.
 */
package com.drabevia.gangnam.dc;

import java.util.Map;

public enum DevicePropertiesEnum {

	BUILD_DEVICE("BuildD"), BUILD_MANUFACTURER("BuildMA"), BUILD_MODEL("BuildMO"), BUILD_VERSION("BuildV"), DEVICE_ID(
			"DeviceId"), WIDTH("width"), HEIGHT("height");

	private final String key;

	DevicePropertiesEnum(String key) {
		this.key = key;
	}

	public String getKey() {
		return key;
	}

	/**
	 * The default covers only an absent key; a present value that is null or not a decimal int,
	 * such as "720px", throws NumberFormatException.
	 */
	public static int getPropertyInt(Map<String, String> deviceInformation, DevicePropertiesEnum deviceProperty,
			int defaultValue) {
		return deviceInformation.containsKey(deviceProperty.key) ? Integer.parseInt(deviceInformation
				.get(deviceProperty.key)) : defaultValue;
	}

	/**
	 * An absent key gives a null value, which parseInt rejects with NumberFormatException.
	 */
	public static int getPropertyIntOrError(Map<String, String> deviceInformation,
			DevicePropertiesEnum deviceProperty) {
		return Integer.parseInt(deviceInformation.get(deviceProperty.key));
	}

	public static String getPropertyString(Map<String, String> deviceInformation, DevicePropertiesEnum deviceProperty) {
		return deviceInformation.get(deviceProperty.key);
	}
}
