/*
 * Result keyed by request id and tagged with PlatformCmd.addHomeDevice; it carries no further
 * data.
 */
package com.velravik.video.sdk.platform.result.v4;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;

public class AddHomeDeviceResult extends PlatformResult {

    public AddHomeDeviceResult(int requestId) {
        this.requestId = requestId;
        this.reqCmd = PlatformCmd.addHomeDevice;
    }
}
