/*
 * Maps the integer result codes 0, 1 and 2 to success, timeout and error.
 */
package com.velravik.video.sdk.device.constant;

public enum AirLinkResult {
	
	SUCCESS(0),
	TIMEOUT(1),
	ERROR(2);
	
	private int num;
	
	private AirLinkResult(int num) {
		this.num = num;
	}
	/**
	 * Returns null for any other code, e.g. valueOf(3).
	 */
	public static AirLinkResult valueOf(int num) {
		return SUCCESS.num ==num ? SUCCESS :
			(TIMEOUT.num ==num ? TIMEOUT :
				(ERROR.num ==num ? ERROR : null));
	}
}
