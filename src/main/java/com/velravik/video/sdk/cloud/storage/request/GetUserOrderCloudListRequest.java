/*
 * Builds a paged UserOrderCloudList request bounded by a start time and an end time.
 */
package com.velravik.video.sdk.cloud.storage.request;

/**
 * 获取个人套餐订单列表，起止时间以毫秒传入，按秒发送
 */
public class GetUserOrderCloudListRequest extends BaseCloudRequest {

	public GetUserOrderCloudListRequest(int seq, int page_no, int page_size, long start_time, long end_time) {
		super("UserOrderCloudList", seq, page_no, page_size);

		// Integer division drops the milliseconds before the cast to int. For example,
		// 1,700,000,123,456 ms becomes 1,700,000,123 seconds.
		body.start_time = (int) (start_time / 1000);
		body.end_time = (int) (end_time / 1000);
	}

	private class Body {
		public int start_time;
		public int end_time;
	}

	public Body body = new Body();
}
