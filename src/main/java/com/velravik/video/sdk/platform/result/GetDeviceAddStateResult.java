/*
 * Holds a device add-state reply: one state entry per device and a total count, tagged with the
 * request id and command.
 */
package com.velravik.video.sdk.platform.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;
import com.velravik.video.sdk.platform.entity.DeviceAddState;

import java.util.List;

/**
 * @hide
 * 
 *
 */
public class GetDeviceAddStateResult extends PlatformResult {

	private List<DeviceAddState> list;
	private int total;
	
	/**
	 * @hide
	 */
	public GetDeviceAddStateResult(int requestId) {
		this.requestId = requestId;
		this.reqCmd = PlatformCmd.getDeviceAddState;
	}

	/**
	 * @hide
	 */
	public GetDeviceAddStateResult(int requestId, List<DeviceAddState> list, int total) {
		// Chains first so the command tag is set. The one-argument form leaves the list null and
		// the total 0.
		this(requestId);
		this.list = list;
		this.total = total;
	}

	/**
	 * 获取设备添加状态列表
	 * 
	 * @return 设备添加状态列表
	 */
	public List<DeviceAddState> getDeviceState() {
		return list;
	}

	/**
	 * 获取设备添加状态总数
	 * 
	 * @return 总数
	 */
	public int getTotal() {
		return total;
	}
}
