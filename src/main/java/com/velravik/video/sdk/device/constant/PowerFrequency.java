/*
 * Maps power-line frequency codes to 50 Hz and 60 Hz constants.
 */
package com.velravik.video.sdk.device.constant;

public enum PowerFrequency {

	_50HZ(0),
	_60HZ(1);
	private int num;
	private PowerFrequency(int num) {
		this.num = num;
	}
	
	public int getNum() {
		return num;
	}
	
	/**
	 * Accepts both the code form (0, 1) and the literal hertz (50, 60); e.g. 60 gives _60HZ, and
	 * anything else gives null.
	 */
	public static PowerFrequency getPowerFrequency(int num) {
		return _50HZ.num == num ? _50HZ : (_60HZ.num==num ? _60HZ: 
			(num==50 ? _50HZ : (num==60 ? _60HZ :null)));
	}
}
