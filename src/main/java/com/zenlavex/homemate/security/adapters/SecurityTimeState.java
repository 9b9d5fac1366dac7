/*
 * Holds a sequence number paired with a time value.
 */
package com.zenlavex.homemate.security.adapters;

public class SecurityTimeState {

	private int sequence;
	private long time;

	public int getSequence() {
		return sequence;
	}

	public void setSequence(int sequence) {
		this.sequence = sequence;
	}

	public long getTime() {
		return time;
	}

	// 晚于当前时间的值按当前时间记录
	public void setTime(long time) {
		// Compares against the clock in milliseconds, so the argument must be in epoch
		// milliseconds for the limit to apply.
		if (time > System.currentTimeMillis()) {
			this.time = System.currentTimeMillis();
		} else {
			this.time = time;
		}

	}
}
