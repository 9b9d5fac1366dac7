/*
 * Builds a DoorBellStateList request for a list of devices, handing start_no and total_num to the
 * four-argument superclass constructor rather than to the body.
 */
package com.velravik.video.sdk.platform.request;

import java.util.List;

public class GetDoorBellStateListRequest extends BaseVideoRequest {
	public GetDoorBellStateListRequest(int request_id, List<String> device_ids,
	                                   int start_no, int total_num) {
		super("DoorBellStateList", request_id, start_no, total_num);
		this.body.device_ids=device_ids;
	}

	private class Body{
		public List<String> device_ids;
	}
	
	public Body body = new Body();
}
