/*
 * Builds a GetStatisticalCloudInfo request for one service type, sent as its getNum() value. A
 * null type throws.
 */
package com.velravik.video.sdk.cloud.storage.request;

import com.velravik.video.sdk.cloud.storage.constant.ServiceType;

/**
 * 根据套餐类型获取统计信息
 */
public class GetStatisticalCloudInfoRequest extends BaseCloudRequest {

	public GetStatisticalCloudInfoRequest(int seq, ServiceType service_type) {
		super("GetStatisticalCloudInfo", seq);
		body.service_type = service_type.getNum();
	}

	private class Body {
		public int service_type;
	}

	public Body body = new Body();
}
