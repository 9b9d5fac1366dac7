/*
 * Builds a GetDevMsgList request for one device, holding the message type's number, a start time,
 * an end time and a count.
 */
package com.velravik.video.sdk.platform.request;

import com.velravik.video.comm.constant.PushMsgType;

public class GetDevMsgListRequest extends BaseVideoRequest {

	public Body body = new Body();
	
	public GetDevMsgListRequest(int request_id, String device_id, PushMsgType type,long start_time,long end_time, int total_num) {
		super("GetDevMsgList", request_id);
		body.device_id = device_id;
		// A null type throws here, since getNum is called on it.
		body.msg_type = type.getNum();
		body.start_time = start_time;
		body.end_time = end_time;
		body.total_num = total_num;
	}

	public class Body {
		String device_id; 
		int msg_type;
		long start_time;
		long end_time; 
		int total_num;
	}

}
