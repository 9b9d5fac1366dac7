/*
 * Builds a UserDelCloudService request for one device and channel; the device id and channel
 * number are copied into the body unchanged.
 */
package com.velravik.video.sdk.platform.request;

/**
 * 删除云存储套餐
 */
public class UserDelCloudServiceRequest extends BaseVideoRequest {
    @SuppressWarnings("unused")
    public Body body;

    public UserDelCloudServiceRequest(int requestId, String deviceId, int chanNo) {
        super("UserDelCloudService", requestId);
        body = new Body();
        body.device_id = deviceId;
        body.chan_no = chanNo;
    }

    private class Body {
        public String device_id;
        public int chan_no;
    }
}
