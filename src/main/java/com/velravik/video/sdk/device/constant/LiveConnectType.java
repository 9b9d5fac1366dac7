/*
 * Maps live connection type codes 0 and 1 to a DANA connection or RTMP, and back.
 */
package com.velravik.video.sdk.device.constant;

public enum LiveConnectType {

	DANA_CONNECTION(0),
	RTMP(1);
	
	private int num;
	
	private LiveConnectType(int num) {
		this.num = num;
	}
	
	public int getNum() {
		return num;
	}
	
	/**
	 * Unknown codes yield null, so callers must check the result before using it.
	 */
	public static LiveConnectType getLiveConnectType(int num) {
		return DANA_CONNECTION.num==num? DANA_CONNECTION :
			(RTMP.num==num ? RTMP : null);
	}
}
