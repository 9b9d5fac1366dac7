/*
 * Holds one device's upgrade record. Most fields are persisted by RomUpdateDao; the progress
 * counters and task handle live only in memory. The two-argument constructor and updateFrom copy
 * the same fields from a RomCheckInfo. updateFrom leaves ownerId, id_ and the state untouched, so
 * an existing row is updated in place. RomUpdateState maps each state to the integer stored in the
 * database.
 */
package com.zenlavex.homemate.device.velravik.romupgrade;

import com.velravik.video.sdk.platform.entity.RomCheckInfo;

public class RomUpdateInfo {
	/**
	 * Raw RomTaskHandle created by RomUpdateManager.startUpgrade; it is not stored, so records
	 * reloaded from the database have null here.
	 */
	public RomTaskHandle handler; // 后台任务的句柄
	public int id_ = -1; // 数据库表的行id，为-1代表此Info还没被保存到数据库
	public String ownerId; // 用户标识
	/**
	 * Not stored. RomUpdateForwarder.onProgress overwrites both counters on every report, and both
	 * read as 0 after a reload.
	 */
	public long progress = 0; // 当前进度
	public long totalProgress = 0; // 总进度

	public String deviceId; // 设备标识
	public boolean hasUpdate; // 是否有更新版本
	public String newestRomVersion; // 最新的硬件版本号
	public String currentRomVersion; // 当前硬件版本号
	public long createTime; // 更新日志创建的时间
	public String changeLog; // 更新日志内容
	public String downUrl; // 升级包的下载地址
	public String fileMd5; // 升级包的MD5校验

	/**
	 * NONE is the default, and getType also returns it for unknown stored values.
	 */
	public RomUpdateState romUpdateState = RomUpdateState.NONE; // 升级的状态

	/**
	 * The numbers run 101 to 105 for download states, 201 to 205 for upload states, and 300, 301
	 * and 304 for update states. ROMUPDATE_SUCCESS at 100 and UPDATE_SUCCESS at 300 are separate
	 * states, and RomUpdateManager only checks UPDATE_SUCCESS.
	 */
	public enum RomUpdateState {
		NONE(-1), 
		ROMUPDATE_SUCCESS(100), // 升级成功
		WAITING_FOR_DOWNLOAD(101), // 等待下载
		DOWNLOAD_ING(102), // 正在下载
		DOWNLOAD_COMPLETE(103), // 下载完成
		DOWNLOAD_ERROR(104), // 下载出错
		DOWNLOAD_FAIL(105), // 下载失败
		WAITING_FOR_UPLOAD(201), // 等待上传
		UPLOAD_ING(202), // 正在上传
		UPLOAD_COMPLETE(203), // 上传完成
		UPLOAD_ERROR(204), // 上传出错
		UPLOAD_FAIL(205), // 上传失败
		WAITING_FOR_UPDATE(301), // 等待升级
		UPDATE_SUCCESS(300), // 升级成功
		UPDATE_TIMEOUT(304); // 升级超时

		private int state;

		private RomUpdateState(int state) {
			this.state = state;
		}

		public int getValue() {
			return this.state;
		}

		/**
		 * Checks each state in turn and falls through to NONE for -1 or any unmatched number; for
		 * example, getType(106) returns NONE.
		 */
		public static RomUpdateState getType(int state) {
			if (ROMUPDATE_SUCCESS.getValue() == state) {
				return ROMUPDATE_SUCCESS;
			}
			if (WAITING_FOR_DOWNLOAD.getValue() == state) {
				return WAITING_FOR_DOWNLOAD;
			}
			if (DOWNLOAD_ING.getValue() == state) {
				return DOWNLOAD_ING;
			}
			if (DOWNLOAD_COMPLETE.getValue() == state) {
				return DOWNLOAD_COMPLETE;
			}
			if (DOWNLOAD_ERROR.getValue() == state) {
				return DOWNLOAD_ERROR;
			}
			if (DOWNLOAD_FAIL.getValue() == state) {
				return DOWNLOAD_FAIL;
			}
			if (WAITING_FOR_UPLOAD.getValue() == state) {
				return WAITING_FOR_UPLOAD;
			}
			if (UPLOAD_ING.getValue() == state) {
				return UPLOAD_ING;
			}
			if (UPLOAD_COMPLETE.getValue() == state) {
				return UPLOAD_COMPLETE;
			}
			if (UPLOAD_ERROR.getValue() == state) {
				return UPLOAD_ERROR;
			}
			if (UPLOAD_FAIL.getValue() == state) {
				return UPLOAD_FAIL;
			}
			if (WAITING_FOR_UPDATE.getValue() == state) {
				return WAITING_FOR_UPDATE;
			}
			if (UPDATE_SUCCESS.getValue() == state) {
				return UPDATE_SUCCESS;
			}
			if (UPDATE_TIMEOUT.getValue() == state) {
				return UPDATE_TIMEOUT;
			}
			return NONE;
		}
	}

	public RomUpdateInfo() {
	}

	/**
	 * id_ stays -1 here, so the first save inserts a row.
	 */
	public RomUpdateInfo(String ownerId, RomCheckInfo romCheckInfo) {
		this.ownerId = ownerId;
		this.deviceId = romCheckInfo.getDeviceId();
		this.hasUpdate = romCheckInfo.isHasUpdate();
		this.newestRomVersion = romCheckInfo.getNewestRomVersion();
		this.currentRomVersion = romCheckInfo.getCurrentRomVersion();
		this.createTime = romCheckInfo.getCreateTime();
		this.changeLog = romCheckInfo.getChangeLog();
		this.downUrl = romCheckInfo.getDownloadUrl();
		this.fileMd5 = romCheckInfo.getFileMd5();
	}

	@Override
	public String toString() {
		return "RomUpdateInfo [handler=" + handler + ", id_=" + id_
				+ ", ownerId=" + ownerId + ", progress=" + progress
				+ ", totalProgress=" + totalProgress + ", deviceId=" + deviceId
				+ ", hasUpdate=" + hasUpdate + ", newestRomVersion="
				+ newestRomVersion + ", currentRomVersion=" + currentRomVersion
				+ ", createTime=" + createTime + ", changeLog=" + changeLog
				+ ", downUrl=" + downUrl + ", fileMd5=" + fileMd5
				+ ", romUpdateState=" + romUpdateState + "]";
	}

	/**
	 * Returns this so a call can be chained. The state, progress and handler carry over from
	 * before.
	 */
	public RomUpdateInfo updateFrom(RomCheckInfo romCheckInfo) {
		this.deviceId = romCheckInfo.getDeviceId();
		this.hasUpdate = romCheckInfo.isHasUpdate();
		this.newestRomVersion = romCheckInfo.getNewestRomVersion();
		this.currentRomVersion = romCheckInfo.getCurrentRomVersion();
		this.createTime = romCheckInfo.getCreateTime();
		this.changeLog = romCheckInfo.getChangeLog();
		this.downUrl = romCheckInfo.getDownloadUrl();
		this.fileMd5 = romCheckInfo.getFileMd5();
		return this;
	}

}
