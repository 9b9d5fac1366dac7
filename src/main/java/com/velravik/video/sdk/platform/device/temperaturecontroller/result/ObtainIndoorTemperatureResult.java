/*
 * Holds the indoor temperature reading returned for a query, tagged with the request id and query
 * command.
 */
package com.velravik.video.sdk.platform.device.temperaturecontroller.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;

/**
 * @Description: 获取电器 室内温度 结果
 */
public class ObtainIndoorTemperatureResult extends PlatformResult {

	/**
	 * Boxed and null when the object is built from the request id alone, so a missing reading is
	 * not mistaken for 0.0.
	 */
	private Double mIndoorTemperature = null;

	public ObtainIndoorTemperatureResult(int requestId) {
		this.requestId = requestId;
		this.reqCmd = PlatformCmd.obtainIndoorTemperature;
	}

	public ObtainIndoorTemperatureResult(int requestId, double indoorTemperature) {
		this(requestId);
		this.mIndoorTemperature = indoorTemperature;
	}

	/**
	 * 获取当前室内温度
	 *
	 * @return
	 */
	public Double getIndoorTemperature() {
		return this.mIndoorTemperature;
	}
}
