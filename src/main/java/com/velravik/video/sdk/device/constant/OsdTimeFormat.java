/*
 * Maps time format codes 0 and 1 to 24-hour and 12-hour display.
 */
package com.velravik.video.sdk.device.constant;

public enum OsdTimeFormat {
	_24_HOUR(0),
	_12_HOUR(1);

	private int num;

	private OsdTimeFormat(int num) {
		this.num = num;
	}

	public int getNum() {
		return num;
	}

	/**
	 * Also accepts the hour counts themselves, so 24 gives _24_HOUR and 12 gives _12_HOUR; any
	 * other value returns null.
	 */
	public static OsdTimeFormat getOsdTimeFormat(int num) {
		return _24_HOUR.num == num ? _24_HOUR : (_12_HOUR.num == num ? _12_HOUR
				: (num == 24 ? _24_HOUR : (num == 12 ? _12_HOUR : null)));
	}
}
