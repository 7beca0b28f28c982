/*
 * Keeps a process-wide map from a MAC address to the last Device registered under it.
 * DeviceActivity fills it on launch, and getData returns null for an unknown MAC.
 */
package com.galdarex.wifi_switch.util;

import com.galdarex.wifi_switch.bean.Device;

import java.util.HashMap;

public class XTGlobals {
	private static HashMap<String, Device> devices = new HashMap<String, Device>();

	public static void setData(Device device) {
		devices.put(device.getMacAddress(), device);
	}

	public static Device getData(String mac) {
		return devices.get(mac);
	}
}
