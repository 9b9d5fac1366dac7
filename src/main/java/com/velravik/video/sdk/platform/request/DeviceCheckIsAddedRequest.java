/*
 * Builds a DeviceCheckIsAdded request for a list of device ids, with a timeout and retry count
 * chosen by the caller.
 */
package com.velravik.video.sdk.platform.request;

import java.util.List;

/**
 * 检测设备是否被添加的请求参数json
 * 
 */
public class DeviceCheckIsAddedRequest extends BaseVideoRequest {

	public Body body = new Body();
	
	/**
	 * @param request_id 请求id
	 * @param device_ids 被检测的设备Id数组
	 */
	public DeviceCheckIsAddedRequest(int request_id,
			List<String> device_ids, int timeoutSeconds, int maxRetry) {
		super("DeviceCheckIsAdded", request_id, timeoutSeconds, maxRetry);
		// The caller's list is stored by reference, not copied.
		body.device_ids = device_ids;
	}
	
	private class Body{
		/** 检测的设备ID 数组 */
		public List<String> device_ids ;
	}
}
