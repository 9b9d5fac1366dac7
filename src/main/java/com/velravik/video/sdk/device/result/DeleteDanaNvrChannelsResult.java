/*
 * Holds the reply to a delete-NVR-channels request by setting the inherited request id and the
 * deleteDanaNvrChannels command, and optionally the channel list.
 */
package com.velravik.video.sdk.device.result;

import com.velravik.video.sdk.device.constant.DeviceCmd;
import com.velravik.video.sdk.device.entity.DanaNvrChannel;

import java.util.List;

public class DeleteDanaNvrChannelsResult extends DeviceResult {
    private List<DanaNvrChannel> channels;

    public DeleteDanaNvrChannelsResult(int requestId) {
        this.requestId = requestId;
        reqCmd = DeviceCmd.deleteDanaNvrChannels;
    }

    /**
     * Runs the one-argument constructor first, so the request id and command are set before the
     * list is kept.
     */
    public DeleteDanaNvrChannelsResult(int requestId, List<DanaNvrChannel> channels) {
        this(requestId);
        this.channels = channels;
    }

    /**
     * Returns the same list reference it was given, or null when no list was passed.
     */
    public List<DanaNvrChannel> getDeleteSuccessChannels(){
        return channels;
    }
}
