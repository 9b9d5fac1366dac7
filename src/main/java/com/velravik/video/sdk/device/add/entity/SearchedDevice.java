/*
 * Holds what device adding knows about one found device: its LAN discovery record, two platform
 * records (check info and other info), and a connection state. Each is exposed through a plain
 * getter and setter pair. Nothing is set at construction, so every getter returns null until its
 * setter assigns a value.
 */
package com.velravik.video.sdk.device.add.entity;

import com.velravik.video.sdk.device.add.constant.DeviceConnState;
import com.velravik.video.sdk.device.entity.LanDevice;
import com.velravik.video.sdk.platform.entity.v4.DeviceCheckInfo;
import com.velravik.video.sdk.platform.entity.v4.DeviceOtherInfo;

public class SearchedDevice {
	/**
	 * Package-private, like the next two fields, so classes in the same package can read or assign
	 * it without going through the setters.
	 */
	DeviceOtherInfo DeviceOtherInfo;
	DeviceCheckInfo deviceCheckInfo;
	LanDevice lanDevice;
	private DeviceConnState DeviceConnState;

	public DeviceConnState getDeviceConnState() {
		return DeviceConnState;
	}

	public void setDeviceConnState(DeviceConnState deviceConnState) {
		DeviceConnState = deviceConnState;
	}

	public LanDevice getLanDevice() {
		return lanDevice;
	}

	public void setLanDevice(LanDevice lanDevice) {
		this.lanDevice = lanDevice;
	}

	public DeviceOtherInfo getDeviceOtherInfo() {
		return DeviceOtherInfo;
	}

	public void setDeviceOtherInfo(DeviceOtherInfo deviceOtherInfo) {
		this.DeviceOtherInfo = deviceOtherInfo;
	}

	public DeviceCheckInfo getDeviceCheckInfo() {
		return deviceCheckInfo;
	}

	public void setDeviceCheckInfo(DeviceCheckInfo deviceCheckInfo) {
		this.deviceCheckInfo = deviceCheckInfo;
	}

}
