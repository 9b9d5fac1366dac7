/*
 * Holds system messages and a reported total for the getSystemMsgList command.
 */
package com.velravik.video.sdk.platform.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;
import com.velravik.video.sdk.platform.entity.SystemMsg;

import java.util.List;

public class GetSystemMsgListResult extends PlatformResult {

	private List<SystemMsg> list;
	
	private int total;

	public GetSystemMsgListResult(int requestId) {
		this.requestId = requestId;
		this.reqCmd = PlatformCmd.getSystemMsgList;
	}

	/**
	 * Chains first so the command is set, then stores the list and total unchanged; the total is
	 * the given value, not the list length.
	 */
	public GetSystemMsgListResult(int requestId, List<SystemMsg> list, int total) {
		this(requestId);
		this.list = list;
		this.total = total;
	}

	public List<SystemMsg> getSystemMsgList() {
		return list;
	}

	public int getTotal() {
		return total;
	}
}
