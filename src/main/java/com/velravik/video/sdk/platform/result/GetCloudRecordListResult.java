/*
 * Holds one cloud recording list reply: the records and their total count.
 */
package com.velravik.video.sdk.platform.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;
import com.velravik.video.sdk.platform.entity.CloudRecord;

import java.util.List;

/**
 * @hide
 * 
 *
 */
public class GetCloudRecordListResult extends PlatformResult {

	private List<CloudRecord> list;
	private int total;
	
	/**
	 * @hide
	 */
	public GetCloudRecordListResult(int requestId) {
		// Delegates with a null list and a zero total so that the command tag is set in one place.
		// getCloudRecordList then returns null, not an empty list.
		this(requestId, null, 0);
	}

	/**
	 * @hide
	 */
	public GetCloudRecordListResult(int requestId, List<CloudRecord> list, int total) {
		super();
		this.requestId = requestId;
		this.reqCmd = PlatformCmd.getCloudRecordList;
		this.list = list;
		this.total = total;
	}

	/**
	 * 获取录像列表
	 * 
	 * @return 录像列表
	 */
	public List<CloudRecord> getCloudRecordList() {
		return list;
	}

	/**
	 * 获取录像总数
	 * 
	 * @return 总数
	 */
	public int getTotal() {
		return total;
	}
}
