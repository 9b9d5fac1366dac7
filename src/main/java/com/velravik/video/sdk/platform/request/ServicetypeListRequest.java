/*
 * Builds a ServicetypeList request whose body holds one integer query_type, stored without checks.
 */
package com.velravik.video.sdk.platform.request;

public class ServicetypeListRequest extends BaseVideoRequest {
    public ServicetypeListRequest(int type_id, int query_type) {
        super("ServicetypeList", type_id);
        this.body.query_type = query_type;
    }

    private class Body {
        public int query_type;
    }

    public Body body = new Body();

}
