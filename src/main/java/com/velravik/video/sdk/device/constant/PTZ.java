/*
 * Maps the pan-tilt commands, stop and four move directions, to codes 100 to 104.
 */
package com.velravik.video.sdk.device.constant;

public enum PTZ {

	STOP(100),
	MOVE_UP(101),
	MOVE_DOWN(102),
	MOVE_LEFT(103),
	MOVE_RIGHT(104);
	
	private int num;
	
	private PTZ(int num) {
		this.num = num;
	}

	public int getNum() {
		return num;
	}
	
	/**
	 * Returns null for any code outside 100 to 104, e.g. 0.
	 */
	public static PTZ getPTZ(int num) {
		return STOP.num == num ? STOP : 
			(MOVE_UP.num==num ? MOVE_UP :
				(MOVE_DOWN.num==num ? MOVE_DOWN :
					(MOVE_LEFT.num==num ? MOVE_LEFT :
						(MOVE_RIGHT.num==num ? MOVE_RIGHT : null))));
	}
}
