/*
 * Builds a GetPayWebServers request that carries no body.
 */
package com.velravik.video.sdk.cloud.storage.request;

/**
 * 获取付费网站server
 */
public class GetPayWebServersRequest extends BaseCloudRequest {

	public GetPayWebServersRequest(int seq) {
		super("GetPayWebServers", seq);
	}

}
