/*
 * Builds the RemoveHomeArea command; Body names both the home and the area within it, and the base
 * request receives the command name and caller id.
 */
package com.velravik.video.sdk.platform.request.v4;

import com.velravik.video.sdk.platform.base.V4BaseRequest;

public class RemoveHomeAreaRequest extends V4BaseRequest{
    public class Body{
        public String home_guid;
        public String area_guid;
    }
    public Body body = new Body();

    public RemoveHomeAreaRequest(int id, String home_guid,String area_guid) {
        super("RemoveHomeArea", id);
        body.home_guid = home_guid;
        body.area_guid = area_guid;
    }
}
