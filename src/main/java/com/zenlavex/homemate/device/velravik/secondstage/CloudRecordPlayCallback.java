/*
 * Callback that delivers one record's play information, or an error string.
 */
package com.zenlavex.homemate.device.velravik.secondstage;

import com.velravik.video.sdk.cloud.storage.entity.CloudRecordPlayInfo;

public interface CloudRecordPlayCallback {
	/**
	 * [拉取录像播放信息]
	 */
	public void onPlayInfo(CloudRecordPlayInfo playInfo);

	/**
	 * [错误返回]
	 */
	public void onError(String error);
}
