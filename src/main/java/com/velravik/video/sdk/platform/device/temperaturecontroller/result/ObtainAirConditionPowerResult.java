/*
 * Holds the air conditioner power reading returned for a query, tagged with the request id and the
 * query command.
 */
package com.velravik.video.sdk.platform.device.temperaturecontroller.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;

/**   
* @Description:  获取空调功率结果
*/
public class ObtainAirConditionPowerResult extends PlatformResult {

	/**
	 * An Integer rather than an int, so a result built from the request id alone reports null
	 * instead of 0.
	 */
	private Integer mAirConditionPower = null;
	
	public ObtainAirConditionPowerResult(int requestId) {
		this.requestId = requestId;
		this.reqCmd = PlatformCmd.obtainAirConditionPower;
	}
	
	public ObtainAirConditionPowerResult(int requestId, int airConditionPower) {
		this(requestId);
		this.mAirConditionPower = airConditionPower;
	}
	
	/**
	 * 获取当前空调的功率
	 * @return
	 */
	public Integer getAirConditionPower(){
		return this.mAirConditionPower;
	}
}
