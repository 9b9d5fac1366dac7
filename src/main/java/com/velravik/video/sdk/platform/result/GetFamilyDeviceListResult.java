/*
 * Wraps the device list returned for a family device list request, tagged with the request id and
 * the getFamilyDeviceList command.
 */
package com.velravik.video.sdk.platform.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;
import com.velravik.video.sdk.platform.entity.Device;

import java.util.List;

public class GetFamilyDeviceListResult extends PlatformResult {

	private List<Device> mDeviceList;
	
	public GetFamilyDeviceListResult(int requestId) {
		this.reqCmd = PlatformCmd.getFamilyDeviceList;
		this.requestId = requestId;
	}
	
	public GetFamilyDeviceListResult(int requestId, List<Device> deviceList) {
		this(requestId);
		this.mDeviceList = deviceList;
	}

	/**
	 * Null when the single-argument constructor was used, since nothing else assigns the list.
	 */
	public List<Device> getDeviceList() {
		return mDeviceList;
	}
}
