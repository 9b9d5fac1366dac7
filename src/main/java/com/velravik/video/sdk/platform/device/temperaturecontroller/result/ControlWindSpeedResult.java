/*
 * Holds the reply to a wind-speed command: the decoded status and the speed setting the device
 * reports. The short constructor leaves both null.
 */
package com.velravik.video.sdk.platform.device.temperaturecontroller.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;
import com.velravik.video.sdk.platform.device.superdevice.constant.CmdResult;
import com.velravik.video.sdk.platform.device.temperaturecontroller.constant.WindSpeed;

/**
 * @Description: 控制温控器风速模式返回数据
 */
public class ControlWindSpeedResult extends PlatformResult {

	private CmdResult mCmdResult;
	private WindSpeed mCureentWindSpeed;

	public ControlWindSpeedResult(int requestId) {
		this.requestId = requestId;
		this.reqCmd = PlatformCmd.controlWindSpeed;
	}

	public ControlWindSpeedResult(int requestId, int cmdResultId, int value) {
		// Sets requestId and the command tag first.
		this(requestId);
		this.mCmdResult = CmdResult.getCmdResult(cmdResultId);
		// Speed codes run from 1 (high) to 3 (low), with 4 for automatic. For example, 3 yields
		// LOW and 0 yields null.
		this.mCureentWindSpeed = WindSpeed.getWindSpeed(value);
	}

	public CmdResult getCmdResult() {
		return mCmdResult;
	}

	/**
	 * 获取当前的风速值
	 *
	 * @return
	 */
	public WindSpeed getCurrentWindSpeed() {
		return this.mCureentWindSpeed;
	}
}
