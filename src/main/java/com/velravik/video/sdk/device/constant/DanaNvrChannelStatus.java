/*
 * Maps NVR channel status codes 1 to 4 to enum constants, and back through getNum.
 */
package com.velravik.video.sdk.device.constant;

public enum DanaNvrChannelStatus {
	
	OFFLINE(1),
	UNCONNECT(2),
	CONNECTED(3),
	RECORD(4);
	
	private int num;
	
	private DanaNvrChannelStatus(int num) {
		this.num = num;
	}

	public int getNum() {
		return num;
	}

	/**
	 * Tests the constants in order and returns null for unknown codes, including 0, which no
	 * constant uses.
	 */
	public static DanaNvrChannelStatus getDanaNvrChannelStatus(int num) {
		return OFFLINE.num == num ? OFFLINE :
			(UNCONNECT.num ==num ? UNCONNECT :
				(CONNECTED.num ==num ? CONNECTED : 
					(RECORD.num==num ? RECORD : null)));
	}
}
