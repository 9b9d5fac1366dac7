/*
 * Holds push messages for sensor devices plus a reported total, tagged with the
 * getSensorDevicePushList command.
 */
package com.velravik.video.sdk.platform.result;

import com.velravik.video.comm.entity.PushMsg;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;

import java.util.List;

public class GetSensorDevicePushListResult extends PlatformResult {

	private List<PushMsg> list;
	
	private int total;

	public GetSensorDevicePushListResult(int requestId) {
		this.requestId = requestId;
		this.reqCmd = PlatformCmd.getSensorDevicePushList;
	}

	/**
	 * Chains to the request-id constructor, then stores the list and total exactly as given.
	 */
	public GetSensorDevicePushListResult(int requestId, List<PushMsg> list, int total) {
		this(requestId);
		this.list = list;
		this.total = total;
	}

	public List<PushMsg> getPushMsgList() {
		return list;
	}

	public int getTotal() {
		return total;
	}
}
