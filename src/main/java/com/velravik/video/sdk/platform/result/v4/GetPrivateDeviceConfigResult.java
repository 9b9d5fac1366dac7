/*
 * Result of a PlatformCmd.getPrivateDeviceConfig request, keyed by its request id and optionally
 * holding the DeviceConfig list that was returned.
 */
package com.velravik.video.sdk.platform.result.v4;

import com.velravik.video.sdk.platform.entity.v4.DeviceConfig;
import java.util.List;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;

public class GetPrivateDeviceConfigResult extends PlatformResult {

    /**
     * Null when the id-only constructor is used; otherwise the list passed in is stored by
     * reference, without a copy.
     */
    private List<DeviceConfig> deviceConfigs;

    public GetPrivateDeviceConfigResult(int requestId) {
        this.requestId = requestId;
        this.reqCmd = PlatformCmd.getPrivateDeviceConfig;
    }

    public GetPrivateDeviceConfigResult(int requestId, List<DeviceConfig> deviceConfigs) {
        this(requestId);
        this.deviceConfigs = deviceConfigs;
    }

    public List<DeviceConfig> getDeviceConfigs() {
        return deviceConfigs;
    }
}
