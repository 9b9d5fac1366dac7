/*
 * Builds a DeviceGetCloudState2 request that lists the device id and channel of each DeviceChannel
 * given.
 */
package com.velravik.video.sdk.cloud.storage.request;

import com.velravik.video.sdk.cloud.storage.entity.DeviceChannel;

import java.util.ArrayList;
import java.util.List;

/**
 * 请求当前用户的设备视频的云状态
 */
public class DeviceGetCloudStateRequest extends BaseCloudRequest {
	public Body body = new Body();

	public DeviceGetCloudStateRequest(int seq, List<DeviceChannel> list){
		super("DeviceGetCloudState2", seq);
		body.device_inf = new ArrayList<>();
		// Keeps the input order. An empty list gives an empty device_inf list, and a null list
		// throws.
		for (DeviceChannel info :list){
			body.device_inf.add(new Info(info.getDeviceId(),info.getChannel()));
		}
	}

	private class Info{
		public Info(String device_id, int chan_no) {
			this.device_id = device_id;
			this.chan_no = chan_no;
		}

		public String device_id;
		public int chan_no;

	}
	private class Body {
		public List<Info> device_inf;
	}

}
