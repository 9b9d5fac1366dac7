/*
 * Carries video record entries and a total for the getVideoRecordList command; the short
 * constructor leaves the list null and the total zero.
 */
package com.velravik.video.sdk.platform.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;
import com.velravik.video.sdk.platform.entity.VideoRecordInfo;

import java.util.List;

public class GetVideoRecordListResult extends PlatformResult {

	private List<VideoRecordInfo> list;
	
	/**
	 * Reported total, set separately from the list length.
	 */
	private int total;
	
	public GetVideoRecordListResult(int requestId) {
		this(requestId, null, 0);
	}
	
	public GetVideoRecordListResult(int requestId, List<VideoRecordInfo> list, int total) {
		this.requestId = requestId;
		this.reqCmd = PlatformCmd.getVideoRecordList;
		this.list = list;
		this.total = total;
	}

	public List<VideoRecordInfo> getVideoRecordInfoList() {
		return list;
	}

	public int getTotal() {
		return total;
	}
}
