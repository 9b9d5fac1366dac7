/*
 * Base for device requests, holding a command name and request id and turning itself into JSON
 * with Gson, including any fields a subclass adds.
 */
package com.velravik.video.sdk.device.extend;

import com.google.gson.Gson;

public class DeviceExtendJsonRequest { 
	public String cmd;
	public int request_id;

	public String parseToString() {
		Gson gson = new Gson();
		String whole = gson.toJson(this);
		return whole;
	}
}
