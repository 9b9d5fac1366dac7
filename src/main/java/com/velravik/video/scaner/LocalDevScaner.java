/*
 * Keeps a process-wide cache of LAN devices keyed by device ID, filled by a single-thread
 * scheduled task that waits mDelayTime ms and then, every mInterval ms, runs a LAN search through
 * DanaDevSession and stores each result. startScan schedules only when the active network is Wi-Fi
 * and no scan is running. stopScan shuts the executor down and drops it, so the next startScan
 * builds a new one. The task only adds or replaces entries; removal happens through removeDevice
 * or clearCache.
 */
package com.velravik.video.scaner;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.velravik.video.jni.DanaDevSession;
import com.velravik.video.jni.DanaDevSession.LocalDeviceInfo;
import com.velravik.video.sdk.Velravik;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 定时扫描局域网内的设备ID
 */
public class LocalDevScaner {
	private final static int DEFAULT_INTERVAL = 60 * 1000;
	private final static int DEFAULT_SEARCH_TIME = 2 * 1000;

	private int mInterval = DEFAULT_INTERVAL;
	private int mSearchTime = DEFAULT_SEARCH_TIME;
	private int mDelayTime = 0;

	private boolean mStartScan = false;
	private ScheduledExecutorService mScheduledService = null;

	/**
	 * Concurrent because the scan thread writes entries while callers on other threads read,
	 * remove or clear them.
	 */
	private ConcurrentHashMap<String, LocalDeviceInfo> mCacheMap = new ConcurrentHashMap<String, LocalDeviceInfo>();

	private static volatile LocalDevScaner mInstance = null;

	/**
	 * Double-checked locking on a volatile field, so every thread gets the same fully constructed
	 * instance.
	 */
	public static LocalDevScaner getInstance() {
		if (mInstance == null) {
			synchronized (LocalDevScaner.class) {
				if (mInstance == null) {
					mInstance = new LocalDevScaner();
				}
			}
		}
		return mInstance;
	}

	private LocalDevScaner() {
	}

	/**
	 * Interval, delay and search time are read only when startScan schedules the task, so a change
	 * reaches a running scan only after stopScan and then startScan.
	 */
	public void setInterval(int interval) {
		mInterval = interval;
	}

	public void setDelay(int delay) {
		mDelayTime = delay;
	}

	public void setSearchTime(int time) {
		mSearchTime = time;
	}

	public void startScan() {
		if (checkWifiUsable() == true) {
			// Prevents a second periodic task from being added to the executor while one is
			// already scheduled.
			if (mStartScan == false) {
				if (mScheduledService == null) {
					mScheduledService = Executors
							.newSingleThreadScheduledExecutor();
				}

				mScheduledService.scheduleAtFixedRate(new Runnable() {
					@Override
					public void run() {
						List<LocalDeviceInfo> list = searchLocalDevice();

						for (LocalDeviceInfo device : list) {
							String deviceId = device.deviceId;
							// A device found again replaces its earlier entry under the same ID.
							mCacheMap.put(deviceId, device);
						}
						showCacheDeviceId();
					}
				}, mDelayTime, mInterval, TimeUnit.MILLISECONDS);
			}
			mStartScan = true;
		}
	}

	public void stopScan() {
		if (mStartScan == true) {
			if (mScheduledService != null) {
				// shutdownNow cancels the periodic task and interrupts a search in progress; a
				// shut-down executor rejects new tasks, so the field is nulled to force a fresh
				// one.
				mScheduledService.shutdownNow();
				mScheduledService = null;
			}
			mStartScan = false;
		}
	}

	public List<LocalDeviceInfo> searchLocalDevice() {
		return DanaDevSession.searchLanDeviceInTime(
				DEFAULT_SEARCH_TIME * 0, mSearchTime * 1000);
	}

	public boolean containsDevice(String deviceId) {
		return mCacheMap != null ? mCacheMap.containsKey(deviceId) : false;
	}

	private void showCacheDeviceId() {
		if (mCacheMap != null) {
			mCacheMap.keySet();
		}
	}

	public void removeDevice(String deviceId) {
		if (mCacheMap != null) {
			mCacheMap.remove(deviceId);
		}
	}

	public int getCacheSize() {
		return mCacheMap.size();
	}

	public void clearCache() {
		if (mCacheMap != null) {
			mCacheMap.clear();
		}
	}

	/**
	 * True only when an active network exists, is available and is Wi-Fi; mobile, Ethernet or no
	 * network gives false. Requires Velravik.initialize to have set the context.
	 */
	private boolean checkWifiUsable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) Velravik
				.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivityManager.getActiveNetworkInfo();

		if (info != null && info.isAvailable()
				&& info.getType() == ConnectivityManager.TYPE_WIFI) {
			return true;
		}
		return false;
	}
}
