/*
 * Carries sensor add states and a total for the getSensorAddState command.
 */
package com.velravik.video.sdk.platform.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;
import com.velravik.video.sdk.platform.entity.SensorAddState;

import java.util.List;

public class GetSensorAddStateResult extends PlatformResult {

	private List<SensorAddState> list;
	
	private int total;
	
	public GetSensorAddStateResult(int requestId) {
		this.requestId = requestId;
		this.reqCmd = PlatformCmd.getSensorAddState;
	}

	/**
	 * Chaining first sets the command before the list and total are stored.
	 */
	public GetSensorAddStateResult(int requestId, List<SensorAddState> list, int total) {
		this(requestId);
		this.list = list;
		this.total = total;
	}

	/**
	 * Returns the list as passed in, or null when only the request id was given.
	 */
	public List<SensorAddState> getSensorAddStateList() {
		return list;
	}
}
