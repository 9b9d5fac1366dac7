/*
 * Drives a device update through a native updater and tracks progress in UpdateState. The caller
 * sets device id, version and either a file path or URL. connect creates the native job and
 * registers the progress and abort callbacks, and prepareToUpdate starts the transfer. Native then
 * reports progress through callBackUpdateProgress until the sizes match, and requestUpdateTime
 * confirms the finished transfer. Progress goes to the registered callback or, without one, out as
 * throttled broadcasts, while an abort tears the job down unless it has reached updating or
 * waiting.
 */
package com.velravik.video.jni;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.velravik.video.sdk.utils.DanaLog;

public class DanaRomUpdate {
	public static final int INVALID_VALUE = 0;
	/**
	 * Java code here only resets this to INVALID_VALUE; prepareToUpdate and requestUpdateTime
	 * require it to be non-zero.
	 */
	private long handler = INVALID_VALUE;
	private UpdateType updateType;
	private UpdateState state = UpdateState.STATE_IDEL;
	private String deviceId;
	private String romVersion;
	private String romPath;
	private String url;
	/**
	 * Set by setUpdatingTime and returned by requestUpdateTime, which overwrites it with -1 on
	 * failure.
	 */
	private int updatingTime;
	private int waitingTime;
	private Context context;
	/**
	 * Wall-clock time of the last throttled broadcast; it starts at 0, so the first progress
	 * broadcast goes out.
	 */
	private long lastBroadcastTime;
	private OnDanaRomUpdateCallback mCallback;


	/**
	 * Codes run 0 to 6 in declaration order; getUpdateState maps an int back and returns
	 * STATE_IDEL for unknown codes, e.g. 9 gives STATE_IDEL. It is an instance method, so it must
	 * be called on some constant.
	 */
	public enum UpdateState {
		STATE_IDEL(0),
		STATE_CREATED(1),
		STATE_STARTED(2),
		STATE_TRANSPORTING(3),
		STATE_COMPLETED(4),
		STATE_UPDATING(5),
		STATE_WAITING(6);

		private int state;
		UpdateState(int s) { this.state = s; }
		public int getState() {
			return state;
		}
		public UpdateState getUpdateState(int state) {
			if (state == STATE_IDEL.state) {
				return STATE_IDEL;
			} else if (state == STATE_CREATED.state) {
				return STATE_CREATED;
			} else if (state == STATE_STARTED.state) {
				return STATE_STARTED;
			} else if (state == STATE_TRANSPORTING.state) {
				return STATE_TRANSPORTING;
			} else if (state == STATE_COMPLETED.state) {
				return STATE_COMPLETED;
			} else if (state == STATE_UPDATING.state) {
				return STATE_UPDATING;
			} else if (state == STATE_WAITING.state) {
				return STATE_WAITING;
			}
			return STATE_IDEL;
		}
	}

	public enum UpdateType {
		TYPE_FILE(0),
		TYPE_URL(1);

		private int type;
		UpdateType(int t) { this.type = t; }
		public int getType() {
			return type;
		}
		/**
		 * Unknown codes map to TYPE_FILE.
		 */
		public UpdateType getUpdateType(int type) {
			if (type == TYPE_FILE.type) {
				return TYPE_FILE;
			} else if (type == TYPE_URL.type) {
				return TYPE_URL;
			}
			return TYPE_FILE;
		}
	}

	public interface OnDanaRomUpdateCallback {
		void onProgress(long currentSize, long totalSize);
		void onFailed();
	}

	public DanaRomUpdate(Context context, String deviceId) {
		this.context = context;
		this.deviceId = deviceId;
	}

	/**
	 * @param deviceId the deviceId to set
	 */
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	/**
	 * @return the deviceId
	 */
	public String getDeviceId() {
		return deviceId;
	}

	/**
	 * @param romVersion the romVersion to set
	 */
	public void setRomVersion(String romVersion) {
		this.romVersion = romVersion;
	}

