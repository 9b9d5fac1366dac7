/*
 * Builds a DeviceInfo request holding a list of device ids; the list is stored by reference, not
 * copied.
 */
package com.velravik.video.sdk.platform.request;

import java.util.List;

/**
 * 获取设备详细信息的请求参数json
 * 
 */
public class DeviceInfoRequest extends BaseVideoRequest {

	public Body body = new Body();
	
	/**
	 * @param request_id 请求id
	 * @param device_ids 设备Id数组
	 */
	public DeviceInfoRequest(int request_id,
			List<String> device_ids) {
		super("DeviceInfo", request_id);
		body.device_ids = device_ids;
	}
	
	private class Body{
		public List<String> device_ids;// 设备id数组
	}
}
