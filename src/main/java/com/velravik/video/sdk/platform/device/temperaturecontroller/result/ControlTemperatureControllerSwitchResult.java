/*
 * Holds the reply to the thermostat's master on/off command. The status code and switch code are
 * decoded through CmdResult and Switch, next to the request id and command tag.
 */
package com.velravik.video.sdk.platform.device.temperaturecontroller.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;
import com.velravik.video.sdk.platform.device.superdevice.constant.CmdResult;
import com.velravik.video.sdk.platform.device.superdevice.constant.Switch;

/**
 * @Description: 温控器总开关返回数据
 */
public class ControlTemperatureControllerSwitchResult extends PlatformResult {

	private CmdResult mCmdResult;
	private Switch mCureentSwitch;

	public ControlTemperatureControllerSwitchResult(int requestId) {
		this.requestId = requestId;
		this.reqCmd = PlatformCmd.controlTemperatureControllerSwitch;
	}

	public ControlTemperatureControllerSwitchResult(int requestId, int cmdResultId, int switchId) {
		// Sets requestId and the command tag first, so every instance carries them.
		this(requestId);
		this.mCmdResult = CmdResult.getCmdResult(cmdResultId);
		// Switch.getSwitch decides how the code maps, and its return value is stored unchanged for
		// getCurrentSwitch.
		this.mCureentSwitch = Switch.getSwitch(switchId);
	}

	public CmdResult getCmdResult() {
		return mCmdResult;
	}

	/**
	 * 获取当前的总开关状态
	 *
	 * @return
	 */
	public Switch getCurrentSwitch() {
		return this.mCureentSwitch;
	}
}
