package com.velravik.video.sdk.platform.result;

import com.velravik.video.sdk.platform.base.PlatformResult;

/**
 * @hide
 * 
 *
 */
public class AppUpdateCheckResult extends PlatformResult {

	/**
	 * Stays null when the no-new-version or failure constructor is used.
	 */
	String updateBody;
	
	/**
	 * 无新版本
	 */
	public AppUpdateCheckResult(int requestId) {
		this.requestId = requestId;
	}
	
	
	/**
	 * 操作成功，有新版本
	 * 
	 * @param requestId
	 * @param updateBody 更新内容
	 */
	public AppUpdateCheckResult(int requestId, String updateBody) {
		this.requestId = requestId;
		this.updateBody = updateBody;
	}
	
	/**
	 * 操作失败
	 * @param requestId
	 * @param errorCode 错误码
	 */
	public AppUpdateCheckResult(int requestId, int errorCode) {
		// reqCmd is never set by any constructor in this class.
		this.requestId = requestId;
		this.errorCode = errorCode;
	}

	/**
	 * 获取更新内容
	 * 
	 * @return 更新内容
	 */
	public String getUpdateBody() {
		return updateBody;
	}

	
}
