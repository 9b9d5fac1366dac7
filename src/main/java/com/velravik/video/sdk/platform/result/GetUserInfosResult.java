/*
 * Holds a list of UserInfo entries for the getUserInfos command.
 */
package com.velravik.video.sdk.platform.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;
import com.velravik.video.sdk.platform.entity.UserInfo;

import java.util.List;

public class GetUserInfosResult extends PlatformResult {
	
	private List<UserInfo> userList;
	
	public GetUserInfosResult(int requestId) {
		this.reqCmd = PlatformCmd.getUserInfos;
		this.requestId = requestId;
	}
	
	public GetUserInfosResult(int requestId, List<UserInfo> userList) {
		this(requestId);
		this.userList = userList;
	}


	/**
	 * Null unless the two-argument constructor supplied a list.
	 */
	public List<UserInfo> getUserInfos() {
		return userList;
	}
}
