/*
 * Maps NVR channel type codes to constants, and back through getNum.
 */
package com.velravik.video.sdk.device.constant;

public enum DanaNvrChannelType {

	/**
	 * Declaration order differs from code order: ADD is 4, while ADD_AUTO to DEL_USER are 1 to 3,
	 * so use getNum rather than ordinal().
	 */
	ALL(0), ADD(4), ADD_AUTO(1), ADD_USER(2), DEL_USER(3);

	private int num;

	private DanaNvrChannelType(int num) {
		this.num = num;
	}

	public int getNum() {
		return num;
	}

	/**
	 * Unknown codes fall back to ALL rather than null, so getDanaNvrChannelType(7) returns ALL.
	 */
	public static DanaNvrChannelType getDanaNvrChannelType(int num) {
		return ALL.num == num ? ALL : (ADD.num == num ? ADD : (ADD_AUTO.num == num ? ADD_AUTO
				: (ADD_USER.num == num ? ADD_USER : (DEL_USER.num == num ? DEL_USER : ALL))));
	}
}
