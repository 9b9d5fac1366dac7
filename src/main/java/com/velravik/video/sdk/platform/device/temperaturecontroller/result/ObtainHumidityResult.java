/*
 * Holds the humidity reading returned for a query, tagged with the request id and query command.
 */
package com.velravik.video.sdk.platform.device.temperaturecontroller.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;

/**
 * @Description: 获取电器 湿度 结果
 */
public class ObtainHumidityResult extends PlatformResult{

	/**
	 * Null until the two-argument constructor stores a reading. Callers must check for null before
	 * unboxing.
	 */
	private Double mHumidity = null;
	
	public ObtainHumidityResult(int requestId) {
		this.requestId = requestId;
		this.reqCmd = PlatformCmd.ObtainHumidity;
	}
	
	public ObtainHumidityResult(int requestId, double humidity) {
		this(requestId);
		this.mHumidity = humidity;
	}
	
	/**
	 * 获取当前的电器的湿度
	 * @return
	 */
	public Double getHumidity(){
		return this.mHumidity;
	}
}
