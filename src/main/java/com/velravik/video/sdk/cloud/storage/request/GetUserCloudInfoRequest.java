/*
 * Builds a UserCloudInfo_v2 request for one service type plus device and channel pairs taken from
 * two parallel lists.
 */
package com.velravik.video.sdk.cloud.storage.request;

import com.velravik.video.sdk.cloud.storage.constant.ServiceType;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户获取云详细信息
 */
public class GetUserCloudInfoRequest extends BaseCloudRequest {
	/**请求体内部类**/
	private class Body {
		/**
		 * 套餐类型
		 */
		public int service_type;
		/**
		 * 设备信息
		 */
		public List<DevideInfo> device_info;
	}

	public Body body = new Body();

	/**
	 * body中的内部类
	 */
	private class DevideInfo {
		/**
		 * 设备ID
		 */
		public String device_id;
		/**
		 * 通道ID
		 */
		public int chan_no;
	}

	public GetUserCloudInfoRequest(int seq, ServiceType service_type, List<String> device_ids, List<Integer> channles) {
		super("UserCloudInfo_v2", seq);
		setRequestData(service_type, device_ids, channles);
	}

	/**
	 * Sets the service type first and always creates device_info. As a result, when the id list or
	 * the channel list is null, the body still carries the type and an empty device list.
	 */
	private void setRequestData(ServiceType service_type, List<String> device_ids, List<Integer> channles) {
		body.service_type = service_type.getNum();
		body.device_info = new ArrayList<>();
		if (device_ids == null || channles == null) {
			return;
		}
		// The size of device_ids sets the count. channles needs at least that many items, or
		// get(i) throws, and a null channel throws when unboxed.
		for (int i = 0; i < device_ids.size(); i++) {
			DevideInfo devideInfo = new DevideInfo();
			devideInfo.device_id = device_ids.get(i);
			devideInfo.chan_no = channles.get(i);
			body.device_info.add(devideInfo);
		}
	}
}
