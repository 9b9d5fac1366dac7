/*
 * Holds a live-connection answer as a connect type plus a play URL, tagged with the request id and
 * liveConnect command.
 */
package com.velravik.video.sdk.device.result;

import com.velravik.video.sdk.device.constant.DeviceCmd;
import com.velravik.video.sdk.device.constant.LiveConnectType;

public class LiveConnectResult extends DeviceResult {
    private LiveConnectType type;
    private String playUrl;

    public LiveConnectResult(int requestId) {
        this.requestId = requestId;
        reqCmd = DeviceCmd.liveConnect;
    }

    /**
     * Chains to the one-argument constructor for the tags, then stores both values.
     */
    public LiveConnectResult(int requestId, LiveConnectType type, String playUrl) {
        this(requestId);
        this.type = type;
        this.playUrl = playUrl;
    }

    /**
     * Null together with getPlayUrl when only a request id was given.
     */
    public LiveConnectType getLiveConnectType() {
        return type;
    }

    /**
     * Returned as stored; nothing here checks the URL format.
     */
    public String getPlayUrl() {
        return playUrl;
    }
}
