/*
 * Holds device work states from a query and answers per-device lookups, treating any device it
 * cannot find as offline.
 */
package com.velravik.video.sdk.platform.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;
import com.velravik.video.sdk.platform.constant.WorkState;
import com.velravik.video.sdk.platform.entity.DeviceWorkState;

import java.util.List;

public class QueryDeviceStateResult extends PlatformResult {

	private List<DeviceWorkState> list;
	
	private int total;
	
	public QueryDeviceStateResult(int requestId) {
		this.requestId = requestId;
		this.reqCmd = PlatformCmd.queryDeviceState;
	}

	public QueryDeviceStateResult(int requestId, List<DeviceWorkState> list, int total) {
		this(requestId);
		this.list = list;
		this.total = total;
	}
	
	/**
	 * Returns OFFLINE when the list or id is null or no entry matches; otherwise the first entry
	 * whose id equals deviceId decides. With one entry for "A", asking for "B" gives OFFLINE.
	 */
	public WorkState getDeviceState(String deviceId) {
		if (list == null || deviceId == null) {
			return WorkState.OFFLINE;
		}
		
		for (DeviceWorkState deviceWorkState : list) {
			// Calling equals on the argument, already checked non-null, means an entry with a null
			// id simply does not match.
			if (deviceId.equals(deviceWorkState.getDeviceId())) {
				return deviceWorkState.getWorkState();
			}
		}
		
		return WorkState.OFFLINE;
	}
}
