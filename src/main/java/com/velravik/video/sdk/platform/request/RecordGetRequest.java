/*
 * Builds a RecordGet request whose body holds a single device id string.
 */
package com.velravik.video.sdk.platform.request;

public class RecordGetRequest extends BaseVideoRequest {

	public Body body = new Body();
	
	public RecordGetRequest(int request_id, String device_id) {
		super("RecordGet",request_id);
		body.device_id = device_id;
	}


	private class Body{
		public String device_id;
	}
}
