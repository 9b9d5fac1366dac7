/*
 * Holds the work states of devices in a scene along with a reported count, which getTotal returns.
 */
package com.velravik.video.sdk.platform.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;
import com.velravik.video.sdk.platform.entity.DeviceWorkState;

import java.util.List;

public class GetSceneDeviceWorkStateResult extends PlatformResult {

	private List<DeviceWorkState> list;
	
	private int count;
	
	public GetSceneDeviceWorkStateResult(int requestId) {
		this.requestId = requestId;
		this.reqCmd = PlatformCmd.getSceneDeviceWorkState;
	}

	/**
	 * Chains first so the command is set. The list and count are then stored as given, with no
	 * check that the count matches the list size.
	 */
	public GetSceneDeviceWorkStateResult(int requestId, List<DeviceWorkState> list, int count) {
		this(requestId);
		this.list = list;
		this.count = count;
	}

	public List<DeviceWorkState> getSceneDeviceStateList() {
		return list;
	}
	
	public int getTotal() {
		return this.count;
	}
}
