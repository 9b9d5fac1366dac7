/*
 * Holds one device message list reply: the push messages and their total count, tagged with the
 * request id and command.
 */
package com.velravik.video.sdk.platform.result;

import com.velravik.video.comm.entity.PushMsg;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;

import java.util.List;

/**
 * @hide
 * 
 *
 */
public class GetDevMsgListResult extends PlatformResult {

	private List<PushMsg> list;
	private int total;
	
	/**
	 * @hide
	 */
	public GetDevMsgListResult(int requestId) {
		this.requestId = requestId;		
		this.reqCmd = PlatformCmd.getDevMsgList;
	}

	/**
	 * @hide
	 */
	public GetDevMsgListResult(int requestId, List<PushMsg> list, int total) {
		// Chains to the request-id constructor for the command tag. The one-argument form leaves
		// the list null and the total 0.
		this(requestId);
		this.list = list;
		this.total = total;
	}

	/**
	 * 获取消息列表
	 * 
	 * @return 消息列表
	 */
	public List<PushMsg> getPushMsgList() {
		return list;
	}

	/**
	 * 获取消息总数
	 * 
	 * @return 总数
	 * 
	 */
	public int getTotal() {
		return total;
	}
}
