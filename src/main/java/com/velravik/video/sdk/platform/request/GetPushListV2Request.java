/*
 * Builds a GetPushListV2 request for one device over a window from a start time to an end time,
 * with a count.
 */
package com.velravik.video.sdk.platform.request;

public class GetPushListV2Request extends BaseVideoRequest {

    public Body body = new Body();

    public GetPushListV2Request(int request_id, String device_id, long start_time, long end_time, int total_num) {
        super("GetPushListV2", request_id);
        body.device_id = device_id;
        // The message type is fixed at 0 here, and no parameter lets callers change it.
        body.msg_type = 0;
        body.start_time = start_time;
        body.end_time = end_time;
        body.total_num = total_num;
     }

    private class Body {
        public String device_id;
        public int msg_type;
        public long start_time;
        public long end_time;
        public int total_num;
    }

}
