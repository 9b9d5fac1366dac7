/*
 * Builds a GetStatisticalInfo request for a list of device ids.
 */
package com.velravik.video.sdk.platform.request;

import java.util.ArrayList;
import java.util.List;

public class GetStatisticalInfoRequest extends BaseVideoRequest {

	public Body body = new Body();
	
	public GetStatisticalInfoRequest(int request_id,List<String> device_ids) {
		super("GetStatisticalInfo", request_id);
		body.device_ids = device_ids;
		// A null list becomes an empty list, so the body never holds null; otherwise the caller's
		// list is kept by reference.
		if(body.device_ids == null){
			body.device_ids = new ArrayList<String>();
		}
	}
	private class Body {
		public List<String> device_ids;
	}

}
