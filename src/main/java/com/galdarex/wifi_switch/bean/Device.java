/*
 * Holds a switch's name, type, UDP host and port, plus a MAC fixed at construction that XTGlobals
 * uses as its key.
 */
package com.galdarex.wifi_switch.bean;

public class Device {
	public String deviceName;
	public int deviceType;
	public String host;
	public int port;
	private String macAddress;

	public Device(String macAddress) {
		this.macAddress = macAddress;
	}

	public String getMacAddress() {
		return macAddress;
	}
}
