/*
 * Holds the reply to a getDeviceCmd request: the request id, the command tag and a list of
 * DeviceCmdInfo entries.
 */
package com.velravik.video.sdk.platform.result.v4;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;
import com.velravik.video.sdk.platform.entity.v4.DeviceCmdInfo;

import java.util.List;

public class GetDeviceCmdResult extends PlatformResult {

    private List<DeviceCmdInfo> deviceCmdList;

    public GetDeviceCmdResult(int requestId) {
        this.requestId = requestId;
        reqCmd = PlatformCmd.getDeviceCmd;
    }

    public GetDeviceCmdResult(int requestId, List<DeviceCmdInfo> deviceCmdList) {
        this(requestId);
        this.deviceCmdList = deviceCmdList;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made by the caller show through; null
     * when built without a list.
     */
    public List<DeviceCmdInfo> getDeviceCmds() {
        return deviceCmdList;
    }


}
