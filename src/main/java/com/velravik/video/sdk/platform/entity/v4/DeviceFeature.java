/*
 * Pairs a device id with the set of Feature constants it has. The set is stored by reference, not
 * copied.
 */
package com.velravik.video.sdk.platform.entity.v4;

import com.velravik.video.sdk.platform.constant.v4.Feature;
import java.util.Set;

/**
 * 设备的自取模块配置
 */
public class DeviceFeature {

    private String deviceId;
    private Set<Feature> feature;

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setFeature(Set<Feature> feature) {
        this.feature = feature;
    }
}
