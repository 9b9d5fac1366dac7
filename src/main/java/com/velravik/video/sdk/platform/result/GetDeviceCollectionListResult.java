/*
 * Holds a device collection list reply: device id strings and a total count, tagged with the
 * request id and command.
 */
package com.velravik.video.sdk.platform.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;

import java.util.List;

/**
 * @hide
 * 
 *
 */
public class GetDeviceCollectionListResult extends PlatformResult {
	private List<String> list;
	private int total;
	
	/**
	 * @hide
	 */
	public GetDeviceCollectionListResult(int requestId) {
		this.requestId = requestId;
		this.reqCmd = PlatformCmd.getDeviceCollectionList;
	}

	/**
	 * @hide
	 */
	public GetDeviceCollectionListResult(int requestId, List<String> list, int total) {
		// Chains to the request-id constructor for the command tag and then stores the list and
		// total. The one-argument form leaves them null and 0.
		this(requestId);
		this.list = list;
		this.total = total;
	}

	/**
	 * 返回设备收藏列表
	 * 
	 * @return DIDs列表
	 */
	public List<String> getCollectionList() {
		return list;
	}

	/**
	 * 返回设备收藏总数
	 * 
	 * @return 总数
	 */
	public int getTotal() {
		return total;
	}
}