	/**
	 * @return the romVersion
	 */
	public String getRomVersion() {
		return romVersion;
	}

	/**
	 * @param updateType the updateType to set
	 */
	public void setUpdateType(UpdateType updateType) {
		this.updateType = updateType;
	}

	/**
	 * @return the updateType
	 */
	public UpdateType getUpdateType() {
		return updateType;
	}

	/**
	 * @param romPath the romPath to set
	 */
	public void setRomPath(String romPath) {
		this.romPath = romPath;
	}

	/**
	 * @return the romPath
	 */
	public String getRomPath() {
		return romPath;
	}

	/**
	 * @param url the url to set
	 */
	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * @return the url
	 */
	public String getUrl() {
		return url;
	}

	public int getUpdatingTime() {
		return updatingTime;
	}

	public void setUpdatingTime(int updatingTime) {
		this.updatingTime = updatingTime;
	}

	public int getWaitingTime() {
		return waitingTime;
	}

	public void setWaitingTime(int waitingTime) {
		this.waitingTime = waitingTime;
	}

	/**
	 * Returns -1 without calling native when deviceId or romVersion is empty, or when the chosen
	 * type lacks its source. updateType must be set first, or updateType.getType() throws
	 * NullPointerException. On native result 0 the state becomes STATE_CREATED and both native
	 * callbacks are registered; any other result resets to idle and clears handler.
	 */
	public int connect(){
		int result = -1;
		if(TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(romVersion)){
			state = UpdateState.STATE_IDEL;
			DanaLog.d("rom", "nativeCreate : result = " + result);
			return result;
		}
		// && binds tighter than ||, so TYPE_FILE is checked only against romPath and TYPE_URL only
		// against url.
		if (updateType == UpdateType.TYPE_FILE && TextUtils.isEmpty(romPath)
				|| updateType == UpdateType.TYPE_URL && TextUtils.isEmpty(url)) {
			state = UpdateState.STATE_IDEL;
			DanaLog.d("rom", "nativeCreate : result = " + result);
			return result;
		}
		result = nativeCreate(deviceId, romVersion, updateType.getType(), romPath, url);
		DanaLog.d("rom", "nativeCreate : handler = " + handler + ";ret = " + result);
		if (result == 0) {
			state = UpdateState.STATE_CREATED;
			nativeSetProgressCallBack();
			nativeSetAbortCallBack();
		} else {
			state = UpdateState.STATE_IDEL;
			handler = INVALID_VALUE;
		}

		DanaLog.d("rom", "nativeCreate : result = " + result);
		return result;
	}

	/**
	 * Needs a non-zero handler and STATE_CREATED, otherwise it returns -1 and resets to idle.
	 * Native 0 moves to STATE_STARTED, and 9502 jumps straight to STATE_COMPLETED, so
	 * requestUpdateTime can confirm without any progress callback.
	 */
	public int prepareToUpdate() {
		int ret;
		if (handler != INVALID_VALUE && state == UpdateState.STATE_CREATED) {
			ret = nativeStart(handler);
			DanaLog.d("rom", "nativeStart : ret =  " + ret);
		} else {
			ret = -1;
			DanaLog.d("rom", "prepareToUpdate : handler = " + handler + ";state = " + state.getState());
		}
		if (ret == 0) {
			state = UpdateState.STATE_STARTED;
		} else if (ret == 9502) {
			state = UpdateState.STATE_COMPLETED;
		} else {
			state = UpdateState.STATE_IDEL;
		}
		return ret;
	}

	/**
	 * Calls nativeDestroy with the current handler even when it is INVALID_VALUE, then returns to
	 * idle.
	 */
	public void disConnect() {
		nativeDestroy(handler);
		state = UpdateState.STATE_IDEL;
		handler = INVALID_VALUE;
	}

	public native int nativeCreate(String did, String version, 
			int updateType, String romPath, String url);
	public native int nativeStart(long handler);
	public native void nativeDestroy(long handler);
	public native void nativeSetProgressCallBack();
	public native void nativeSetAbortCallBack();
	public native int nativeConfirm(long handler);


