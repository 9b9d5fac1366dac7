/*
 * Builds the GetDeviceCmd command, storing the caller's device id list in Body alongside the name
 * and id given to the base request.
 */
package com.velravik.video.sdk.platform.request.v4;

import com.velravik.video.sdk.platform.base.V4BaseRequest;

import java.util.List;

public class GetDeviceCmdRequest extends V4BaseRequest {

	private class Body {
		public List<String> device_ids;
	}

	public GetDeviceCmdRequest(int id, List<String> device_ids) {
		super("GetDeviceCmd", id);
		body.device_ids = device_ids;
	}

	public Body body = new Body();
}
