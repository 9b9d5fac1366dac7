/*
 * Builds a GetUnHandledShares request with an empty body, passing start_no and total_num to the
 * four-argument superclass constructor.
 */
package com.velravik.video.sdk.platform.request;

public class GetUnHandledSharesRequest extends BaseVideoRequest {

	public GetUnHandledSharesRequest(int request_id, int start_no, int total_num) {
		super("GetUnHandledShares", request_id,start_no,total_num);
	}
	
	public Body body = new Body();
	private class Body {
	}
}
