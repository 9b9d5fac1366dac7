/*
 * Maps on-screen display date format codes 0 to 5 to constants, and back through getNum; the
 * constant names give the order of year, month and day.
 */
package com.velravik.video.sdk.device.constant;

public enum OsdDateFormat {
	
	YYYY_MM_DD(0),
	MM_DD_YYYY(1),
	YYYY_MM_DD_WORD(2),
	MM_DD_YYYY_WORD(3),
	DD_MM_YYYY(4),
	DD_MM_YYYY_WORD(5);
	private int num;
	private OsdDateFormat(int num) {
		this.num = num;
	}
	
	public int getNum() {
		return num;
	}
	
	/**
	 * Checks each constant in declaration order and returns null when no code matches, e.g. for 6
	 * or -1.
	 */
	public static OsdDateFormat getOsdDateFormat(int num) {
		return YYYY_MM_DD.num == num ? YYYY_MM_DD : 
			(MM_DD_YYYY.num==num ? MM_DD_YYYY: 
				(YYYY_MM_DD_WORD.num==num ? YYYY_MM_DD_WORD: 
					(MM_DD_YYYY_WORD.num==num ?MM_DD_YYYY_WORD: 
						(DD_MM_YYYY.num==num? DD_MM_YYYY: 
							(DD_MM_YYYY_WORD.num== num? DD_MM_YYYY_WORD: 
		null)))));
	}
}
