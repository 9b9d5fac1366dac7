/*
 * Pairs a device id with its config as an unparsed String.
 */
package com.velravik.video.sdk.platform.response.v4;

public class GetDeviceConfigResponse {

    public String device_id;
    public String device_config;
}
