/*
 * Carries the channel list answered for a get-NVR-channels request, tagged with the request id and
 * getDanaNvrChannels command.
 */
package com.velravik.video.sdk.device.result;

import com.velravik.video.sdk.device.constant.DeviceCmd;
import com.velravik.video.sdk.device.entity.DanaNvrChannel;

import java.util.List;

public class GetDanaNvrChannelsResult extends DeviceResult {
    private List<DanaNvrChannel> channels;

    public GetDanaNvrChannelsResult(int requestId) {
        this.requestId = requestId;
        reqCmd = DeviceCmd.getDanaNvrChannels;
    }

    /**
     * Sets the tags through the one-argument constructor before keeping the list.
     */
    public GetDanaNvrChannelsResult(int requestId, List<DanaNvrChannel> channels) {
        this(requestId);
        this.channels = channels;
    }

    /**
     * Returns the list reference as given, or null when none was passed.
     */
    public List<DanaNvrChannel> getDanaNvrChannels() {
        return channels;
    }
}
