/*
 * Builds a GetSysMsgAbstractV2 request with an empty body, passing start_no and limit to the
 * four-argument superclass constructor.
 */
package com.velravik.video.sdk.platform.request;

public class GetSysMsgAbstractV2Request extends BaseVideoRequest {
	public GetSysMsgAbstractV2Request(int request_id, int start_no, int limit) {
		super("GetSysMsgAbstractV2", request_id,start_no,limit);
	}
	
	public Body body = new Body();

	public class Body {}
}
