/*
 * Carries the device's reply to a command that sets the cooling and heating temperatures for
 * automatic mode. The reply is tagged with its request id and command type. The one-argument
 * constructor leaves the status and both temperatures null. The full constructor also decodes the
 * status code and stores both reported temperatures.
 */
package com.velravik.video.sdk.platform.device.temperaturecontroller.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;
import com.velravik.video.sdk.platform.device.superdevice.constant.CmdResult;

/**
 * @Description: 控制自动模式下的温度
 */
public class ControlAutoModeTemperatureResult extends PlatformResult {

	private CmdResult mCmdResult;
	/**
	 * Boxed and null until the full constructor runs. Unboxing it before then throws
	 * NullPointerException.
	 */
	private Double mRefrigeraTemperature = null;
	private Double mHeatingTemperature = null;

	public ControlAutoModeTemperatureResult(int requestId) {
		this.requestId = requestId;
		this.reqCmd = PlatformCmd.controlAutoModeTemperature;
	}

	public ControlAutoModeTemperatureResult(int requestId, int cmdResultId, double refrigeraTemperature, double heatingTemperature) {
		// Chaining first sets requestId and the command tag, so both constructors always agree on
		// them.
		this(requestId);
		this.mCmdResult = CmdResult.getCmdResult(cmdResultId);
		this.mRefrigeraTemperature = refrigeraTemperature;
		this.mHeatingTemperature = heatingTemperature;
	}

	public CmdResult getCmdResult() {
		return mCmdResult;
	}

	/**
	 * 获取当前的制冷温度
	 *
	 * @return
	 */
	public Double getCurrentRefrigeraTemperature() {
		return this.mRefrigeraTemperature;
	}

	/**
	 * 获取当前的制热温度
	 *
	 * @return
	 */
	public Double getCurrentHeatingTemperature() {
		return this.mHeatingTemperature;
	}
}
