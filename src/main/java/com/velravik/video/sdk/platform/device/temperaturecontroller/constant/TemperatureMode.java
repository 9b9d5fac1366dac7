/*
 * Maps temperature preset codes 1 to 5 to enum constants and back: comfortable, energy saving,
 * unoccupied, outdoor and custom.
 */
package com.velravik.video.sdk.platform.device.temperaturecontroller.constant;

/**   
* @Description: 温度模式
*/
public enum TemperatureMode {

	COMFORTABLE(1), // 舒适
	ENERGY_SAVING(2), // 节能
	UNAVAILABLE(3), // 无人
	OUTDOOR(4), // 户外
	CUSTOM(5);	// 自定义

	private int mode;

	private TemperatureMode(int mode) {
		this.mode = mode;
	}

	public int getMode() {
		return this.mode;
	}

	/**
	 * Only the five listed codes match. So 0, negative numbers and anything above 5 return null.
	 */
	public static TemperatureMode getTemperatureMode(int mode) {
		if (COMFORTABLE.mode == mode) {
			return COMFORTABLE;
		} else if (ENERGY_SAVING.mode == mode) {
			return ENERGY_SAVING;
		} else if (UNAVAILABLE.mode == mode) {
			return UNAVAILABLE;
		} else if (OUTDOOR.mode == mode) {
			return OUTDOOR;
		} else if (CUSTOM.mode == mode) {
			return CUSTOM;
		}
		return null;
	}

}
