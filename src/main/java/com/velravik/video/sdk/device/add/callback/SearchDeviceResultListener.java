package com.velravik.video.sdk.device.add.callback;

import com.velravik.video.sdk.device.add.entity.SearchedDevice;

import java.util.List;

/**
 * DeviceHelp搜索设备的回调
 */
public interface SearchDeviceResultListener {
	/**
	 * 每轮搜索合并出的设备列表
	 */
	void notifySuccessResult(List<SearchedDevice> devices);

	/**
	 * 搜索结束(stopSearch或超时)
	 */
	void notifySearchEnd();
}
