/*
 * Wraps an upgrade task together with a payload so callers can cancel or reach the task; the
 * payload is stored but never read.
 */
package com.zenlavex.homemate.device.velravik.romupgrade;

public class RomTaskHandle<T> {
	private RomUpgradeTaskBase task;
	@SuppressWarnings("unused")
	private T payload;
	
	public RomTaskHandle(RomUpgradeTaskBase task, T payload) {
		this.task = task;
		this.payload = payload;
	}

	/**
	 * Does nothing when the task is null.
	 */
	public void cancel() {
		if( task != null) {
			task.cancel();
		}
	}

	public RomUpgradeTaskBase getTask() {
		return task;
	}
}
