/*
 * Builds a SecurityGet request whose body is an empty object.
 */
package com.velravik.video.sdk.platform.request;

public class SecurityGetRequest extends BaseVideoRequest {

	public Body body = new Body();
	
	public SecurityGetRequest(int request_id) {
		super("SecurityGet", request_id);
	}

	private class Body{}
}
