/*
 * Holds the high-temperature protection point returned for a query, tagged with the request id and
 * query command.
 */
package com.velravik.video.sdk.platform.device.temperaturecontroller.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;

/**   
* @Description: 获取高温保护点结果
*/ 
public class ObtainHighProtectTemperatureResult extends PlatformResult{

	/**
	 * Boxed, so a result built from the request id alone returns null rather than 0.0. Unboxing
	 * that null throws NullPointerException.
	 */
	private Double mHighProtectTemperature = null;
	
	public ObtainHighProtectTemperatureResult(int requestId) {
		this.requestId = requestId;
		this.reqCmd = PlatformCmd.obtainHighProtectTemperature;
	}
	
	public ObtainHighProtectTemperatureResult(int requestId, double highProtectTemperature) {
		this(requestId);
		this.mHighProtectTemperature = highProtectTemperature;
	}
	
	/**
	 * 获取当前高温保护点
	 * @return
	 */
	public Double getHighProtectTemperature(){
		return this.mHighProtectTemperature;
	}
}
