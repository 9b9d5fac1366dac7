/*
 * Builds a DeviceOrderCloudAdd request for one device channel, a chosen cloud service, a purchase
 * length and a country, optionally tied to an earlier order.
 */
package com.velravik.video.sdk.platform.request;

import com.velravik.video.sdk.cloud.storage.constant.Country;
import com.velravik.video.sdk.platform.entity.CloudService;
import com.velravik.video.sdk.platform.entity.DeviceChannel;
import com.velravik.video.sdk.platform.entity.HistoryCloudOrder;

/**
 * 订购云服务的请求参数
 * 
 */
public class DeviceOrderCloudAddRequest extends BaseVideoRequest {

	public Body body = new Body();
		
	/**
	 * @param request_id 请求id
	 * @param deviceChannel 订购服务的设备及频道
	 * @param historyCloudOrder 原订单，为null时p_orderid传""
	 * @param newCloudService 订购的云服务
	 * @param time_len 购买时长
	 * @param country 国家
	 */	
	public DeviceOrderCloudAddRequest(int request_id,
			DeviceChannel deviceChannel, HistoryCloudOrder historyCloudOrder, CloudService newCloudService, int time_len,
			Country country) {
		super("DeviceOrderCloudAdd", request_id);
		// With no earlier order p_orderid is an empty string, as the Javadoc states; otherwise it
		// is that order's id.
		if (historyCloudOrder == null) {
			body.p_orderid = "";
		} else {
			body.p_orderid = historyCloudOrder.getOrderId();
		}
		// deviceChannel, newCloudService and country are used without checks and must be non-null.
		body.device_id = deviceChannel.getDeviceId();
		body.chan_no = deviceChannel.getChannel();
		body.service_id = newCloudService.getId();
		body.time_len = time_len;
		body.country = country.getAbbr();
	}
	
	private class Body{
		public String p_orderid;
		public String device_id;
		public int chan_no;
		public int service_id;
		public int time_len;
		public String country;
	}

}
