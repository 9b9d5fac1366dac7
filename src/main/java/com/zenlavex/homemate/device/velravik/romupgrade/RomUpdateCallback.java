/*
 * Abstract receiver for upgrade events, each tagged with a device id and the RomUpdateState being
 * reported; onProgress carries a done count and a total, and onFailure carries the error.
 */
package com.zenlavex.homemate.device.velravik.romupgrade;

import com.zenlavex.homemate.device.velravik.romupgrade.RomUpdateInfo.RomUpdateState;

public abstract class RomUpdateCallback {
	public abstract void onProgress(String deviceId, RomUpdateState romUpdateState, long progress, long totalProgress);
	public abstract void onSuccess(String deviceId, RomUpdateState romUpdateState);
	public abstract void onFailure(String deviceId, RomUpdateState romUpdateState, RomUpdateException exception);
}
