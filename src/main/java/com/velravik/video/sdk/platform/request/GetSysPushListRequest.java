/*
 * Builds a GetSysPushList request for one device, passing start_no and total_num to the
 * superclass.
 */
package com.velravik.video.sdk.platform.request;

public class GetSysPushListRequest extends BaseVideoRequest {

	public Body body = new Body();
	
	public GetSysPushListRequest(int request_id, String device_id, int start_no,int total_num) {
		super("GetSysPushList", request_id, start_no, total_num);
		body.device_id = device_id;
		// A null device id is sent as an empty string.
		if(body.device_id == null){
			body.device_id = "";
		}
	}
	
	private class Body {
		public String device_id;
	}
}
