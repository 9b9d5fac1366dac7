/*
 * Maps on-screen date-time attribute codes 0 and 1 to transparency and flicker.
 */
package com.velravik.video.sdk.device.constant;

public enum OsdDateTimeAttr {
	
	TRANSPARENCY(0),
	FLICKER(1);
	
	private int num;
	private OsdDateTimeAttr(int num) {
		this.num = num;
	}
	
	public int getNum() {
		return num;
	}
	
	/**
	 * Returns null for any code other than 0 or 1.
	 */
	public static OsdDateTimeAttr getOsdDateTimeAttr(int num) {
		return TRANSPARENCY.num == num ? TRANSPARENCY : 
			(FLICKER.num==num ? FLICKER: 
				null);
	}
}
