/*
 * Maps motion-detect switch states 0 and 1 to CLOSE and OPEN, and back.
 */
package com.velravik.video.sdk.device.constant;

public enum MotionDetectSwitch {
	CLOSE(0),
	OPEN(1);

	private int state;

	private MotionDetectSwitch(int state) {
		this.state = state;
	}

	public int getState() {
		return state;
	}
	
	/**
	 * Rejects any state other than 0 or 1 by throwing IllegalArgumentException instead of
	 * returning null, so a caller passing a value like 2 must be ready to catch it.
	 */
	public static MotionDetectSwitch getMotionDetectSwitch(int state) {
		if (CLOSE.state == state) {
			return CLOSE;
		} 
		if (OPEN.state == state) {
			return OPEN;
		}
		throw new IllegalArgumentException("MotionDetectSwitch: UnSupport argument");
	}
}
