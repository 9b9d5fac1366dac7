/*
 * Holds the air-quality level returned for a query. Unlike the other results here, it takes an
 * already decoded AirQuality rather than an integer code.
 */
package com.velravik.video.sdk.platform.device.temperaturecontroller.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;
import com.velravik.video.sdk.platform.device.temperaturecontroller.constant.AirQuality;

/**   
* @Description: 获取空气质量结果
*/
public class ObtainAirQualiteResult extends PlatformResult{

	private AirQuality quality;
	public ObtainAirQualiteResult(int requestId) {
		this.requestId = requestId;
		this.reqCmd = PlatformCmd.obtainAirQuality;
	}
	
	/**
	 * The caller does the decoding, for example with AirQuality.getAirQuality. A null passed in is
	 * stored as is.
	 */
	public ObtainAirQualiteResult(int requestId, AirQuality quality) {
		this(requestId);
		this.quality = quality;
	}
	
	/**
	 * 获取空气质量
	 * @return
	 */
	public AirQuality getAirQuality() {
		return this.quality;
	}
}
