/*
 * The fields are public and snake_case, so Gson fills them from the reply's JSON keys of the same
 * name.
 */
package com.velravik.video.sdk.device.extend;

/**
 * 设备扩展协议的JSON返回结果, 由DeviceExtendParser用Gson从设备返回的数据解析.
 * request_id对应请求的request_id, code为0表示成功.
 */
public class DeviceExtendJsonResult {
	public int request_id;
	public int code;
}
