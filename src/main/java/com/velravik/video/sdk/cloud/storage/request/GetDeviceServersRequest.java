/*
 * Builds a GetDeviceServers request for a list of device ids.
 */
package com.velravik.video.sdk.cloud.storage.request;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取server信息：查询设备的server地址和端口号
 */
public class GetDeviceServersRequest extends BaseCloudRequest {
	public GetDeviceServersRequest(int seq, List<String> deviceIds) {
		super("GetDeviceServers", seq);

		// Copies the ids into a new list, so later changes to the caller's list do not alter the
		// request.
		body.device_ids = new ArrayList<>();
		for (String s : deviceIds) {
			body.device_ids.add(s);
		}
	}

	private class Body {
		public List<String> device_ids;
	}

	public Body body = new Body();
}
