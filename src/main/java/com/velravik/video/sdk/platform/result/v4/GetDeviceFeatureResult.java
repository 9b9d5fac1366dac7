/*
 * Holds the reply to a getDeviceFeatures request: the request id, the command tag and a list of
 * DeviceFeature entries.
 */
package com.velravik.video.sdk.platform.result.v4;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;
import com.velravik.video.sdk.platform.entity.v4.DeviceFeature;

import java.util.List;

public class GetDeviceFeatureResult extends PlatformResult {

    private List<DeviceFeature> list;


    /**
     * Calls the request-id constructor declared below it, which sets the id and the
     * getDeviceFeatures tag, and then stores the list.
     */
    public GetDeviceFeatureResult(int requestId, List<DeviceFeature> list){
        this(requestId);
        this.list = list;
    }

    public GetDeviceFeatureResult(int requestId){
        this.requestId = requestId;
        this.reqCmd = PlatformCmd.getDeviceFeatures;
    }

    public List<DeviceFeature> getDeviceFeature() {
        return list;
    }
}
