package com.zenlavex.homemate.device.velravik.secondstage;

/**
 * [消息监听]
 * 
 */
public interface MessageCallback {

	/**
	 * [错误返回]
	 * 
	 * @param error
	 */
	void onError(String error);
}
