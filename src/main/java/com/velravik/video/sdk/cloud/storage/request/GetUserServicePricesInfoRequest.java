/*
 * Builds a GetUserServicesPriceInfo request from a service id, time length, space size, country
 * and count. The country is sent as its getAbbr() abbreviation.
 */
package com.velravik.video.sdk.cloud.storage.request;

import com.velravik.video.sdk.cloud.storage.constant.Country;

/**
 * 根据套餐ID获取套餐价格信息
 */
public class GetUserServicePricesInfoRequest extends BaseCloudRequest {

	public GetUserServicePricesInfoRequest(int seq, int service_id, int time_len, int space_size, Country country, int num) {
		super("GetUserServicesPriceInfo", seq);
		body.service_id = service_id;
		body.time_len = time_len;
		body.space_size = space_size;
		// A null country throws here, because getAbbr() is called on it.
		body.country = country.getAbbr();
		body.num = num;
	}

	private class Body {
		public int service_id;
		public int time_len;
		public int space_size;
		public String country;
		public int num;
	}

	public Body body = new Body();
}
