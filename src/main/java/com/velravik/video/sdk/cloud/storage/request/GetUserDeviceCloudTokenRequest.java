/*
 * Builds a UserDeviceCloudToken request whose body has no fields.
 */
package com.velravik.video.sdk.cloud.storage.request;

public class GetUserDeviceCloudTokenRequest extends BaseCloudRequest {
	public Body body = new Body();

	public GetUserDeviceCloudTokenRequest(int seq) {
		super("UserDeviceCloudToken", seq);
	}

	private class Body {

	}
}
