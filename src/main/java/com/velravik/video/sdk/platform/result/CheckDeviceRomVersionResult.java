/*
 * Holds the reply to a device ROM version check: the per-device check entries, a total, and the
 * device ids that were checked. Every constructor ends in the four-argument one, which sets the
 * request id and command tag. The shorter forms therefore leave the list null and the total 0.
 */
package com.velravik.video.sdk.platform.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;
import com.velravik.video.sdk.platform.entity.RomCheckInfo;

import java.util.List;

/**
 * 检查设备的版本升级返回
 * 
 *
 */
public class CheckDeviceRomVersionResult extends PlatformResult{
	
	private List<RomCheckInfo> list;
	private int total;
	private List<String> deviceIds;
	
	public CheckDeviceRomVersionResult(int requestId) {
		this(requestId, null, null, 0);
	}

	public CheckDeviceRomVersionResult(int requestId, List<String> deviceIds) {
		this(requestId, deviceIds, null, 0);
	}

	/**
	 * Error form: it keeps the device ids, leaves the list null and the total 0, and then sets the
	 * inherited error code once delegation returns.
	 */
	public CheckDeviceRomVersionResult(int requestId, List<String> deviceIds , int errorCode) {
		this(requestId, deviceIds, null, 0);
		this.errorCode = errorCode;
	}

	public CheckDeviceRomVersionResult(int requestId, List<String> deviceIds, List<RomCheckInfo> list, int total) {
		this.requestId = requestId;
		this.reqCmd = PlatformCmd.checkDeviceRomVersion;
		this.list = list;
		this.total = total;
		this.deviceIds = deviceIds;
	}

	
	/**
	 * 返回检查了的设备列表
	 * 
	 * @return list
	 */
	public List<RomCheckInfo> getRomCheckInfoList() {
		return list;
	}

	/**
	 * 设备总数
	 * 
	 * @return 设备总数
	 */
	public int getTotal() {
		return total;
	}

	public List<String> getDeviceIds() {
		return deviceIds;
	}

}
