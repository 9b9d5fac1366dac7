/*
 * Maps the recording kinds, plan and alarm, to codes 1 and 2.
 */
package com.velravik.video.sdk.device.constant;

public enum RecordType {
	PLAN(1),
	ALARM(2);
	private int num;
	private RecordType(int num) {
		this.num = num;
	}
	public int getNum() {
		return num;
	}
	
	/**
	 * Returns null for any other code.
	 */
	public static RecordType getRecordType(int num) {
		return PLAN.num == num ? PLAN : (ALARM.num == num ? ALARM : null);
	}
}
