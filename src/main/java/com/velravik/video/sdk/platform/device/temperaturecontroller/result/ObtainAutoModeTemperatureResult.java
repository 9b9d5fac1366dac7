/*
 * Holds the cooling and heating temperatures the device reports for automatic mode, with no
 * command status. The short constructor leaves both temperatures null.
 */
package com.velravik.video.sdk.platform.device.temperaturecontroller.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;

/**
 * @Description: 获取自动模式下的制冷和制热温度
 */
public class ObtainAutoModeTemperatureResult extends PlatformResult{
	
	/**
	 * Both temperature fields are set together in the three-argument constructor, so they are
	 * either both present or both null.
	 */
	private Double mRefrigeraTemperature = null;
	private Double mHeatingTemperature = null;
	
	public ObtainAutoModeTemperatureResult(int requestId) {
		this.requestId = requestId;
		this.reqCmd = PlatformCmd.obtainAutoModeTemperature;
	}
	
	public ObtainAutoModeTemperatureResult(int requestId, double refrigeraTemperature, double heatingTemperature) {
		// Sets requestId and the command tag before storing the readings.
		this(requestId);
		this.mRefrigeraTemperature = refrigeraTemperature;
		this.mHeatingTemperature = heatingTemperature;
	}
	
	/**
	 * 获取当前的制冷温度
	 * @return
	 */
	public Double getCurrentRefrigeraTemperature(){
		return this.mRefrigeraTemperature;
	}
	
	/**
	 * 获取当前的制热温度
	 * @return
	 */
	public Double getCurrentHeatingTemperature(){
		return this.mHeatingTemperature;
	}
}
