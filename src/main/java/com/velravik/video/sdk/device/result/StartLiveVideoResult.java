/*
 * Result for the startLiveVideo command. One constructor sets the stream's VideoInfo and the other
 * sets the occupying user id, so each instance fills only one of the two fields.
 */
package com.velravik.video.sdk.device.result;

import com.velravik.video.jni.DanaDevSession;
import com.velravik.video.sdk.device.constant.DeviceCmd;

public class StartLiveVideoResult extends DeviceResult {
    private DanaDevSession.VideoInfo videoInfo;
    /**
     * 失败时正在占用该功能的用户id
     */
    private String operatingUserId;

    public StartLiveVideoResult(int requestId, DanaDevSession.VideoInfo videoInfo) {
        this.requestId = requestId;
        reqCmd = DeviceCmd.startLiveVideo;
        this.videoInfo = videoInfo;
    }

    public StartLiveVideoResult(int requestId, String operatingUserId) {
        // This constructor does not chain, so it sets the id and the command tag itself, the same
        // way as the VideoInfo constructor.
        this.requestId = requestId;
        reqCmd = DeviceCmd.startLiveVideo;
        this.operatingUserId = operatingUserId;
    }

    /**
     * Returns null for results built with the operatingUserId constructor.
     */
    public DanaDevSession.VideoInfo getVideoInfo() {
        return videoInfo;
    }
}
