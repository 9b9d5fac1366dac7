/*
 * Result of a device power query. It adds the queried device id and the DevicePower payload to the
 * cmd, serial, uid and result held by BaseEvent.
 */
package com.zenlavex.homemate.model.power;

import com.zenlavex.homemate.event.BaseEvent;

/**
 * 功率查询结果类
 */
public class QueryPowerEvent extends BaseEvent {
	
	/*设备ID*/
	private String deviceId;

    private DevicePower devicePower;
	
	public QueryPowerEvent(int cmd, long serial, String uid, String deviceId, int result, DevicePower devicePower) {
		super(cmd, serial, uid, result);
		this.devicePower = devicePower;
		this.deviceId = deviceId;
	}
	
	public DevicePower getDevicePower() {
		return devicePower;
	}

	public void setDevicePower(DevicePower devicePower) {
		this.devicePower = devicePower;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	@Override
	public String toString() {
		// deviceId is left out; only the power payload and the base fields are printed.
		return "QueryPowerEvent{" +
				"devicePower=" + devicePower +
				"} " + super.toString();
	}
}
