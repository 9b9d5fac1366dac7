/*
 * Builds a SearchFamily request whose body holds a single integer family id.
 */
package com.velravik.video.sdk.platform.request;

public class SearchFamilyRequest extends BaseVideoRequest {
	public SearchFamilyRequest(int request_id, int family_id) {
		super("SearchFamily", request_id);
		body.family_id = family_id;
	}

    private class Body{
        public int family_id;
    }
    public Body body = new Body();
}