	/**
	 * Sends sizes as int extras together with device id and version under a fixed action string.
	 */
	private void sendProgressingBroadCast(Context context, String deviceId, String romVersion, int currentSize, int totalSize) {

		Intent intent = new Intent("com.velravik.video.action.ROM_UPDATE_TRANS_TO_DEVICE_PROGRESS");
		intent.putExtra("com.velravik.video.extra.ROM_VERSION", romVersion);
		intent.putExtra("com.velravik.video.extra.CURRENT_SIZE", currentSize);
		intent.putExtra("com.velravik.video.extra.TOTAL_SIZE", totalSize);
		intent.putExtra("com.velravik.video.extra.DEVICE_ID", deviceId);
		
		DanaLog.d("rom", "callBackUpdateProgress: deviceId = " + deviceId
				 + ";currentSize = " + currentSize 
				+ "; total_size = " + totalSize);
		context.sendBroadcast(intent);
	}

	/**
	 * Calls nativeConfirm only in STATE_COMPLETED with a non-zero handler. Success moves to
	 * STATE_UPDATING and returns the current updatingTime field unchanged. Failure resets to idle;
	 * failure or any other state stores and returns -1.
	 */
	public int requestUpdateTime() {
		if (state == UpdateState.STATE_COMPLETED && handler != INVALID_VALUE) {
			if (nativeConfirm(handler) != 0) {
				updatingTime = -1;
				state = UpdateState.STATE_IDEL;
			} else {
				state = UpdateState.STATE_UPDATING;
			}
		} else {
			updatingTime = -1;
		}
		DanaLog.d("rom", "getUpdateTime: time = " + updatingTime);
		return updatingTime;
	}

	public void setUpdateState(UpdateState state) {
		this.state = state;
	}
	public UpdateState getUpdateState() {
		return state;
	}

	// native 回调
	public void callBackUpdateProgress(long currentSize, long totalSize){
		// Each call first marks transporting. With a callback, matching sizes mark completed
		// before onProgress, e.g. 100 of 100 gives STATE_COMPLETED and then onProgress(100, 100).
		// Without a callback, the final broadcast blocks the caller for 1 s before the state
		// becomes completed.
		state = UpdateState.STATE_TRANSPORTING;
		if (mCallback != null) {
			if (currentSize == totalSize) {
				state = UpdateState.STATE_COMPLETED;
			}
			mCallback.onProgress(currentSize, totalSize);
		} else {
			// 设备升级进度
			if (currentSize != totalSize) {
				// With no callback, progress broadcasts are throttled to one per 2 s, but the
				// final one is always sent; romVersion is sent as the version extra, and sizes over
				// 2^31 overflow the int cast.
				if (System.currentTimeMillis() - lastBroadcastTime > 2000L) {
					sendProgressingBroadCast(context, deviceId, romVersion, (int)currentSize, (int)totalSize);
					lastBroadcastTime = System.currentTimeMillis();
				}
			} else {
				sendProgressingBroadCast(context, deviceId, romVersion, (int)currentSize, (int)totalSize);	
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				state = UpdateState.STATE_COMPLETED;
			}
		}
	}

	// native 回调
	public void callBackAbort() {
		// The check runs after a 1 s delay on the android.os.AsyncTask executor, so a state of
		// updating or waiting set within that second suppresses the failure; any other state
		// disconnects and calls onFailed.
		DanaLog.d("rom", "callBackAbort");
		AsyncTask.execute(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (state != UpdateState.STATE_UPDATING &&
						state != UpdateState.STATE_WAITING) {
					// 升级失败
					disConnect();
					if (mCallback != null) {
						mCallback.onFailed();
					}
				}
			}
		});
	}

	public void setOnDanaRomUpdateCallback(OnDanaRomUpdateCallback callback) {
		mCallback = callback;
	}
}
