/*
 * Builds a SysPushSetRead request from a sequence number and an id, wrapping the id in a Body
 * object held in the public body field.
 */
package com.velravik.video.sdk.platform.result.v4;

import com.velravik.video.sdk.platform.base.V4BaseRequest;

public class SysPushSetReadRequest extends V4BaseRequest {

    public Body body;

    public SysPushSetReadRequest(int seq, int id) {
        super("SysPushSetRead", seq);
        body = new Body();
        body.id = id;
    }

    private class Body {
        public int id;
    }

}
