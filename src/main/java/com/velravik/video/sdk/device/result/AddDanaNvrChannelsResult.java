/*
 * Holds the reply to an add-NVR-channels request by setting the inherited request id and the
 * addDanaNvrChannels command, and optionally the channel list.
 */
package com.velravik.video.sdk.device.result;

import com.velravik.video.sdk.device.constant.DeviceCmd;
import com.velravik.video.sdk.device.entity.DanaNvrChannel;

import java.util.List;

public class AddDanaNvrChannelsResult extends DeviceResult {
    private List<DanaNvrChannel> channels;

    public AddDanaNvrChannelsResult(int requestId) {
        this.requestId = requestId;
        reqCmd = DeviceCmd.addDanaNvrChannels;
    }

    /**
     * Chains to the one-argument constructor first, so the command tag is set before the list is
     * stored.
     */
    public AddDanaNvrChannelsResult(int requestId, List<DanaNvrChannel> channels) {
        this(requestId);
        this.channels = channels;
    }

    /**
     * Returns the stored list as is, or null if the one-argument constructor built this result.
     */
    public List<DanaNvrChannel> getAddSuccessChannels() {
        return channels;
    }

}
