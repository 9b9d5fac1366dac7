/*
 * Builds a UserOrderCloudAdd request with the same kinds of values as the upgrade-info request,
 * but keeps the argument names as the body field names.
 */
package com.velravik.video.sdk.cloud.storage.request;

import com.velravik.video.sdk.cloud.storage.constant.Country;

/**
 * 添加用户云套餐订单
 */
public class UserOrderCloudAddRequest extends BaseCloudRequest {

	/**
	 * Unlike UserGetUpdateCloudInfoRequest, service_id comes before p_order_id here, so callers
	 * switching between the two must reorder their arguments.
	 */
	public UserOrderCloudAddRequest(int seq, String cloud_info_id, int service_id, String p_order_id, int space_size, int time_len, int num, Country country) {
		super("UserOrderCloudAdd", seq);
		body.cloud_info_id = cloud_info_id;
		body.service_id = service_id;
		body.p_order_id = p_order_id;
		body.space_size = space_size;
		body.time_len = time_len;
		body.num = num;
		body.country = country.getAbbr();
	}

	private class Body {
		public String cloud_info_id;
		public int service_id;
		public String p_order_id;
		public int time_len;
		public int space_size;
		public int num;
		public String country;
	}

	public Body body = new Body();
}
