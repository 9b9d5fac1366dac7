/*
 * Holds the device feature list returned for a request, tagged with the request id and command.
 */
package com.velravik.video.sdk.platform.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;
import com.velravik.video.sdk.platform.entity.DeviceFeature;

import java.util.List;

/**
 * @hide
 * 
 *
 */
public class GetDeviceFeatureResult extends PlatformResult {
	private List<DeviceFeature> list;
	
	/**
	 * @hide
	 */
	public GetDeviceFeatureResult(int requestId) {
		this.requestId = requestId;
		this.reqCmd = PlatformCmd.getDeviceFeature;
	}

	/**
	 * @hide
	 */
	public GetDeviceFeatureResult(int requestId, List<DeviceFeature> list) {
		// Chains to the request-id constructor for the command tag and then stores the list. The
		// one-argument form leaves getDeviceFeature returning null.
		this(requestId);
		this.list = list;
	}

	/**
	 * 获取设备特征列表
	 * 
	 * @return 设备特征列表
	 */
	public List<DeviceFeature> getDeviceFeature() {
		return list;
	}
}
