/*
 * Holds the reply to a userDeviceDetailInfo request: the request id, the command tag and one
 * DeviceDetailInfo object.
 */
package com.velravik.video.sdk.platform.result.v4;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;
import com.velravik.video.sdk.platform.entity.v4.DeviceDetailInfo;

public class UserDeviceDetailInfoResult extends PlatformResult {

    private DeviceDetailInfo deviceDetailInfo;


    public UserDeviceDetailInfoResult(int requestId) {
        this.requestId = requestId;
        this.reqCmd = PlatformCmd.userDeviceDetailInfo;
    }

    /**
     * Delegates to the request-id constructor for the id and tag, then stores the detail object;
     * getDeviceDetailInfo returns null when only the short form ran.
     */
    public UserDeviceDetailInfoResult(int requestId, DeviceDetailInfo deviceDetailInfo) {
        this(requestId);
        this.deviceDetailInfo = deviceDetailInfo;
    }

    public DeviceDetailInfo getDeviceDetailInfo() {
        return deviceDetailInfo;
    }
}
