/*
 * Result for the ptzCtrl command, holding only the caller's request id and the command tag.
 */
package com.velravik.video.sdk.device.result;

import com.velravik.video.sdk.device.constant.DeviceCmd;

public class PtzCtrlResult extends DeviceResult {

    public PtzCtrlResult(int requestId) {
        this.requestId = requestId;
        reqCmd = DeviceCmd.ptzCtrl;
    }
}
