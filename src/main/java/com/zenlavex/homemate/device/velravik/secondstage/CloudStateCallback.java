package com.zenlavex.homemate.device.velravik.secondstage;

import com.velravik.video.sdk.cloud.storage.entity.CloudStateInfo;

import java.util.List;

/**
 * [设备云状态回调]
 * 
 */
public interface CloudStateCallback {

	/**
	 * [状态]
	 * @param cloudStateInfos
	 */
	public void onStates(List<CloudStateInfo> cloudStateInfos);

	/**
	 * [错误返回]
	 * @param error
	 */
	public void onError(String error);

}
