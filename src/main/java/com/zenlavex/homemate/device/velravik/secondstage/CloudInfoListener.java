package com.zenlavex.homemate.device.velravik.secondstage;

import com.velravik.video.sdk.cloud.storage.entity.CloudStateInfo;
import com.velravik.video.sdk.cloud.storage.entity.UserCloudInfo;

/**
 * 用户的云相关信息(状态/配置等)
 * 
 */
public interface CloudInfoListener {

	/**
	 * [查询设备在大拿云的状态成功回调]
	 * 
	 * @param cloudState
	 */
	public void onCloudState(CloudStateInfo cloudState);

	/**
	 * [查询设备在大拿云的状态失败回调]
	 * 
	 * @param error
	 */
	public void onError(String error);

	/**
	 * [查询用户云服务配置信息成功回调]
	 * 
	 * @param userCloudInfo
	 */
	public void onUserCloudInfo(UserCloudInfo userCloudInfo);

	/**
	 * [查询用户云服务配置信息失败回调]
	 * 
	 * @param error
	 */
	public void onUserError(String error);
}
