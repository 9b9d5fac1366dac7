/*
 * Holds the reply to a getSubDeviceList request: the request id, the command tag and a list of
 * Device entries.
 */
package com.velravik.video.sdk.platform.result.v4;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;
import com.velravik.video.sdk.platform.entity.v4.Device;

import java.util.List;

public class GetSubDeviceListResult extends PlatformResult{

    private List<Device> deviceList;

    public GetSubDeviceListResult(int requestId, List<Device> deviceList){
        this(requestId);
        this.deviceList = deviceList;
    }

    public GetSubDeviceListResult(int requestId){
        this.requestId = requestId;
        this.reqCmd = PlatformCmd.getSubDeviceList;
    }

    /**
     * Returns the stored sub-device list itself, or null when the result was built from the
     * request id alone.
     */
    public List<Device> getMyUnionHomeDeviceList() {
        return deviceList;
    }
}
