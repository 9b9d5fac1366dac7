/*
 * Builds a SensorDeviceList request for a list of center device ids, passing start_no and
 * total_num to the four-argument superclass constructor.
 */
package com.velravik.video.sdk.platform.request;

import java.util.List;

public class SensorDeviceListRequest extends BaseVideoRequest {
    public SensorDeviceListRequest(int request_id, List<String> center_device_ids, int start_no, int total_num) {
        super("SensorDeviceList", request_id, start_no, total_num);
        body.center_device_ids = center_device_ids;
    }

    private class Body{
        public List<String> center_device_ids; 
    }
    public Body body = new Body();
}
