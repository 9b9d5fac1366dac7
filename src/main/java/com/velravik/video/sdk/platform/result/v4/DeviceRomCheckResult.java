/*
 * Holds the reply to a deviceRomCheck request: the request id, the command tag and a list of
 * DeviceRomInfo entries.
 */
package com.velravik.video.sdk.platform.result.v4;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;
import com.velravik.video.sdk.platform.entity.v4.DeviceRomInfo;

import java.util.List;

public class DeviceRomCheckResult extends PlatformResult {

    private List<DeviceRomInfo> deviceRomInfoList;

    public DeviceRomCheckResult(int requestId) {
        this.requestId = requestId;
        reqCmd = PlatformCmd.deviceRomCheck;
    }

    /**
     * Chains to the request-id constructor so the tag is set before the list is stored; if only
     * that constructor ran, getDeviceRomInfoList returns null.
     */
    public DeviceRomCheckResult(int requestId, List<DeviceRomInfo> deviceRomInfoList) {
        this(requestId);
        this.deviceRomInfoList = deviceRomInfoList;
    }

    public List<DeviceRomInfo> getDeviceRomInfoList() {
        return deviceRomInfoList;
    }
}
