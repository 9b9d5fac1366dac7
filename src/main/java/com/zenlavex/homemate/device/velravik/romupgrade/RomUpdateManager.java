/*
 * Keeps the in-memory list of upgrade records for one owner, loaded once from RomUpdateDao, and
 * starts upgrade tasks for devices. startUpgrade finds or creates the record for a RomCheckInfo,
 * saves it, and asks RomUpgradeLauncher for a task wired to a RomUpdateForwarder. The forwarder
 * saves each state change to the database before reposting the event to the caller's callback
 * through the Handler, so the stored record already holds the state the caller sees. cancelAll
 * cancels every task and empties the list.
 */
package com.zenlavex.homemate.device.velravik.romupgrade;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.velravik.video.sdk.platform.entity.RomCheckInfo;
import com.zenlavex.homemate.device.velravik.romupgrade.RomUpdateInfo.RomUpdateState;

import java.util.List;

public class RomUpdateManager {

	private Context appContext;
	private String ownerId;
	private RomUpdateDao dao;
	private List<RomUpdateInfo> infos;
	/**
	 * Built with no Looper argument, so it binds to the constructing thread's looper; that thread
	 * must have one. All caller callbacks run there.
	 */
	private Handler handler = new Handler();

	private String romKey;

	public RomUpdateManager(Context context, String ownerId, String romKey) {
		this.appContext = context;
		this.dao = new RomUpdateDao(appContext);
		this.ownerId = ownerId;
		infos = dao.findAll(this.ownerId);
		dao = new RomUpdateDao(appContext);
		this.romKey = romKey;
	}

	/**
	 * Returns false only when the device's record is at UPDATE_SUCCESS and its current version
	 * equals the offered newest version. For example, a record at 1.2 with UPDATE_SUCCESS, offered
	 * 1.2, returns false. Every other case saves the record and returns true.
	 */
	public boolean startUpgrade(RomCheckInfo romCheckInfo,
			RomUpdateCallback callback) {
		RomUpdateInfo romUpdateInfoItem = null;
		for (RomUpdateInfo info : infos) {
			if (TextUtils.equals(info.deviceId,
					romCheckInfo.getDeviceId())) {
				if (TextUtils.equals(romCheckInfo.getNewestRomVersion(),
						info.currentRomVersion) && info.romUpdateState == RomUpdateState.UPDATE_SUCCESS) {
					return false;
				}
				romUpdateInfoItem = info;
				break;
			}
		}
		if (romUpdateInfoItem == null) {
			romUpdateInfoItem = new RomUpdateInfo(this.ownerId, romCheckInfo);
			this.infos.add(romUpdateInfoItem);
		} else {
			romUpdateInfoItem.updateFrom(romCheckInfo);
		}
		dao.save(romUpdateInfoItem);

		// A new task is created only when cancelTask returns false for this record.
		if (!RomUpgradeLauncher.cancelTask(romUpdateInfoItem)) {
			romUpdateInfoItem.handler = RomUpgradeLauncher
					.createTask(this.romKey, romUpdateInfoItem,
							new RomUpdateForwarder(romUpdateInfoItem, callback));
		}
		return true;	
	}
	
	/**
	 * Cancelled records leave memory only; their database rows remain.
	 */
	public void cancelAll(){
		if(infos != null){
			for(RomUpdateInfo item : infos){
				if(item.handler != null){
					item.handler.cancel();
				}
			}
			infos.clear();
		}
	}
	
	/**
	 * Returns null when nothing matches; TextUtils.equals also matches two null ids.
	 */
	public RomUpdateInfo findByDeviceId(String deviceId){
		RomUpdateInfo item = null;
		for(RomUpdateInfo i : infos){
			if( TextUtils.equals(deviceId, i.deviceId)){
				item = i;
				break;
			}
		}
		return item;
	}

	/**
	 * Ties one record to one caller callback; it persists every state change before forwarding the
	 * event.
	 */
	public class RomUpdateForwarder extends RomUpdateCallback {

		private RomUpdateCallback callback;
		private RomUpdateInfo info;

		public RomUpdateForwarder(RomUpdateInfo info,
				RomUpdateCallback callback) {
			this.info = info;
			this.callback = callback;
		}

		@Override
		public void onSuccess(final String objectKey,
				final RomUpdateState romUpdateState) {
			Log.v("RomUpdateManager", "onSuccess: " + "STATE = "
					+ romUpdateState + " ; objectKey = " + objectKey);
			this.info.romUpdateState = romUpdateState;
			// On UPDATE_SUCCESS the newest version becomes current and hasUpdate is cleared, so a
			// later startUpgrade with the same version returns false.
			if (RomUpdateState.UPDATE_SUCCESS == romUpdateState) {
				this.info.currentRomVersion = this.info.newestRomVersion;
				this.info.hasUpdate  = false;
			}
			RomUpdateManager.this.dao.save(info);
			if (callback != null) {
				// Posting runs the caller's method on the handler's thread, after the save above.
				handler.post(new Runnable() {
					public void run() {
						RomUpdateForwarder.this.callback.onSuccess(objectKey,
								romUpdateState);
					}
				});
			}
		}

		@Override
		public void onProgress(final String objectKey,
				final RomUpdateState romUpdateState, final long byteCount,
				final long totalSize) {
			Log.i("RomUpdateManager", "onProgress: " + "STATE = "
					+ romUpdateState + " ; objectKey = " + objectKey
					+ " ; byteCount = " + byteCount + " ; totalSize = "
					+ totalSize);
			// Saves only when the state changes, so a stream of DOWNLOAD_ING reports costs one
			// write; the byte counts stay in memory.
			if (info.romUpdateState != romUpdateState) {
				info.romUpdateState = romUpdateState;
				RomUpdateManager.this.dao.save(info);
			}
			info.progress = byteCount;
			info.totalProgress = totalSize;
			if (callback != null) {
				handler.post(new Runnable() {
					public void run() {
						callback.onProgress(objectKey, romUpdateState,
								byteCount, totalSize);
					}
				});
			}
		}

		@Override
		public void onFailure(final String objectKey,
				final RomUpdateState romUpdateState,
				final RomUpdateException error) {
			Log.d("RomUpdateManager", "onFailure: " + "STATE = "
					+ romUpdateState + " ; objectKey = " + objectKey
					+ "; ERROR CODE = " + error.getErrorCode());
			// The failure state is saved before the caller is told.
			info.romUpdateState = romUpdateState;
			RomUpdateManager.this.dao.save(info);
			if (callback != null) {
				handler.post(new Runnable() {
					public void run() {
						callback.onFailure(objectKey, romUpdateState, error);
					}
				});
			}
		}
	}
}
