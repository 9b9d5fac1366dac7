/*
 * Decodes whether the unit is idle (0), cooling (1) or heating (2) into enum constants. No getter
 * exposes the integer, so the mapping only runs from code to constant.
 */
package com.velravik.video.sdk.platform.device.temperaturecontroller.constant;

/**   
* @Description:  工作状态（制冷或者制热）
*/
public enum ModeWorkState {
	NOT_WORK(0), //不工作
	REFRIGERATION_STATE(1), //制冷状态
	HEATING_STATE(2); //制热状态
	
	private int state;
	
	private ModeWorkState(int state) {
		this.state = state;
	}
	
	/**
	 * Any code outside 0 to 2 returns null.
	 */
	public static ModeWorkState getModeWorkState(int state) {
		if (NOT_WORK.state == state) {
			return NOT_WORK;
		} else if (REFRIGERATION_STATE.state == state) {
			return REFRIGERATION_STATE;
		} else if (HEATING_STATE.state == state) {
			return HEATING_STATE;
		}
		return null;
		
	}

}
