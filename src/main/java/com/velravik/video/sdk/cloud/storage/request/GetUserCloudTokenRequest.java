/*
 * Builds a UserCloudToken request whose body has no fields.
 */
package com.velravik.video.sdk.cloud.storage.request;

public class GetUserCloudTokenRequest extends BaseCloudRequest {
	public Body body = new Body();

	public GetUserCloudTokenRequest(int seq) {
		super("UserCloudToken", seq);
	}

	private class Body {

	}

}
