/*
 * Two-path callback for an extension request: success gets the parsed reply, and failure gets the
 * reply, or null, plus a code.
 */
package com.velravik.video.sdk.device.extend;

/**
 * 设备扩展协议请求的结果回调
 */
public interface DeviceExtendJsonResultHandler {
	void onSuccess(DeviceExtendJsonResult result);

	/**
	 * @param result 解析出的结果, 超时时为null
	 * @param code   设备返回的错误码, 超时为-100
	 */
	void onFailure(DeviceExtendJsonResult result, int code);
}
