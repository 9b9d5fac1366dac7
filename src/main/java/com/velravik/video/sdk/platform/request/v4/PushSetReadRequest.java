/*
 * Builds the PushSetRead command for one push id, stored in Body, with the command name and id
 * sent to the base request.
 */
package com.velravik.video.sdk.platform.request.v4;

import com.velravik.video.sdk.platform.base.V4BaseRequest;

public class PushSetReadRequest extends V4BaseRequest{
    public class Body{
        String push_id;
    }
    public Body body = new Body();

    public PushSetReadRequest(int id, String pushId) {
        super("PushSetRead", id);
        this.body.push_id = pushId;
    }
}
