/*
 * Result for the focusCtrl command, holding only the caller's request id and the command tag.
 */
package com.velravik.video.sdk.device.result;

import com.velravik.video.sdk.device.constant.DeviceCmd;

public class FocusCtrlResult extends DeviceResult {

    public FocusCtrlResult(int requestId) {
        this.requestId = requestId;
        reqCmd = DeviceCmd.focusCtrl;
    }
}
