/*
 * Holds a device share list reply: a map from device id to the accounts it is shared with, the
 * device ids involved, and a total. Every constructor ends in the four-argument one, which sets
 * the request id and command tag. The shorter forms leave the map null and the total 0.
 */
package com.velravik.video.sdk.platform.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;

import java.util.List;
import java.util.Map;

public class GetDeviceShareListResult extends PlatformResult {
	/**
	 * Keyed by device id, each value is that device's list of shared user accounts.
	 */
	private Map<String, List<String>> map;
	private List<String> deviceIds;
	private int total;
	
	public GetDeviceShareListResult(int requestId){
		this(requestId, null, null, 0);
	}
	
	public GetDeviceShareListResult(int requestId, List<String> deviceIds){
		this(requestId, deviceIds, null, 0);
	}
	
	public GetDeviceShareListResult(int requestId, List<String> deviceIds, Map<String, List<String>> map, int total) {
		this.requestId = requestId;
		this.reqCmd = PlatformCmd.getDeviceShareList;

		this.map = map;
		this.total = total;
		this.deviceIds = deviceIds;
	}

	/**
	 * @return 返回所有did所对应的用户账号列表
	 */
	public Map<String,List<String>>  getAllShareData() {
		return map;
	}

	/**
	 * @return 返回所有did列表
	 */
	public List<String> getDeviceIds() {
		return deviceIds;
	}

	/**
	 * 指定设备did,该设备的分享用户账号列表
	 * @param didKey 设备id
	 * @return 返回指定设备的分享用户账号列表
	 */
	public List<String> getShareData(String didKey) {
		// Works only when the four-argument constructor supplied a map. With the other forms the
		// map is null, and this call throws NullPointerException. For a device id absent from the
		// map, it returns null.
		return map.get(didKey);
	}

	/**
	 * @return 返回设备总数
	 */
	public int getTotal() {
		return total;
	}

}
