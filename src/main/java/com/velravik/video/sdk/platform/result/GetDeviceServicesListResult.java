/*
 * Holds a device services list reply: the services and a total count, tagged with the request id
 * and command.
 */
package com.velravik.video.sdk.platform.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;
import com.velravik.video.sdk.platform.entity.DeviceService;

import java.util.List;

/**
 * @hide
 * 
 *
 */
public class GetDeviceServicesListResult extends PlatformResult {
	private List<DeviceService> list;
	private int total;
	
	/**
	 * @hide
	 */
	public GetDeviceServicesListResult(int requestId) {
		// Delegates with a null list and a zero total so the command tag is set in one place.
		this(requestId, null, 0);
	}

	/**
	 * @hide
	 */
	public GetDeviceServicesListResult(int requestId, List<DeviceService> list, int total) {
		this.requestId = requestId;
		this.reqCmd = PlatformCmd.getDeviceServicesList;
		this.list = list;
		this.total = total;
	}

	/**
	 * 获取设备服务列表
	 * 
	 * @return 设备服务列表
	 */
	public List<DeviceService> getDeviceServiceList() {
		return list;
	}

	/**
	 * 获取设备服务列表总数
	 * 
	 * @return 总数
	 */
	public int getTotal() {
		// The total comes from the constructor and is not derived from the list size.
		return total;
	}

}
