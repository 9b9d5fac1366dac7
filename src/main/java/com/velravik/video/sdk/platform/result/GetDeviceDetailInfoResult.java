/*
 * Wraps the detailed information returned for one device, tagged with the request id and command.
 */
package com.velravik.video.sdk.platform.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;
import com.velravik.video.sdk.platform.entity.DeviceDetailInfo;

/**
 * @hide
 * 
 *
 */
public class GetDeviceDetailInfoResult extends PlatformResult {

	private DeviceDetailInfo info;
	
	/**
	 * @hide
	 */
	public GetDeviceDetailInfoResult(int requestId) {
		this.requestId = requestId;
		this.reqCmd = PlatformCmd.getDeviceDetailInfo;
	}

	/**
	 * @hide
	 */
	public GetDeviceDetailInfoResult(int requestId, DeviceDetailInfo info) {
		// Chains first so the command tag is set. Without this form, getDeviceDetailInfo returns
		// null.
		this(requestId);
		this.info = info;
	}

	/**
	 * 获取设备详细信息
	 * 
	 * @return 设备详细信息
	 */
	public DeviceDetailInfo getDeviceDetailInfo() {
		return info;
	}

}
