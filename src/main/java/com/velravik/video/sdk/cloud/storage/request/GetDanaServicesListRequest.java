/*
 * Builds a GetDanaServiceList request for one service type, which is sent as the number returned
 * by its getNum().
 */
package com.velravik.video.sdk.cloud.storage.request;

import com.velravik.video.sdk.cloud.storage.constant.ServiceType;

public class GetDanaServicesListRequest extends BaseCloudRequest {

	public GetDanaServicesListRequest(int seq, ServiceType service_type) {
		super("GetDanaServiceList", seq);
		body.service_type = service_type.getNum();
	}

	private class Body {
		public int service_type;
	}

	public Body body = new Body();
}
