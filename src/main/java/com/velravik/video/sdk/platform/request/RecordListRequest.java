/*
 * Builds a RecordList request for one device channel; start_time and end_time go to the
 * four-argument superclass constructor, not to the body.
 */
package com.velravik.video.sdk.platform.request;

public class RecordListRequest extends BaseVideoRequest {

	public Body body = new Body();
	
	public RecordListRequest(int request_id, String device_id, int chan_no,int start_time,int end_time) {
		super("RecordList",request_id,start_time,end_time);
		body.device_id = device_id;
		body.chan_no = chan_no;
	}

	private class Body{
		public String device_id;
		public int chan_no;
	}
}
