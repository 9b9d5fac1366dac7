/*
 * Returns a set of public devices plus the GetType that was queried and the total the server
 * reported. The short constructor yields a null list and a total of zero.
 */
package com.velravik.video.sdk.platform.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.GetType;
import com.velravik.video.sdk.platform.constant.PlatformCmd;
import com.velravik.video.sdk.platform.entity.Device;

import java.util.List;

public class GetPublicDeviceListResult extends PlatformResult {
    private List<Device> list;

    /**
     * Echoes the query type back so the caller can match this result to the request it made.
     */
    private GetType getType;

    private int total;

    public GetPublicDeviceListResult(int requestId, GetType getType) {
        this(requestId, getType, null, 0);
    }

    public GetPublicDeviceListResult(int requestId, GetType getType, List<Device> list, int total) {
        this.requestId = requestId;
        this.reqCmd = PlatformCmd.getPublicDeviceList;
        this.getType = getType;
        this.list = list;
        this.total = total;
    }

    public List<Device> getDeviceList() {
        return list;
    }

    public GetType getType() {
        return getType;
    }

    public int getTotal() {
        return total;
    }
}
