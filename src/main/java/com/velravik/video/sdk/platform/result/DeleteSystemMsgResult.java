/*
 * Reports how many system messages a delete request removed. Each constructor sets the request id
 * and command tag itself, and only the second stores the count, so the first leaves the total at
 * 0.
 */
package com.velravik.video.sdk.platform.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;

/**
 * 删除系统消息
 *
 */
public class DeleteSystemMsgResult extends PlatformResult{

	private int total;
	
	/**
	 * 失败
	 *
	 * @param requestId
	 */
	public DeleteSystemMsgResult(int requestId) {
		this.requestId = requestId;
		this.reqCmd = PlatformCmd.DeleteSystemMsg;
	}

	/**
	 * 成功
	 * @param requestId
	 * @param total
	 */
	public DeleteSystemMsgResult(int requestId, int total) {
		this.requestId = requestId;
		this.reqCmd = PlatformCmd.DeleteSystemMsg;
		this.total = total;
	}
	
	/**
	 * 
	 * @return 删除的系统消息总数
	 */
	public int getTotal() {
		return total;
	}
	

}
