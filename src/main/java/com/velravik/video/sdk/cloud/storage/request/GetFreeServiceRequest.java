/*
 * Builds a GetFreeService request that has no body.
 */
package com.velravik.video.sdk.cloud.storage.request;

/**
 * 获取免费套餐
 */
public class GetFreeServiceRequest extends BaseCloudRequest {

	public GetFreeServiceRequest( int seq) {
		super("GetFreeService", seq);
	}
}
