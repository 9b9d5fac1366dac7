/*
 * Marks the reply to a handleUserDeviceShare request and carries nothing beyond the request id and
 * command.
 */
package com.velravik.video.sdk.platform.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;

public class HandleUserDeviceShareResult extends PlatformResult {
  
	public HandleUserDeviceShareResult(int requestId) {
		this.requestId = requestId;
		this.reqCmd = PlatformCmd.handleUserDeviceShare;
	}
}
