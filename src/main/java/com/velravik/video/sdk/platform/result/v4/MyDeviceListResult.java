/*
 * Holds the reply to a myDeviceList request: the request id, the command tag and a list of Device
 * entries.
 */
package com.velravik.video.sdk.platform.result.v4;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;
import com.velravik.video.sdk.platform.entity.v4.Device;

import java.util.List;

public class MyDeviceListResult extends PlatformResult {

    private List<Device> deviceList;


    public MyDeviceListResult(int requestId) {
        this.requestId = requestId;
        this.reqCmd = PlatformCmd.myDeviceList;
    }

    /**
     * Chains to the request-id constructor so the tag is set, then stores the list by reference;
     * the short form leaves it null.
     */
    public MyDeviceListResult(int requestId, List<Device> deviceList) {
        this(requestId);
        this.deviceList = deviceList;
    }

    public List<Device> getMyDeviceList() {
        return deviceList;
    }
}
