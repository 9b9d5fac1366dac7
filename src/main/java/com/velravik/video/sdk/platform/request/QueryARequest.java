/*
 * Builds a QueryA request whose body holds the given list of domain names, kept by reference.
 */
package com.velravik.video.sdk.platform.request;

import java.util.List;

public class QueryARequest extends BaseVideoRequest {
    public QueryARequest(int typeId,List<String> domain_name) {
        super("QueryA",typeId);
        body.domain_name = domain_name;
    }

    private class Body {
        public List<String> domain_name;

    }

    public Body body = new Body();
}
