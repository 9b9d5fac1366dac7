/*
 * Serializable result of a firmware check for one device: whether an update is needed, the current
 * and newest ROM versions, a change log, a download URL and the file's MD5. Each value is set and
 * read through plain accessors that perform no validation.
 */
package com.velravik.video.sdk.platform.entity;

import java.io.Serializable;

public class DeviceRomInfo implements Serializable{

	/**
	 * Fixed serialization ID, so stored instances remain readable while this value is unchanged.
	 */
	private static final long serialVersionUID = 2523761413057349396L;
	
	/**
	 * 设备ID
	 */
	private String deviceId;
	/**
	 * 是否需要更新
	 */
	private boolean needUpdate;
	/**
	 * 最新ROM版本，若needUpdate为false，此字段无效
	 */
	private String newestRomVersion;
	/**
	 * 设备当前ROM版本
	 */
	private String currentRomVersion;
	/**
	 *  创建时间
	 */
	private long createTime;
	/**
	 * ROM变更日志
	 */
	private String romLog;
	/**
	 * 下载地址
	 */
	private String downUrl;
	/**
	 * ROM文件MD5校验码
	 */
	private String fileMd5;
	
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}
	
	public String getDeviceId() {
		return deviceId;
	}
	
	public void setNeedUpdate(boolean needUpdate) {
		this.needUpdate = needUpdate;
	}
	
	/**
	 * This boolean getter has no is or get prefix, so bean-style introspection will not find it as
	 * a property.
	 */
	public boolean needUpdate(){
		return needUpdate;
	}
	
	public void setNewestRomVersion(String newestRomVersion) {
		this.newestRomVersion = newestRomVersion;
	}
	
	public String getNewestRomVersion() {
		return newestRomVersion;
	}
	
	public void setCurrentRomVersion(String currentRomVersion) {
		this.currentRomVersion = currentRomVersion;
	}
	
	public String getCurrentRomVersion() {
		return currentRomVersion;
	}
	
	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
	
	public long getCreateTime() {
		return createTime;
	}
	
	public void setRomLog(String romLog) {
		this.romLog = romLog;
	}
	
	public String getRomLog() {
		return romLog;
	}
	
	/**
	 * The accessors are named DownloadUrl while the field is downUrl.
	 */
	public void setDownloadUrl(String downUrl) {
		this.downUrl = downUrl;
	}
	
	public String getDownloadUrl() {
		return downUrl;
	}
	
	public void setFileMd5(String fileMd5) {
		this.fileMd5 = fileMd5;
	}
	
	public String getFileMd5() {
		return fileMd5;
	}
}
