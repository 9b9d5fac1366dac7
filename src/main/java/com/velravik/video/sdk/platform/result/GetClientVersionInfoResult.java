/*
 * Wraps the reply to a client version info request. The request-id constructor sets the command
 * tag, and the two-argument one chains to it and stores the update info, which otherwise stays
 * null.
 */
package com.velravik.video.sdk.platform.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;
import com.velravik.video.sdk.platform.entity.ClientUpdateInfo;

public class GetClientVersionInfoResult extends PlatformResult {

	private ClientUpdateInfo info;

	
	/**
	 * @hide
	 */
	public GetClientVersionInfoResult(int requestId) {
		this.requestId = requestId;
		this.reqCmd = PlatformCmd.getClientVersionInfo;
	}
	
	/**
	 * @hide
	 */
	public GetClientVersionInfoResult(int requestId, ClientUpdateInfo clientVersionInfo) {
		this(requestId);
		this.info = clientVersionInfo;
	}

	/**
	 * @return 回去客户端信息结果
	 */
	public ClientUpdateInfo getClientUpdateInfo() {
		return info;
	}

}
