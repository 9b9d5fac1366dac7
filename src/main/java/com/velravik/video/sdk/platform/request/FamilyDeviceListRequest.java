/*
 * Builds a FamilyDeviceList request for one group id, passing the caller's timeout and retry count
 * to the base.
 */
package com.velravik.video.sdk.platform.request;

/**
 * 获取群组设备
 * 
 */
public class FamilyDeviceListRequest extends BaseVideoRequest {

	private Body body = new Body();
	
	public FamilyDeviceListRequest(int request_id, int family_id, int timeoutSeconds, int maxRetry) {
		super("FamilyDeviceList", request_id, timeoutSeconds, maxRetry);
		body.family_id = family_id;
	}

	public class Body{
		public int family_id;// 群组id
	}
}
