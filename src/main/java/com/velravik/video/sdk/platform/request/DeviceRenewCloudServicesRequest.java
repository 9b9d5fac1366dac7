/*
 * Builds a DeviceRenewCloudServices request that extends an existing cloud order for a given
 * length in a given country.
 */
package com.velravik.video.sdk.platform.request;

import com.velravik.video.sdk.cloud.storage.constant.Country;
import com.velravik.video.sdk.platform.entity.HistoryCloudOrder;

/**
 * 续订云服务的请求参数
 * 
 */
public class DeviceRenewCloudServicesRequest extends BaseVideoRequest {

	public Body body = new Body();
	
	/**
	 * @param request_id 请求id
	 * @param historyCloudOrder 要续订的订单
	 * @param time_len 购买时长
	 * @param country 国家
	 */	
	public DeviceRenewCloudServicesRequest(int request_id, HistoryCloudOrder historyCloudOrder, int time_len,
			Country country) {
		super("DeviceRenewCloudServices", request_id);
		// The order id, device id and channel are all read from the order being renewed, which
		// must not be null.
		body.order_id = historyCloudOrder.getOrderId();
		body.device_id = historyCloudOrder.getDeviceId();
		body.chan_no = historyCloudOrder.getChannel();
		body.time_len = time_len;
		body.country = country.getAbbr();
	}
	
	private class Body{
		public String order_id;
		public String device_id;
		public int chan_no;
		public int time_len;
		public String country;
	}
	

}
