/*
 * Builds a FamilyList request; its body has no fields, so only the request id varies.
 */
package com.velravik.video.sdk.platform.request;

/**
 * 分组列表查询请求参数
 * 
 */
public class FamilyListRequest extends BaseVideoRequest {

	public Body body = new Body();
	
	public FamilyListRequest(int request_id) {
		super("FamilyList", request_id);
	}

	private class Body{
	}

}
