/*
 * Result for the zoomCtrl command, holding only the caller's request id and the command tag.
 */
package com.velravik.video.sdk.device.result;

import com.velravik.video.sdk.device.constant.DeviceCmd;

public class ZoomCtrlResult extends DeviceResult {

    public ZoomCtrlResult(int requestId) {
        this.requestId = requestId;
        reqCmd = DeviceCmd.zoomCtrl;
    }
}
