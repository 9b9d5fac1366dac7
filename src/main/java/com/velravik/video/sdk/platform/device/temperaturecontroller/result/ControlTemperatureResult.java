/*
 * Holds the reply to a set-temperature command: the decoded status and the target temperature the
 * device reports back.
 */
package com.velravik.video.sdk.platform.device.temperaturecontroller.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;
import com.velravik.video.sdk.platform.device.superdevice.constant.CmdResult;

/**
 * @Description: 控制预设温度结果
 */
public class ControlTemperatureResult extends PlatformResult{

	private CmdResult mCmdResult;
	/**
	 * Boxed, and null until the full constructor stores the reported value. Unboxing it before
	 * then throws NullPointerException.
	 */
	private Double mCureentTemperature = null;
	
	public ControlTemperatureResult(int requestId) {
		this.requestId = requestId;
		this.reqCmd = PlatformCmd.controlTemperature;
	}
	
	public ControlTemperatureResult(int requestId, int cmdResultId, double temperature) {
		// Sets requestId and the command tag before the payload.
		this(requestId);
		this.mCmdResult = CmdResult.getCmdResult(cmdResultId);
		this.mCureentTemperature = temperature;
	}

	public CmdResult getCmdResult() {
		return mCmdResult;
	}
	
	/**
	 * 获取当前的温度值
	 * @return
	 */
	public Double getCurrentTemperature(){
		return this.mCureentTemperature;
	}
}
