/*
 * Carries a push message list and its total for the getPushMsgList command; both are filled only
 * by the three-argument constructor.
 */
package com.velravik.video.sdk.platform.result;

import com.velravik.video.comm.entity.PushMsg;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;

import java.util.List;

public class GetPushMsgListResult extends PlatformResult {

	private List<PushMsg> list;
	
	/**
	 * Stays zero when only the request id is given.
	 */
	private int total;

	public GetPushMsgListResult(int requestId) {
		this.requestId = requestId;
		this.reqCmd = PlatformCmd.getPushMsgList;
	}

	/**
	 * Chains first so the command is set before the list and total are stored.
	 */
	public GetPushMsgListResult(int requestId, List<PushMsg> list, int total) {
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
