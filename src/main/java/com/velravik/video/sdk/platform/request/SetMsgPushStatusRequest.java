/*
 * Builds a SetMsgPushStatus request whose body holds the integer from PushStatus.getStatus; a null
 * status throws.
 */
package com.velravik.video.sdk.platform.request;

import com.velravik.video.sdk.platform.constant.PushStatus;

public class SetMsgPushStatusRequest extends BaseVideoRequest {

	public Body body = new Body();
	public SetMsgPushStatusRequest(int request_id, PushStatus status) {
		super("SetMsgPushStatus", request_id);
		body.status = status.getStatus();
	}

	private class Body{
		public int status;
	}
}
