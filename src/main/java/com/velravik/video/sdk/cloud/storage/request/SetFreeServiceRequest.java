/*
 * Builds a SetFreeService request carrying the id of the chosen free package.
 */
package com.velravik.video.sdk.cloud.storage.request;

/**
 * 用户选择领取免费套餐
 */
public class SetFreeServiceRequest extends BaseCloudRequest {
	/**
	 * 请求体
	 */
	public Body body = new Body();

	private class Body {
		public int package_id;

	}

	public SetFreeServiceRequest(int seq, int package_id) {
		super("SetFreeService", seq);

		body.package_id = package_id;
	}

}
