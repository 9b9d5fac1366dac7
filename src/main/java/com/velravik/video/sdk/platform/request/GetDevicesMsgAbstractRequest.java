package com.velravik.video.sdk.platform.request;

public class GetDevicesMsgAbstractRequest extends BaseVideoRequest {

	/**
	 * The request carries the name "AddHomeDevice" and no body fields.
	 */
	public GetDevicesMsgAbstractRequest(int request_id) {
		super("AddHomeDevice", request_id);
	}

}
