/*
 * Builds the ListHome command, which has an empty Body and sends only a name and id.
 */
package com.velravik.video.sdk.platform.request.v4;

import com.velravik.video.sdk.platform.base.V4BaseRequest;

public class ListHomeRequest extends V4BaseRequest{
    public class Body{}
    public Body body = new Body();
    public ListHomeRequest(int id) {
        super("ListHome", id);
    }
}
