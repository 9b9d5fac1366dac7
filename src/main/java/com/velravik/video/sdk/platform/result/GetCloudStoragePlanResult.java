/*
 * Wraps the cloud storage day information returned for a storage plan request, tagged with the
 * request id and command.
 */
package com.velravik.video.sdk.platform.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;
import com.velravik.video.sdk.platform.constant.RecordTotalDays;

/**
 * @hide
 * 
 *
 */
public class GetCloudStoragePlanResult extends PlatformResult{

	private RecordTotalDays totalDays;
	
	/**
	 * @hide
	 */
	public GetCloudStoragePlanResult(int requestId) {
		this.requestId = requestId;
		this.reqCmd = PlatformCmd.getCloudStoragePlan;
	}
	
	/**
	 * @hide
	 */
	public GetCloudStoragePlanResult(int requestId, RecordTotalDays totalDays) {
		// Chains first so the command tag is set. Without this form, getRecordTotalDays returns
		// null.
		this(requestId);
		this.totalDays = totalDays;
	}
	/**
	 * 
	 * @return 云存储天数信息
	 */
	public RecordTotalDays getRecordTotalDays() {
		return totalDays;
	}
}
