/*
 * Callback that delivers a list of cloud records, or an error string.
 */
package com.zenlavex.homemate.device.velravik.secondstage;

import com.velravik.video.sdk.cloud.storage.entity.CloudRecord;

import java.util.List;

public interface CloudRecordCallback {
	/**
	 * [拉取录像]
	 */
	public void onRecords(List<CloudRecord> cloudRecords);
	
	/**
	 * [错误返回]
	 */
	public void onError(String error);
}
