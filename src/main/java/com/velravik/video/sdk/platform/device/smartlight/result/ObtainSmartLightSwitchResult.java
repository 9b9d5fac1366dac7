/*
 * Reply to a smart-light switch query, keeping only the switch state mapped from its raw integer.
 */
package com.velravik.video.sdk.platform.device.smartlight.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;
import com.velravik.video.sdk.platform.device.superdevice.constant.Switch;

public class ObtainSmartLightSwitchResult extends PlatformResult {

	private Switch mSwitch;

	public ObtainSmartLightSwitchResult(int requestId) {
		super();
		reqCmd = PlatformCmd.ObtainSmartLightSwitch;
		this.requestId = requestId;
	}

	/**
	 * switchStatue goes through Switch.getSwitch; without this constructor mSwitch stays null.
	 */
	public ObtainSmartLightSwitchResult(int requestId, int switchStatue) {
		this(requestId);
		mSwitch = Switch.getSwitch(switchStatue);
	}

	public Switch getCurrentSwitch() {
		return mSwitch;
	}

}
