/*
 * Result for the startTalkBack command, built either with the request id alone or with an
 * occupying user id as well.
 */
package com.velravik.video.sdk.device.result;

import com.velravik.video.sdk.device.constant.DeviceCmd;

public class StartTalkBackResult extends DeviceResult {
    /**
     * 失败时正在占用该功能的用户id
     */
    private String operatingUserId;

    public StartTalkBackResult(int requestId) {
        this.requestId = requestId;
        reqCmd = DeviceCmd.startTalkBack;
    }

    public StartTalkBackResult(int requestId, String operatingUserId) {
        // Reuses the one-argument constructor for the id and command tag. With that constructor
        // alone, operatingUserId stays null.
        this(requestId);
        this.operatingUserId = operatingUserId;
    }
}
