/*
 * Reply to a brightness query: the base result gets the id and ObtainBrightness tag, and the
 * reported brightness is kept as an Integer that stays null after the id-only constructor.
 */
package com.velravik.video.sdk.platform.device.smartlight.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;

public class ObtainBrightnessResult extends PlatformResult {

	private Integer mBightness;

	public ObtainBrightnessResult(int requestId) {
		super();
		reqCmd = PlatformCmd.ObtainBrightness;
		this.requestId = requestId;
	}

	public ObtainBrightnessResult(int requestId, int bightness) {
		this(requestId);
		this.mBightness = bightness;
	}

	public Integer getCurrentBightness() {
		return mBightness;
	}

}
