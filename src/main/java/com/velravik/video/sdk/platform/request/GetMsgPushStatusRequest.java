/*
 * Builds a GetMsgPushStatus request whose body carries a status field that stays at the int
 * default of 0.
 */
package com.velravik.video.sdk.platform.request;

public class GetMsgPushStatusRequest extends BaseVideoRequest {

	public Body body = new Body();
	public GetMsgPushStatusRequest(int request_id) {
		super("GetMsgPushStatus", request_id);
	}

	private class Body{
		public int status;
	}
}
