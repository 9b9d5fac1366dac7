/*
 * Maps operating-mode codes 1 to 5 to enum constants and back: cooling, heating, dehumidifying,
 * fan only and automatic.
 */
package com.velravik.video.sdk.platform.device.temperaturecontroller.constant;

/**
 * @Description: 模式
 */
public enum Mode {
	REFRIGETATION(1), //制冷
	HEATING(2), //制热
	DEHUMIDIFIERS(3), //除湿
	BLAST(4), //送风
	AUTO(5);//自动

	private int value;

	private Mode(int mode) {
		this.value = mode;
	}

	public int getValue() {
		return this.value;
	}

	/**
	 * Codes start at 1, so 0 is not a mode. Both 0 and anything above 5 return null.
	 */
	public static Mode getMode(int mode) {
		if (REFRIGETATION.value == mode) {
			return REFRIGETATION;
		} else if (HEATING.value == mode) {
			return HEATING;
		} else if (DEHUMIDIFIERS.value == mode) {
			return DEHUMIDIFIERS;
		} else if (BLAST.value == mode) {
			return BLAST;
		} else if (AUTO.value == mode) {
			return AUTO;
		}
		return null;
	}

}
