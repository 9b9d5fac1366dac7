/*
 * Holds the reply to a check of whether devices are already added, tagged deviceCheckIsAdded, as a
 * list of per-device DeviceCheckInfo entries.
 */
package com.velravik.video.sdk.platform.result.v4;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;
import com.velravik.video.sdk.platform.entity.v4.DeviceCheckInfo;

import java.util.List;

public class DeviceCheckIsAddedResult extends PlatformResult {
    private List<DeviceCheckInfo> deviceCheckInfoList;

    public DeviceCheckIsAddedResult(int requestId) {
        this.requestId = requestId;
        reqCmd = PlatformCmd.deviceCheckIsAdded;
    }

    /**
     * Runs the request-id constructor first so the tag is set, then keeps the caller's list
     * reference as given; with the short constructor alone the getter returns null.
     */
    public DeviceCheckIsAddedResult(int requestId, List<DeviceCheckInfo> deviceCheckInfoList) {
        this(requestId);
        this.deviceCheckInfoList = deviceCheckInfoList;
    }

    public List<DeviceCheckInfo> getDeviceCheckInfoList() {
        return deviceCheckInfoList;
    }
}
