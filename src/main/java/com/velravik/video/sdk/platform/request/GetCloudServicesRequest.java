/*
 * Builds a GetCloudServices request whose body is an empty string rather than an object.
 */
package com.velravik.video.sdk.platform.request;

/**
 * 获取可购买的所有云服务的请求参数
 * 
 */
public class GetCloudServicesRequest extends BaseVideoRequest {

	public String body = "";
	
	/**
	 * @param request_id
	 */
	public GetCloudServicesRequest(int request_id) {
		super("GetCloudServices", request_id);
	}

}
