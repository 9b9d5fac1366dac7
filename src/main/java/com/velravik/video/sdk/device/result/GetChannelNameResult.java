/*
 * Carries a channel name answered for a request, tagged with the request id and getChannelName
 * command.
 */
package com.velravik.video.sdk.device.result;

import com.velravik.video.sdk.device.constant.DeviceCmd;

public class GetChannelNameResult extends DeviceResult {
    private String name;

    /**
     * Passes null as the name, so getChannelName returns null for results built this way.
     */
    public GetChannelNameResult(int requestId) {
        this(requestId, null);
    }

    public GetChannelNameResult(int requestId, String name) {
        this.requestId = requestId;
        reqCmd = DeviceCmd.getChannelName;
        this.name = name;
    }

    public String getChannelName() {
        return name;
    }
}
