/*
 * Maps the record list paging directions, next and previous, to codes 1 and 2.
 */
package com.velravik.video.sdk.device.constant;

public enum RecordListGetType {
	NEXT(1),
	PREV(2);
	private int num;
	
	private RecordListGetType(int num) {
		this.num = num;
	}
	
	public int getNum() {
		return num;
	}
	
	/**
	 * Returns null for unmatched codes, such as 0.
	 */
	public static RecordListGetType getRecordListGetType(int num) {
		return NEXT.num == num ? NEXT : (PREV.num== num ? PREV : null);
	}
}
