/*
 * Holds the reply to a command that switches the thermostat's temperature unit. It holds the
 * decoded status and the unit now in use. Built from the request id alone, both stay null.
 */
package com.velravik.video.sdk.platform.device.temperaturecontroller.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;
import com.velravik.video.sdk.platform.device.superdevice.constant.CmdResult;
import com.velravik.video.sdk.platform.device.temperaturecontroller.constant.TemperatureUnit;

/**
 * 
 * @Description: 控制温度单位返回结果
 */
public class ControlTemperatureUnitResult extends PlatformResult{

	private CmdResult mCmdResult;
	private TemperatureUnit mCurrentUnit = null;
	
	public ControlTemperatureUnitResult(int requestId) {
		this.requestId = requestId;
		this.reqCmd = PlatformCmd.ControlTemperatureUnit;
	}
	
	public ControlTemperatureUnitResult(int requestId, int cmdResultId,int temperatureUnitId) {
		// Chains so that requestId and the command tag are set the same way as in the short
		// constructor.
		this(requestId);
		this.mCmdResult = CmdResult.getCmdResult(cmdResultId);
		// Unit code 1 gives CENTIGRADE and 2 gives FAHRENHEIT. Any other code leaves the unit
		// null.
		this.mCurrentUnit = TemperatureUnit.getTemperatureUnit(temperatureUnitId);
	}

	/**
	 * 获取当前的温控器的温度测量单位
	 * @return
	 */
	public TemperatureUnit getCurrentTemperatureUnit(){
		return this.mCurrentUnit;
	}
	
	public CmdResult getCmdResult() {
		return mCmdResult;
	}
}
