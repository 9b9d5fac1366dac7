/*
 * Holds the reply to a deviceInfo request: the request id, the command tag and a list of
 * DeviceOtherInfo entries.
 */
package com.velravik.video.sdk.platform.result.v4;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;
import com.velravik.video.sdk.platform.entity.v4.DeviceOtherInfo;

import java.util.List;

public class DeviceInfoResult extends PlatformResult {

    private List<DeviceOtherInfo> otherInfoList;

    public DeviceInfoResult(int requestId) {
        this.requestId = requestId;
        this.reqCmd = PlatformCmd.deviceInfo;
    }

    /**
     * Sets the id and tag through the short constructor, then stores the list by reference; built
     * from the request id alone, getDeviceOtherInfoList returns null.
     */
    public DeviceInfoResult(int requestId, List<DeviceOtherInfo> otherInfoList) {
        this(requestId);
        this.otherInfoList = otherInfoList;
    }

    public List<DeviceOtherInfo> getDeviceOtherInfoList() {
        return this.otherInfoList;
    }
}
