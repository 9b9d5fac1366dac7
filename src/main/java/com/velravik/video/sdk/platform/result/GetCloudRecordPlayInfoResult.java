/*
 * Holds the reply to a cloud recording play-info request: a list of play-info entries and their
 * total.
 */
package com.velravik.video.sdk.platform.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;
import com.velravik.video.sdk.platform.entity.CloudRecordPlayInfo;

import java.util.List;

/**
 * @hide
 * 
 *
 */
public class GetCloudRecordPlayInfoResult extends PlatformResult{

	private List<CloudRecordPlayInfo> list;
	private int total;
	
	/**
	 * @hide
	 */
	public GetCloudRecordPlayInfoResult(int requestId) {
		// Delegates with a null list and a zero total, so getCloudRecordPlayInfoList returns null
		// and getTotal returns 0 for this form.
		this(requestId, null, 0);
	}

	/**
	 * @hide
	 */
	public GetCloudRecordPlayInfoResult(int requestId,	List<CloudRecordPlayInfo> list, int total) {
		super();
		this.requestId = requestId;
		this.reqCmd = PlatformCmd.getCloudRecordPlayInfo;
		this.list = list;
		this.total = total;
	}

	/**
	 * 获取录像播放信息列表
	 * 
	 * @return 录像播放信息列表
	 */
	public List<CloudRecordPlayInfo> getCloudRecordPlayInfoList() {
		return list;
	}

	/**
	 * 获取录像播放信息总数
	 * 
	 * @return 总数
	 */
	public int getTotal() {
		return total;
	}
}
