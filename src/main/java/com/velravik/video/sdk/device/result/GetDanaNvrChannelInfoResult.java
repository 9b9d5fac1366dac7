/*
 * Holds one DanaNvrChannelInfo answer, tagging the inherited fields with the request id and
 * getDanaNvrChannelInfo command.
 */
package com.velravik.video.sdk.device.result;

import com.velravik.video.sdk.device.constant.DeviceCmd;
import com.velravik.video.sdk.device.entity.DanaNvrChannelInfo;

public class GetDanaNvrChannelInfoResult extends DeviceResult {
    private DanaNvrChannelInfo info;

    public GetDanaNvrChannelInfoResult(int requestId) {
        this.requestId = requestId;
        reqCmd = DeviceCmd.getDanaNvrChannelInfo;
    }

    /**
     * Reuses the one-argument constructor for the tags, then stores the channel info.
     */
    public GetDanaNvrChannelInfoResult(int requestId, DanaNvrChannelInfo info) {
        this(requestId);
        this.info = info;
    }

    /**
     * Returns null if this result was built with only a request id.
     */
    public DanaNvrChannelInfo getChannelInfo(){
        return info;
    }

}
