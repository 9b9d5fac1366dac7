/*
 * Holds the reply to a temperature-mode command: the decoded status and the preset the device now
 * reports. When the object is built from the request id alone, both remain null.
 */
package com.velravik.video.sdk.platform.device.temperaturecontroller.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;
import com.velravik.video.sdk.platform.device.superdevice.constant.CmdResult;
import com.velravik.video.sdk.platform.device.temperaturecontroller.constant.TemperatureMode;

/**
 * @Description: 控制温控器温度模式返回数据
 */
public class ControlTemperatureModeResult extends PlatformResult {

	private CmdResult mCmdResult;
	private TemperatureMode mCurrentMode;

	public ControlTemperatureModeResult(int requestId) {
		this.requestId = requestId;
		this.reqCmd = PlatformCmd.controlTemperatureMode;
	}

	public ControlTemperatureModeResult(int requestId, int cmdResultId, int temperatureMode) {
		// Reuses the short constructor for requestId and the command tag.
		this(requestId);
		this.mCmdResult = CmdResult.getCmdResult(cmdResultId);
		// Codes 1 to 5 decode to a preset. For example, 5 gives CUSTOM, while 6 leaves the field
		// null.
		this.mCurrentMode = TemperatureMode.getTemperatureMode(temperatureMode);
	}

	public CmdResult getCmdResult() {
		return mCmdResult;
	}

	/**
	 * 获取当前的温度模式
	 *
	 * @return
	 */
	public TemperatureMode getCurrentTemperatureMode() {
		return this.mCurrentMode;
	}
}
