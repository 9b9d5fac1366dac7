/*
 * Holds the single LanDevice found by a special LAN search, tagged with the request id and
 * searchSpecialLanDevice command.
 */
package com.velravik.video.sdk.device.result;

import com.velravik.video.sdk.device.constant.DeviceCmd;
import com.velravik.video.sdk.device.entity.LanDevice;

public class SearchSpecialLanDeviceResult extends DeviceResult {
    private LanDevice device;

    public SearchSpecialLanDeviceResult(int requestId) {
        this.requestId = requestId;
        this.reqCmd = DeviceCmd.searchSpecialLanDevice;
    }

    /**
     * Chains to the one-argument constructor for the tags, then stores the device.
     */
    public SearchSpecialLanDeviceResult(int requestId, LanDevice device) {
        this(requestId);
        this.device = device;
    }

    /**
     * Null when built with only a request id.
     */
    public LanDevice getLanDevice() {
        return device;
    }
}
