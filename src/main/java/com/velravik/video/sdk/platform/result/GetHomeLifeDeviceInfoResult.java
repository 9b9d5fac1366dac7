/*
 * Holds per-device home life info from one request and offers a lookup of a single device's entry
 * by its id.
 */
package com.velravik.video.sdk.platform.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;
import com.velravik.video.sdk.platform.entity.DeviceHomeLifeInfo;

import java.util.List;

public class GetHomeLifeDeviceInfoResult extends PlatformResult {

    private List<DeviceHomeLifeInfo> list;

    public GetHomeLifeDeviceInfoResult(int requestId) {
        this(requestId, null);
    }

    public GetHomeLifeDeviceInfoResult(int requestId, List<DeviceHomeLifeInfo> list) {
        this.requestId = requestId;
        this.reqCmd = PlatformCmd.getHomeLifeDeviceInfo;
        this.list = list;
    }

    public List<DeviceHomeLifeInfo> getDeviceSensorInfoList() {
        return list;
    }

    /**
     * Scans the list in order and returns the first entry whose device id equals the argument.
     * With entries for ids "A" and "B", asking for "B" returns the second entry. Asking for "C",
     * or having no list at all, yields null.
     */
    public DeviceHomeLifeInfo getDeviceSensorInfo(String deviceId) {
        if (list != null) {
            for (DeviceHomeLifeInfo info : list) {
                if (info.getDeviceId().equals(deviceId)) {
                    return info;
                }
            }
            return null;
        } else {
            return null;
        }
    }
}
