/*
 * Holds the list of WifiInfo entries answered for a request, tagged with the request id and
 * getWifiList command.
 */
package com.velravik.video.sdk.device.result;

import com.velravik.video.sdk.device.constant.DeviceCmd;
import com.velravik.video.sdk.device.entity.WifiInfo;

import java.util.List;

public class GetWifiListResult extends DeviceResult {
    private List<WifiInfo> wifiList;

    public GetWifiListResult(int requestId) {
        this.requestId = requestId;
        reqCmd = DeviceCmd.getWifiList;
    }

    /**
     * Sets the tags through the one-argument constructor before storing the list.
     */
    public GetWifiListResult(int requestId, List<WifiInfo> wifiList) {
        this(requestId);
        this.wifiList = wifiList;
    }

    /**
     * Returns the list reference as given, or null when none was passed.
     */
    public List<WifiInfo> getWifiList() {
        return wifiList;
    }
}
