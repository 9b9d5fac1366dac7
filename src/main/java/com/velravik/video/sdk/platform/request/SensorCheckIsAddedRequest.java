/*
 * Builds a SensorCheckIsAdded request for a device id list, always passing 0 and 0 to the
 * four-argument superclass constructor.
 */
package com.velravik.video.sdk.platform.request;

import java.util.List;

public class SensorCheckIsAddedRequest extends BaseVideoRequest{
    public SensorCheckIsAddedRequest(int type,List<String> device_ids) {
        super("SensorCheckIsAdded", type,0,0);
        this.body.device_ids=device_ids;
    }

    private class Body{
        public List<String> device_ids;
    }

    public Body body = new Body();
}
