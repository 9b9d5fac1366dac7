package com.zenlavex.homemate.device.velravik.secondstage;

import com.velravik.video.sdk.cloud.storage.entity.UserCloudInfo;

import java.util.List;

/**
 * [信息回调]
 */
public interface UserCloudInfoCallback {

	/**
	 * [用户云信息]
	 * @param userCloudInfos
	 */
	void onUserCloudInfo(List<UserCloudInfo> userCloudInfos);

	/**
	 * [错误返回]
	 * @param error
	 */
	void onError(String error);

}
