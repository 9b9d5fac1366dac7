/*
 * Holds the list of LanDevice entries found by a LAN search, tagged with the request id and
 * searchLanDevice command.
 */
package com.velravik.video.sdk.device.result;

import com.velravik.video.sdk.device.constant.DeviceCmd;
import com.velravik.video.sdk.device.entity.LanDevice;

import java.util.List;

public class SearchLanDeviceResult extends DeviceResult {
    private List<LanDevice> list;

    public SearchLanDeviceResult(int requestId) {
        this.requestId = requestId;
        this.reqCmd = DeviceCmd.searchLanDevice;
    }

    /**
     * Uses the one-argument constructor for the tags before keeping the list.
     */
    public SearchLanDeviceResult(int requestId, List<LanDevice> list) {
        this(requestId);
        this.list = list;
    }

    /**
     * Returns the list as passed in, or null when none was given.
     */
    public List<LanDevice> getLanDeviceList() {
        return list;
    }
}
