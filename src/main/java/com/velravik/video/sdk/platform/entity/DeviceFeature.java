/*
 * Pairs a device id with its set of Features. Both are written only by setters, and the set stored
 * is the caller's own instance.
 */
package com.velravik.video.sdk.platform.entity;

import com.velravik.video.sdk.platform.constant.Feature;
import java.util.Set;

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
