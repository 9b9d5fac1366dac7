/*
 * Builds a QueryDeviceState request whose body holds the given device id list, kept by reference.
 */
package com.velravik.video.sdk.platform.request;

import java.util.List;

public class QueryDeviceStateRequest extends BaseVideoRequest {
	public QueryDeviceStateRequest(int typeId,List<String> device_ids ) {
		super("QueryDeviceState",typeId);
        this.body.device_ids=device_ids;
	}

	private class Body{
		public List<String> device_ids; 
	}
	public Body body = new Body();
}
