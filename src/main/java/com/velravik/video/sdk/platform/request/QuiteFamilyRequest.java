/*
 * Builds a QuiteFamily request whose body holds one integer family id.
 */
package com.velravik.video.sdk.platform.request;

public class QuiteFamilyRequest extends BaseVideoRequest {

	public QuiteFamilyRequest(int request_id, int family_id) {
		super("QuiteFamily", request_id);
		body.family_id = family_id;
	}
	
	private class Body{
		public int family_id;
	}

	public Body body = new Body();
}
