/*
 * Builds a PushMsgAdvList request for a device under a center device, passing start_no and
 * total_num to the superclass.
 */
package com.velravik.video.sdk.platform.request;

public class PushMsgAdvListRequest extends BaseVideoRequest {

	public Body body = new Body();
	
	public PushMsgAdvListRequest(int request_id, String center_device_id,String device_id, int start_no,int total_num) {
		super("PushMsgAdvList", request_id,start_no,total_num);
		body.device_id = device_id;
		body.center_device_id = center_device_id;
		// Each of the two ids falls back to an empty string when it is null.
		if(body.device_id == null){
			body.device_id = "";
		}
        if(body.center_device_id == null){
            body.center_device_id = "";
        }
	}


	private class Body {
        public String center_device_id;
        public String device_id;
    }
}
