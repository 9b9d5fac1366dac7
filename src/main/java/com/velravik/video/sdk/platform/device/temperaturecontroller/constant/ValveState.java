/*
 * Maps valve working-state codes 0 to 3 to enum constants: neither valve working, cooling only,
 * heating only, or both working.
 */
package com.velravik.video.sdk.platform.device.temperaturecontroller.constant;

/**
 * @Description: 阀门工作状态
 */
public enum ValveState {
	NONE(0), //都不工作
	ONLY_REFRIGERATION(1), //单纯制冷
	ONLY_HEATING(2), //单纯制热
	BOTH(3);//都在工作

	private int state;

	private ValveState(int state) {
		this.state = state;
	}

	public int getState() {
		return this.state;
	}

	/**
	 * Any code outside 0 to 3 returns null. For example, 4 gives null.
	 */
	public static ValveState getValveState(int state) {
		if (NONE.state == state) {
			return NONE;
		} else if (ONLY_REFRIGERATION.state == state) {
			return ONLY_REFRIGERATION;
		} else if (ONLY_HEATING.state == state) {
			return ONLY_HEATING;
		} else if (BOTH.state == state) {
			return BOTH;
		}
		return null;
	}

}
