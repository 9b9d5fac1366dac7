/*
 * Maps the recording playback actions pause and play to codes 1 and 2.
 */
package com.velravik.video.sdk.device.constant;

public enum RecordAction {
	PAUSE(1),
	PLAY(2);
	private int num;
	
	private RecordAction(int num) {
		this.num = num;
	}
	
	public int getNum() {
		return num;
	}
	
	/**
	 * Returns null for codes other than 1 and 2, including 0.
	 */
	public static RecordAction getRecordAction(int num) {
		return PAUSE.num == num ? PAUSE : (PLAY.num == num ? PLAY : null);
	}
}
