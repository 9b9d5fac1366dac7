/*
 * Builds a DeviceGetCloudState request by turning each DeviceChannel into a device id and channel
 * number entry in body.device_inf.
 */
package com.velravik.video.sdk.platform.request;

import com.velravik.video.sdk.platform.entity.DeviceChannel;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 * 获取云录像的请求结构
 * {
 *     "cmd":"DeviceGetCloudState",
 *     "request_id":123,
 *     "body":{
 *         "device_inf":[
 *             {
 *             “device_id”:””，
 *             “chan_no”:0
 *         }]
 *     }
 * }
 * </pre>
 */
public class DeviceGetCloudStateRequest extends BaseVideoRequest {

    public Body body = new Body();

    public DeviceGetCloudStateRequest(int requestId, List<DeviceChannel> data) {
        super("DeviceGetCloudState", requestId);
        // A fresh list is always made, so an empty input yields an empty device_inf array; data
        // itself must not be null.
        body.device_inf = new ArrayList<Info>();
        for (DeviceChannel channel : data) {
            // Order is kept: channels (A,0) and (A,1) become two Info entries in that order.
            body.device_inf.add(new Info(channel.getDeviceId(), channel.getChannel()));
        }
    }

    private class Body {
        public List<Info> device_inf;
    }

    private class Info {

        public String device_id;
        public int chan_no;

        public Info(String device_id, int chan_no) {
            this.device_id = device_id;
            this.chan_no = chan_no;
        }

    }
}
