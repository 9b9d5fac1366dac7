/*
 * Maps wind-speed codes to enum constants and back. The code rises as the speed falls: 1 is high,
 * 3 is low and 4 is automatic.
 */
package com.velravik.video.sdk.platform.device.temperaturecontroller.constant;

/**
 * @Description: 风速模式
 */
public enum WindSpeed {
	HIGH(1), 
	MIDDLE(2), 
	LOW(3), 
	AUTO(4); 

	private int value;

	private WindSpeed(int value) {
		this.value = value;
	}

	public int getValue() {
		return this.value;
	}

	/**
	 * Unmatched codes, such as 0 or 5, return null.
	 */
	public static WindSpeed getWindSpeed(int value) {
		if (HIGH.value == value) {
			return HIGH;
		} else if (MIDDLE.value == value) {
			return MIDDLE;
		} else if (LOW.value == value) {
			return LOW;
		} else if (AUTO.value == value) {
			return AUTO;
		}
		return null;

	}

}
