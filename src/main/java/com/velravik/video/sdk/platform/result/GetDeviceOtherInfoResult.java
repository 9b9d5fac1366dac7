/*
 * Holds a list of extra per-device information returned for a request. Both constructors end in
 * the two-argument one, which sets the request id and command tag.
 */
package com.velravik.video.sdk.platform.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;
import com.velravik.video.sdk.platform.entity.DeviceOtherInfo;

import java.util.List;

public class GetDeviceOtherInfoResult extends PlatformResult {
	
	private List<DeviceOtherInfo> deviceInfos;
	
	public GetDeviceOtherInfoResult(int requestId) {
		// Delegates with a null list, so getDeviceOtherInfos returns null for this form.
		this(requestId, null);
	}

	public GetDeviceOtherInfoResult(int requestId, List<DeviceOtherInfo> deviceInfos) {
		this.requestId = requestId;
		this.reqCmd = PlatformCmd.getDeviceOtherInfo;
		this.deviceInfos = deviceInfos;
	}

	/**
	 * 返回信息列表
	 * 
	 * @return 返回信息列表
	 */
	public List<DeviceOtherInfo> getDeviceOtherInfos() {
		return deviceInfos;
	}
	
}
