/*
 * Holds the reply to a brightness-control request: the base result gets the request id and
 * ControlBrightness tag, and this class adds the mapped command outcome and the brightness
 * reported back.
 */
package com.velravik.video.sdk.platform.device.smartlight.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;
import com.velravik.video.sdk.platform.device.superdevice.constant.CmdResult;

public class ControlBrightnessResult extends PlatformResult {

	private CmdResult mCmdResult;
	private Integer mBightness;

	public ControlBrightnessResult(int requestId) {
		super();
		this.requestId = requestId;
		reqCmd = PlatformCmd.ControlBrightness;
	}

	/**
	 * Chains to the id-only constructor so requestId and reqCmd are set first; cmdResult is mapped
	 * through CmdResult.getCmdResult.
	 */
	public ControlBrightnessResult(int requestId, int cmdResult,
			int currentBightness) {
		this(requestId);
		this.mCmdResult = CmdResult.getCmdResult(cmdResult);
		this.mBightness = currentBightness;
	}

	public CmdResult getCmdResult() {
		return mCmdResult;
	}

	public Integer getCurrentBightness() {
		return mBightness;
	}
}
