/*
 * Maps playback speeds 0.5x, 1x, 2x and 4x to codes 1 to 4.
 */
package com.velravik.video.sdk.device.constant;

public enum RecordRate {
	_0_5X(1),
	_1_0X(2),
	_2_0X(3),
	_4_0X(4);
	
	private int num;
	
	private RecordRate(int num) {
		this.num = num;
	}
	public int getNum() {
		return num;
	}
	
	/**
	 * The code is an index, not the multiplier: 3 gives _2_0X, and codes outside 1 to 4 give null.
	 */
	public static RecordRate getRecordRate(int num) {
		return _0_5X.num == num ? _0_5X : (_1_0X.num== num ? _1_0X : 
			(_2_0X.num== num ?_2_0X: 
				(_4_0X.num== num ? _4_0X : null)));
	}
}
