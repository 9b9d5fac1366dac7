package com.velravik.video.sdk.platform.request;

public class GetDevicesMsgAbstractRequest extends BaseVideoRequest {

	/**
	 * The request carries the name "GetDevicesMsgAbstract" and no body fields.
	 */
	public GetDevicesMsgAbstractRequest(int request_id) {
		super("GetDevicesMsgAbstract", request_id);
	}

}
