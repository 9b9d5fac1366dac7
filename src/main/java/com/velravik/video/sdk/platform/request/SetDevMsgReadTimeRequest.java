/*
 * Builds a SetDevMsgReadTime request holding a device id and a read time.
 */
package com.velravik.video.sdk.platform.request;

public class SetDevMsgReadTimeRequest extends BaseVideoRequest {
    public SetDevMsgReadTimeRequest(int request_id, String device_id, long read_time) {
        super("SetDevMsgReadTime", request_id);
        body.device_id = device_id;
        // The message type is always 0, and no parameter sets it.
        body.msg_type = 0;
        body.read_time = read_time;
    }

    class Body {
        String device_id;
        int msg_type;
        long read_time;
    }

    private Body body = new Body();

}
