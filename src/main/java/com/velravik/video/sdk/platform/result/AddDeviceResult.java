/*
 * Result of an add-device request; the constructor stores the caller's requestId and fixes the
 * inherited reqCmd to PlatformCmd.addDevice.
 */
package com.velravik.video.sdk.platform.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;

public class AddDeviceResult extends PlatformResult {

    public AddDeviceResult(int requestId) {
        this.requestId = requestId;
        this.reqCmd = PlatformCmd.addDevice;
    }
}
