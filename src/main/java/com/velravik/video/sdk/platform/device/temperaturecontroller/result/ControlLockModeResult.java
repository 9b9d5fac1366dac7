/*
 * Holds the reply to a thermostat lock-mode command: the command status and the lock mode the
 * device now reports, both decoded from integer codes. When the object is built from the request
 * id alone, both stay null.
 */
package com.velravik.video.sdk.platform.device.temperaturecontroller.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;
import com.velravik.video.sdk.platform.device.superdevice.constant.CmdResult;
import com.velravik.video.sdk.platform.device.temperaturecontroller.constant.LockMode;

/**
 * @Description: 控制温控器锁模式返回数据
 */
public class ControlLockModeResult extends PlatformResult {

	private CmdResult mCmdResult;
	private LockMode mCureentLockMode = null;

	public ControlLockModeResult(int requestId) {
		this.requestId = requestId;
		this.reqCmd = PlatformCmd.controlLockMode;
	}

	public ControlLockModeResult(int requestId, int cmdResultId, int lockMode) {
		this(requestId);
		this.mCmdResult = CmdResult.getCmdResult(cmdResultId);
		// A code other than 0 or 1 leaves the lock mode null, even when the status was decoded.
		this.mCureentLockMode = LockMode.getLockMode(lockMode);
	}

	public CmdResult getCmdResult() {
		return mCmdResult;
	}

	/**
	 * 获取当前的锁模式
	 *
	 * @return
	 */
	public LockMode getCurrentLockMode() {
		return this.mCureentLockMode;
	}
}
