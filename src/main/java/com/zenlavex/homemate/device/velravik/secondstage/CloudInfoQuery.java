package com.zenlavex.homemate.device.velravik.secondstage;

import java.util.List;

/**
 * 云信息查询接口
 */

public interface CloudInfoQuery {

	/**
	 * [查询设备在大拿云的状态]
	 * 
	 * @param deviceIds
	 * @param callback
	 */
	void queryCloudState(List<String> deviceIds, CloudStateCallback callback);

	/**
	 * [查询用户云服务配置信息]
	 * 
	 * @param deviceIds
	 * @param callback
	 */
	void queryUserCloudInfo(List<String> deviceIds, UserCloudInfoCallback callback);
}
