/*
 * Builds an IssueList request whose body holds a single name string, stored as given.
 */
package com.velravik.video.sdk.platform.request;

public class IssueListRequest extends BaseVideoRequest {
    public IssueListRequest(int type_id, String name) {
        super("IssueList", type_id);
        this.body.name = name;
    }

    private class Body {
        public String name;
    }

    public Body body = new Body();

}
