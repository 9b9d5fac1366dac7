/*
 * Maps image orientation codes 0 to 3 to upright, horizontal, vertical and 180-degree turn
 * constants, and back.
 */
package com.velravik.video.sdk.device.constant;

public enum Orientation {

	UPRIGHT(0),
	HORIZONTAL(1),
	VERTICAL(2),
	TURN180(3);
	
	private int num;
	private Orientation(int num) {
		this.num = num;
	}
	
	public int getNum() {
		return num;
	}
	
	/**
	 * Returns null for any code outside 0 to 3, e.g. 4.
	 */
	public static Orientation getOrientation(int num) {
		return UPRIGHT.num == num ? UPRIGHT :
			(HORIZONTAL.num ==num ? HORIZONTAL :
				(VERTICAL.num ==num ? VERTICAL :
					(TURN180.num== num ? TURN180 : null)));
	}
}
