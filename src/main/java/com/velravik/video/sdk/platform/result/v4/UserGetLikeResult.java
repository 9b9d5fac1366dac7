/*
 * Result carrying a request id, the userGetLike command and, when built with the two-argument
 * constructor, a list of device ids; otherwise that list stays null.
 */
package com.velravik.video.sdk.platform.result.v4;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;

import java.util.List;

public class UserGetLikeResult extends PlatformResult {

	private List<String> deviceIdList;

	public UserGetLikeResult(int requestId) {
		this.requestId = requestId;
		reqCmd = PlatformCmd.userGetLike;
	}

	public UserGetLikeResult(int requestId, List<String> deviceIdList) {
		this(requestId);
		this.deviceIdList = deviceIdList;
	}

	public List<String> getDeviceIdList() {
		return deviceIdList;
	}

}
