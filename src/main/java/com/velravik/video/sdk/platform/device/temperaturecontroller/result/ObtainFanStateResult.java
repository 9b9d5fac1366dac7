/*
 * Holds the fan working state returned for a query, decoded from its integer code and tagged with
 * the request id and command.
 */
package com.velravik.video.sdk.platform.device.temperaturecontroller.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;
import com.velravik.video.sdk.platform.device.temperaturecontroller.constant.FanState;

/**   
* @Description: 获取风机工作模式 的结果
*/
public class ObtainFanStateResult extends PlatformResult {
	
	private FanState mCurrentFanState = null;
	
	public ObtainFanStateResult(int requestId) {
		this.requestId = requestId;
		this.reqCmd = PlatformCmd.obtainFanState;
	}
	
	public ObtainFanStateResult(int requestId, int fanState) {
		this(requestId);
		// Codes 0 to 3 map to a fan state. For example, 2 gives MIDDLE_SPEED, while 9 leaves the
		// field null.
		this.mCurrentFanState = FanState.getFanState(fanState);
	}
	
	/**
	 * 获取当前风机的工作模式
	 * @return
	 */
	public FanState getCurrentFanState(){
		return this.mCurrentFanState;
	}
}
