/*
 * Builds the DeviceRomCheck command; the list passed as device_id is stored unchanged as Body's
 * device_ids, and no paging values are given.
 */
package com.velravik.video.sdk.platform.request.v4;

import com.velravik.video.sdk.platform.base.V4BaseRequest;

import java.util.List;

public class DeviceRomCheckRequest extends V4BaseRequest {

	private class Body {
		public List<String> device_ids;
	}

	public DeviceRomCheckRequest(int id, List<String> device_id) {
		super("DeviceRomCheck", id);
		body.device_ids = device_id;
	}

	public Body body = new Body();
}
