/*
 * Pairs a device id with an int device_state.
 */
package com.velravik.video.sdk.platform.response;

public class GetSceneDeviceStateResponse {

    public String device_id;
    public int device_state;
}
