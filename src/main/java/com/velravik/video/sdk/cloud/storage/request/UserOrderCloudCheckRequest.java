/*
 * Builds a UserOrderCloudCheck request that passes a payment result to the server. It carries the
 * trade number, status, seller and buyer ids and emails, notify time and type, and both fees.
 */
package com.velravik.video.sdk.cloud.storage.request;

import com.velravik.video.sdk.cloud.storage.constant.TradeStatus;

/**
 * 用户进行套餐购买或升级后检查订单
 */
public class UserOrderCloudCheckRequest extends BaseCloudRequest
{
	public UserOrderCloudCheckRequest(int seq, String out_trade_no, TradeStatus tradeStatus,
									  String seller_id, String seller_email,
									  String buyer_id, String buyer_email,
									  String notify_time, String notify_type, String total_fee, String payment_fee) {
		super("UserOrderCloudCheck", seq);
		body.out_trade_no = out_trade_no;
		// The status enum is sent as its getValue() string. Every other value, fees included, is
		// copied as a string with no parsing or checks.
		body.trade_status = tradeStatus.getValue();
		body.seller_id = seller_id;
		body.seller_email = seller_email;
		body.buyer_id = buyer_id;
		body.buyer_email = buyer_email;
		body.notify_time = notify_time;
		body.notify_type = notify_type;
		body.total_fee = total_fee;
		body.payment_fee = payment_fee;
	}

	private class Body {
		public String out_trade_no;
		public String trade_status;
		public String seller_id;
		public String seller_email;
		public String buyer_id;
		public String buyer_email;
		public String notify_time;
		public String notify_type;
		public String total_fee;
		public String payment_fee;
	}

	public Body body = new Body();
}
