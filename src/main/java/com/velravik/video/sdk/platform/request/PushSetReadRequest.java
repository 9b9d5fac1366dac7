/*
 * Builds a PushSetRead request whose body holds a single integer msg_id.
 */
package com.velravik.video.sdk.platform.request;

public class PushSetReadRequest extends BaseVideoRequest {

	public Body body = new Body();
	
	public PushSetReadRequest(int request_id, int msg_id) {
		super("PushSetRead", request_id);
		body.msg_id = msg_id;
	}
	
	private class Body{
		public int msg_id;
	}
}
