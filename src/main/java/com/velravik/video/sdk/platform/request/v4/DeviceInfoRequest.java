/*
 * Builds the DeviceInfo command, handing limit_type and page_index to the base request and storing
 * the caller's own device id list in Body, not a copy.
 */
package com.velravik.video.sdk.platform.request.v4;

import com.velravik.video.sdk.platform.base.V4BaseRequest;

import java.util.List;

public class DeviceInfoRequest extends V4BaseRequest {

	private class Body {
		public List<String> device_ids;
	}

	public DeviceInfoRequest(int id, List<String> device_ids, int limit_type, int page_index) {
		super("DeviceInfo", id, limit_type, page_index);
		body.device_ids = device_ids;
	}

	public Body body = new Body();

}
