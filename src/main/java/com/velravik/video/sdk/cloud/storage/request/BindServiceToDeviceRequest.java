/*
 * Builds a BindServiceToDevice request whose body holds the action state number, a device id, a
 * channel number and an id given by the caller.
 */
package com.velravik.video.sdk.cloud.storage.request;

import com.velravik.video.sdk.cloud.storage.constant.ActionState;

public class BindServiceToDeviceRequest extends BaseCloudRequest {
	public Body body = new Body();

	public BindServiceToDeviceRequest(int seq, ActionState action, String device_id, int chan_no, String id) {
		super("BindServiceToDevice", seq);
		// A null action throws here, because getNum() is called on it.
		body.action = action.getNum();
		body.device_id = device_id;
		body.chan_no = chan_no;
		body.id = id;
	}

	private class Body {
		public int action;
		public String device_id;
		public int chan_no;
		public String id;
	}
}
