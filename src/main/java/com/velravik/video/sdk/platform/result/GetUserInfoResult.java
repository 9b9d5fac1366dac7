/*
 * Carries a user's info from a getUserInfo request, or an error code with its HttpException when
 * the request failed.
 */
package com.velravik.video.sdk.platform.result;

import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;
import com.velravik.video.sdk.platform.entity.UserInfo;

public class GetUserInfoResult extends PlatformResult {

	private UserInfo userInfo;

	public GetUserInfoResult(int requestId) {
		this(requestId, null);
	}
	
	public GetUserInfoResult(int requestId, int errorCode, HttpException httpException) {
		// Goes through the two-argument constructor with a null user so the command is set, then
		// records the error.
		this(requestId, null);
		this.errorCode = errorCode;
		this.httpException = httpException;
	}

	public GetUserInfoResult(int requestId, UserInfo userInfo) {
		this.requestId = requestId;
		this.reqCmd = PlatformCmd.getUserInfo;
		this.userInfo = userInfo;
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}
}
