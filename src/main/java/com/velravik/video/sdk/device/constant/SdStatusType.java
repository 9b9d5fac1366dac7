/*
 * Maps SD card status codes 1 to 4 to the no card, normal, format and damage constants.
 */
package com.velravik.video.sdk.device.constant;

public enum SdStatusType {
	
	NO_SDC(1),
	NORMAL(2),
	FORMAT(3),
	DAMAGE(4);

	private int type;

	private SdStatusType(int type) {
		this.type = type;
	}

	public int getTypeValue() {
		return this.type;
	}

	/**
	 * Unknown codes fall back to NORMAL rather than null, so a code like 0 reports a normal card.
	 */
	public static SdStatusType getSdStatusType(int num) {
		return NO_SDC.type == num ? NO_SDC : 
			(NORMAL.type==num ? NORMAL : 
				(FORMAT.type==num ? FORMAT : 
					(DAMAGE.type==num? DAMAGE: NORMAL)));
	}
}
