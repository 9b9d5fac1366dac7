/*
 * Builds a RecordSet request holding a device id and a total_days count, both stored without range
 * checks.
 */
package com.velravik.video.sdk.platform.request;

public class RecordSetRequest extends BaseVideoRequest {

	public Body body = new Body();
	
	public RecordSetRequest(int request_id, String device_id, int total_days) {
		super("RecordSet", request_id);
		body.device_id = device_id;
		body.total_days = total_days;
	}
	
	private class Body{
		public String device_id;
		public int total_days;
	}
	
}
