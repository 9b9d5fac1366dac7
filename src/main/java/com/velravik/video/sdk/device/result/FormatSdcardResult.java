/*
 * Result for the formatSdcard command, holding only the caller's request id and the command tag.
 */
package com.velravik.video.sdk.device.result;

import com.velravik.video.sdk.device.constant.DeviceCmd;

public class FormatSdcardResult extends DeviceResult {

    public FormatSdcardResult(int requestId) {
        this.requestId = requestId;
        reqCmd = DeviceCmd.formatSdcard;
    }
}
