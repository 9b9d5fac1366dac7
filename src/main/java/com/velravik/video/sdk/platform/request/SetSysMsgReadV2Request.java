/*
 * Builds a SetSysMsgReadV2 request whose body holds one message id, stored as given without any
 * null check.
 */
package com.velravik.video.sdk.platform.request;

public class SetSysMsgReadV2Request extends BaseVideoRequest {

    @SuppressWarnings("unused")
    private Body body;

    public SetSysMsgReadV2Request(int requestId, String msgId) {
        super("SetSysMsgReadV2",requestId);
        body = new Body();
        body.msg_id = msgId;
    }


    public class Body {
        String msg_id;
    }
}
