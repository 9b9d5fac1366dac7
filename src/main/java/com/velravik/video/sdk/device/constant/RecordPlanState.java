/*
 * Maps the record plan states closed and open to codes 0 and 1.
 */
package com.velravik.video.sdk.device.constant;

public enum RecordPlanState {
	CLOSE(0),
	OPEN(1);
	
	private int num;
	
	private RecordPlanState(int num) {
		this.num = num;
	}
	public int getNum() {
		return num;
	}
	
	/**
	 * Returns null for codes other than 0 and 1, so callers must handle a missing state.
	 */
	public static RecordPlanState getRecordPlanState(int num) {
		return CLOSE.num == num ? CLOSE : (OPEN.num == num ? OPEN : null);
	}
}
