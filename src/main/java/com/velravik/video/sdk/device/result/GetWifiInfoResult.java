/*
 * Wraps one WifiInfo answer, tagging the inherited fields with the request id and getWifiInfo
 * command.
 */
package com.velravik.video.sdk.device.result;

import com.velravik.video.sdk.device.constant.DeviceCmd;
import com.velravik.video.sdk.device.entity.WifiInfo;

public class GetWifiInfoResult extends DeviceResult {
    private WifiInfo wifiInfo;

    public GetWifiInfoResult(int requestId) {
        this.requestId = requestId;
        reqCmd = DeviceCmd.getWifiInfo;
    }

    /**
     * Chains to the one-argument constructor for the tags, then keeps the Wi-Fi info.
     */
    public GetWifiInfoResult(int requestId, WifiInfo wifiInfo) {
        this(requestId);
        this.wifiInfo = wifiInfo;
    }

    /**
     * Null when built without Wi-Fi info.
     */
    public WifiInfo getWifiInfo() {
        return wifiInfo;
    }
}
