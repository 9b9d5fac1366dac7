/*
 * Builds a GetSysMsgListV2 request holding an end time and a limit, with the limit stored as
 * total_num.
 */
package com.velravik.video.sdk.platform.request;

public class GetSysMsgListV2Request extends BaseVideoRequest {

	public GetSysMsgListV2Request(int request_id, long endTime, int limit) {
		super("GetSysMsgListV2", request_id);
		body.end_time = endTime;
		body.total_num = limit;
	}

	private Body body = new Body();

	public class Body {
		long end_time;
		int total_num;
	}
}
