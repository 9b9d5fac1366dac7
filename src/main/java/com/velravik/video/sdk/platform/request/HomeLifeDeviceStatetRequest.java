/*
 * Builds a request sent under the name HomelifeDeviceState, carrying the given device id list by
 * reference.
 */
package com.velravik.video.sdk.platform.request;

import java.util.List;

public class HomeLifeDeviceStatetRequest extends BaseVideoRequest {

	public HomeLifeDeviceStatetRequest(int request_id, List<String> device_ids) {
		super("HomelifeDeviceState", request_id);
		body.device_ids=device_ids;
	}

	public Body body = new Body();

	private class Body {
		public List<String> device_ids;
    }
}
