/*
 * Result for the stopLiveAudio command, holding only the caller's request id and the command tag.
 */
package com.velravik.video.sdk.device.result;

import com.velravik.video.sdk.device.constant.DeviceCmd;

public class StopLiveAudioResult extends DeviceResult {

    public StopLiveAudioResult(int requestId) {
        this.requestId = requestId;
        reqCmd = DeviceCmd.stopLiveAudio;
    }
}
