/*
 * Builds a GetDeviceFeature request whose body holds the given device id list by reference, not as
 * a copy.
 */
package com.velravik.video.sdk.platform.request;

import java.util.List;

public class GetDeviceFeatureRequest extends BaseVideoRequest {
	public GetDeviceFeatureRequest(int request_id, List<String> device_ids ) {
		super("GetDeviceFeature", request_id);
		this.body.device_ids=device_ids;
	}

	private class Body{
		public List<String> device_ids; 
	}
	public Body body = new Body();
}
