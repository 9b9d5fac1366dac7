/*
 * Builds a CheckDeviceStreamType request for a list of device ids.
 */
package com.velravik.video.sdk.cloud.storage.request;

import java.util.List;

public class CheckDeviceStreamTypeRequest extends BaseCloudRequest {

	public CheckDeviceStreamTypeRequest(int seq, List<String> device_ids) {
		super("CheckDeviceStreamType", seq);
		// Stores the caller's list itself, not a copy, so later changes to that list show up in
		// the body.
		body.device_ids = device_ids;
	}

	private class Body {
		public List<String> device_ids;
	}

	public Body body = new Body();
}
