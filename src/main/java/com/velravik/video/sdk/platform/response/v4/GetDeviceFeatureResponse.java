/*
 * Device id paired with its feature String; the same fields as the older type.
 */
package com.velravik.video.sdk.platform.response.v4;

public class GetDeviceFeatureResponse {

    public String device_id;
    public String device_feature;
}
