/*
 * Builds a SwapUserServicesPrice request with the total and both currencies. The currencies are
 * sent as their getName() values.
 */
package com.velravik.video.sdk.cloud.storage.request;

import com.velravik.video.sdk.cloud.storage.constant.Currency;

/**
 * 将订单总价换算为另一种货币的价格
 */
public class SwapUserServicesPriceRequest extends BaseCloudRequest {

	public Body body = new Body();

	public SwapUserServicesPriceRequest(int seq, float total_fee, Currency currency, Currency to_currency){
		super("SwapUserServicesPrice", seq);
		// The fee is passed as given, with no rounding here. Neither currency may be null, since
		// getName() is called on each.
		body.total_fee = total_fee;
		body.currency = currency.getName();
		body.to_currency = to_currency.getName();
	}

	@SuppressWarnings("unused")
	private class Body {
		public float total_fee; /*订单总价*/
		public String to_currency; /*要转换成的货币*/
		public String currency;/*订单货币*/
	}

}
