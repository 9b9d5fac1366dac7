/*
 * Builds a DeviceOrderCloudList request for a time window and a set of device channels, converting
 * millisecond times to seconds. The constructor chooses among three cases.
 */
package com.velravik.video.sdk.platform.request;

import com.velravik.video.sdk.platform.entity.DeviceChannel;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取一段时间内订购的云服务列表的请求参数
 * 
 */
public class DeviceOrderCloudListRequest extends BaseVideoRequest {

	public Body body = new Body();
		
	/**
	 * 构造函数
	 * @param request_id 请求ID
	 * @param deviceChannels 被检测的设备及频道
	 * @param startTime 查询的起始时间（毫秒）
	 * @param endTime 查询的结束时间（毫秒）
	 */
	public DeviceOrderCloudListRequest(int request_id,
			List<DeviceChannel> deviceChannels, long startTime, long endTime, int timeout, int retry_num) {
		super("DeviceOrderCloudList", request_id, timeout, retry_num);
		// With null or empty channels, the window is sent with an empty device_inf, whatever the
		// times.
		if (deviceChannels==null || deviceChannels.size()==0) {
			// Integer division truncates: 1500 ms and 90000 ms become 1 and 90 seconds.
			body.start_time = startTime/1000;
			body.end_time = endTime/1000;
			body.device_inf = new ArrayList<DeviceOrderCloudListRequest.Info>();
		}
		else if (deviceChannels != null && startTime >= 0 && endTime > 0) {
			body.start_time = startTime/1000;
			body.end_time = endTime/1000;
			if (deviceChannels != null && deviceChannels.size() > 0) {
				body.device_inf = new ArrayList<DeviceOrderCloudListRequest.Info>();
				for (DeviceChannel deviceChannel : deviceChannels) {
					body.device_inf.add(new Info(deviceChannel.getDeviceId(), deviceChannel.getChannel()));
				}
			}
		} 
		else if (startTime == 0 && endTime == 0 && deviceChannels != null && deviceChannels.size() > 0) {
			body.start_time = 0;
			body.end_time = 0;
			body.device_inf = new ArrayList<DeviceOrderCloudListRequest.Info>();
			for (DeviceChannel deviceChannel : deviceChannels) {
				body.device_inf.add(new Info(deviceChannel.getDeviceId(), deviceChannel.getChannel()));
			}
		}
	}
	
	private class Body{
		public long start_time;
		public long end_time;
		public List<Info> device_inf;
	}
	
	private class Info {
		
		public String device_id;
		public int chan_no;
		
		public Info(String device_id, int chan_no) {
			this.device_id = device_id;
			this.chan_no = chan_no;
		}
	}
}
