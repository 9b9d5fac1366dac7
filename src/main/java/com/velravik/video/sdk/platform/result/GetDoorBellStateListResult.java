/*
 * Holds the reply to a doorbell state list request, with the list and its total taken from the
 * constructor and read back through the two getters.
 */
package com.velravik.video.sdk.platform.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;
import com.velravik.video.sdk.platform.entity.DoolBellState;

import java.util.List;

public class GetDoorBellStateListResult extends PlatformResult {

	private List<DoolBellState> list;
	
	private int total;
	
	public GetDoorBellStateListResult(int requestId) {
		this.requestId = requestId;
		this.reqCmd = PlatformCmd.getDoorBellStateList;
	}

	/**
	 * Chains to the one-argument constructor first so the command is set before the list and total
	 * are stored.
	 */
	public GetDoorBellStateListResult(int requestId, List<DoolBellState> list, int total) {
		this(requestId);
		this.list = list;
		this.total = total;
	}

	public List<DoolBellState> getDoolBellStateList() {
		return list;
	}

	public int getTotal() {
		return total;
	}
}
