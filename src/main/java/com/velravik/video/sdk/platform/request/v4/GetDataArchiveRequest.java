/*
 * Builds a data-archive query whose command name comes from the caller instead of being fixed, so
 * one class serves any command that takes these fields.
 */
package com.velravik.video.sdk.platform.request.v4;

import com.velravik.video.sdk.platform.base.V4BaseRequest;

public class GetDataArchiveRequest extends V4BaseRequest {

	private class Body {

		public String device_id;
		public String cmd_id;
		public int cmd_offset;
		public long end_time;
		public int days;
		public int hours;
	}

	/**
	 * Copies device, command id, offset, end time and the day and hour spans into Body unchanged;
	 * nothing is checked or converted.
	 */
	public GetDataArchiveRequest(int id, String cmdName, String device_id, String cmd_id, int cmd_offset, long end_time, int days, int hours) {
		super(cmdName, id);
		body.device_id = device_id;
		body.cmd_id = cmd_id;
		body.cmd_offset = cmd_offset;
		body.end_time = end_time;
		body.days = days;
		body.hours = hours;
	}

	public Body body = new Body();

}
