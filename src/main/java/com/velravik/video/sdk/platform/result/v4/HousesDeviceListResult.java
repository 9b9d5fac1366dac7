/*
 * Holds the reply to a device-list request tagged houeseDeviceList: the request id, the command
 * tag and a list of Device entries.
 */
package com.velravik.video.sdk.platform.result.v4;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;
import com.velravik.video.sdk.platform.entity.v4.Device;

import java.util.List;

public class HousesDeviceListResult extends PlatformResult {
    private List<Device> deviceList;

    public HousesDeviceListResult(int requestId) {
        this.requestId = requestId;
        this.reqCmd = PlatformCmd.houeseDeviceList;
    }

    /**
     * Delegates to the request-id constructor for id and tag, then stores the list;
     * getMyDeviceList returns null when only that constructor ran.
     */
    public HousesDeviceListResult(int requestId, List<Device> deviceList) {
        this(requestId);
        this.deviceList = deviceList;
    }

    public List<Device> getMyDeviceList(){
        return deviceList;
    }
}
