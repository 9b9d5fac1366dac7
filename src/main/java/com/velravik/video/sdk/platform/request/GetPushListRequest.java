/*
 * Builds a GetPushList request for one device, passing start_no and total_num to the four-argument
 * superclass constructor.
 */
package com.velravik.video.sdk.platform.request;

public class GetPushListRequest extends BaseVideoRequest {

	public Body body = new Body();
	public GetPushListRequest(int type_id, String device_id,int start_no, int total_num) {
		super("GetPushList", type_id, start_no, total_num);
		body.device_id = device_id;
	}
	
	private class Body {
		public String device_id;
	}

}
