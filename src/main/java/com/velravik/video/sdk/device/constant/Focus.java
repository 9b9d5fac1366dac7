/*
 * Maps focus on and off to command values 11 and 12.
 */
package com.velravik.video.sdk.device.constant;

public enum Focus {

	ON(11),
	OFF(12);
	
	private int value;
	
	private Focus(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
	
	/**
	 * Returns null for any value other than 11 or 12.
	 */
	public static Focus getFocus(int value) {
		return ON.value == value ? ON : (OFF.value==value?OFF : null);
	}
}
