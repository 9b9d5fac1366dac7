/*
 * Result keyed by request id and tagged with PlatformCmd.shareDevice; it carries no further data.
 */
package com.velravik.video.sdk.platform.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;

public class ShareDeviceResult extends PlatformResult {

    public ShareDeviceResult(int requestId) {
        this.requestId = requestId;
        this.reqCmd = PlatformCmd.shareDevice;
    }
}
