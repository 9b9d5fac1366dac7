/*
 * Reply to a smart-light on/off request, storing the command outcome and the light's switch state
 * after both are mapped from raw integers; the id-only constructor leaves both null.
 */
package com.velravik.video.sdk.platform.device.smartlight.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;
import com.velravik.video.sdk.platform.device.superdevice.constant.CmdResult;
import com.velravik.video.sdk.platform.device.superdevice.constant.Switch;

public class ControlSmartLightSwitchResult extends PlatformResult {

	private CmdResult mCmdResult;
	private Switch mSwitch;

	public ControlSmartLightSwitchResult(int requestId) {
		super();
		this.requestId = requestId;
		reqCmd = PlatformCmd.ControlSmartLightSwitch;
	}

	public ControlSmartLightSwitchResult(int requestId, int cmdResult,
			int switchState) {
		this(requestId);
		this.mCmdResult = CmdResult.getCmdResult(cmdResult);
		// The raw switchState goes through Switch.getSwitch, the same mapping
		// ObtainSmartLightSwitchResult uses.
		this.mSwitch = Switch.getSwitch(switchState);
	}

	public CmdResult getCmdResult() {
		return mCmdResult;
	}

	public Switch getCurrentSwitch() {
		return mSwitch;
	}

}
