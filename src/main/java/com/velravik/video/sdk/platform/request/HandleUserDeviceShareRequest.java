/*
 * Builds a HandleUserDeviceShare request naming a device, an integer action code and a message id,
 * all stored as given with no checks.
 */
package com.velravik.video.sdk.platform.request;

public class HandleUserDeviceShareRequest extends BaseVideoRequest {

	public HandleUserDeviceShareRequest(int request_id, String device_id,int action, String msg_id) {
		super("HandleUserDeviceShare", request_id);
		body.device_id = device_id;
		body.action = action;
		body.msg_id = msg_id;
	}

	public Body body = new Body();
	private class Body {
		public String device_id;
		public int action;
		public String msg_id;
	}
}
