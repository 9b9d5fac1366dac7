/*
 * Result for the setDanaNvrChannelInfo command; it holds only the caller's request id and the
 * command tag.
 */
package com.velravik.video.sdk.device.result;

import com.velravik.video.sdk.device.constant.DeviceCmd;

public class SetDanaNvrChannelInfoResult extends DeviceResult {

    public SetDanaNvrChannelInfoResult(int requestId) {
        this.requestId = requestId;
        reqCmd = DeviceCmd.setDanaNvrChannelInfo;
    }
}
