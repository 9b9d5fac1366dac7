/*
 * Builds the DeviceCheckIsAdded command for a list of device ids, forwarding limit_type and
 * page_index with the name and id to the four-argument base constructor.
 */
package com.velravik.video.sdk.platform.request.v4;

import com.velravik.video.sdk.platform.base.V4BaseRequest;

import java.util.List;

public class DeviceCheckIsAddedRequest extends V4BaseRequest {

	private class Body {
		public List<String> device_ids;
	}

	public DeviceCheckIsAddedRequest(int id, List<String> device_ids, int limit_type, int page_index) {
		super("DeviceCheckIsAdded", id, limit_type, page_index);
		body.device_ids = device_ids;
	}

	public Body body = new Body();

}
