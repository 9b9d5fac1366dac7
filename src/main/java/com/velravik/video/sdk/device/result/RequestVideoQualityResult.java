/*
 * Result for the requestVideoQuality command. Besides the request id and the command tag, it
 * records the channel and quality level passed to the constructor.
 */
package com.velravik.video.sdk.device.result;

import com.velravik.video.sdk.device.constant.DeviceCmd;

public class RequestVideoQualityResult extends DeviceResult {
    private int channel;
    private int videoQuality;

    public RequestVideoQualityResult(int requestId, int channel, int videoQuality) {
        this.requestId = requestId;
        reqCmd = DeviceCmd.requestVideoQuality;
        this.channel = channel;
        this.videoQuality = videoQuality;
    }
}
