/*
 * Maps motion-detect plan status codes 0 and 1 to closed and open.
 */
package com.velravik.video.sdk.device.constant;

public enum MotionDetectPlanStatus {

	CLOSE(0), OPEN(1);

	private int status;

	private MotionDetectPlanStatus(int status) {
		this.status = status;
	}

	public int getStatus() {
		return status;
	}

	/**
	 * Only 1 gives OPEN; any other value, such as 2 or -1, gives CLOSE, so this never returns
	 * null.
	 */
	public static MotionDetectPlanStatus getMotionDetectPlanStatus(int state) {
		return OPEN.status == state ? OPEN : CLOSE;
	}
}
