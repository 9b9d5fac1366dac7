/*
 * Static entry point for the SDK. initialize stores the application context, API type and
 * manufacturer code, initialises domains and the native session, tags the session with the app's
 * package and version, listens for connectivity changes, takes a Wi-Fi multicast lock and starts
 * LAN scanning. exit undoes this and clears the API type and context, so a later initialize runs
 * in full again. The inner receiver ties LocalDevScaner to the network. Wi-Fi starts scanning with
 * fixed timings. Any other network, or no network, stops scanning and empties the device cache.
 * All state is static, so one configuration holds per process.
 */
package com.velravik.video.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Parcelable;
import android.text.TextUtils;

import com.sybenix.video.VelravikApplication;
import com.velravik.video.comm.entity.ApiType;
import com.velravik.video.jni.DanaDevSession;
import com.velravik.video.scaner.LocalDevScaner;
import com.velravik.video.sdk.platform.entity.Session;
import com.velravik.video.sdk.utils.DanaLog;

public class Velravik {
	private static Context context;
	private static ApiType apiType;
	private static String manufactureCode;
	private static WifiManager.MulticastLock multicastLock;

	private static Handler mainHandler;
	private static boolean reportLog = false;// 是否输出日志
	private static NetworkStateReceiver networkStateReceiver;
	
	private static NetworkInfo.State wifiState;
	private static NetworkInfo.State mobileState;
	private static NetworkInfo.State ethernetState;

	public static void initialize(Context context, String manufactureCode) {
		// Uses ApiType.VIDEO as the default API type.
		initialize(context, ApiType.VIDEO, manufactureCode);
	}

	public static void initialize(Context context, ApiType apiType,
			String manufactureCode) {
		DanaLog.d("initialize");
		if (context == null || apiType == null) {
			throw new IllegalArgumentException(
					"Velravik initialize context or apiType is null");
		}
		// Work happens only when the API type changes: a second call with the same type does
		// nothing, while after exit the type is null, so the next call runs again.
		if (Velravik.apiType != apiType) {
			// A receiver that an earlier initialize registered on this application is
			// unregistered before it is registered again.
			if (Velravik.context == context.getApplicationContext()) {
				unRegistReceiver();
			}
			// A Handler made with no Looper argument binds to the calling thread, so this must run
			// on a thread with a Looper, and getMainHandler posts to that thread.
			mainHandler = new Handler();
			// The application context is stored rather than the one passed in, so a static field
			// never holds an Activity.
			Velravik.context = context.getApplicationContext();
			VelravikApplication.mContext = Velravik.context;
			Velravik.apiType = apiType;
			Velravik.manufactureCode = manufactureCode;
			Session.initDomain();// 初始化域名
			DanaDevSession.init();
			PackageManager packageManager = context.getApplicationContext()
					.getPackageManager();
			String packageName = "";
			String version = "";
			try {
				PackageInfo packageInfo = packageManager.getPackageInfo(
						context.getPackageName(), 0);
				packageName = packageInfo.packageName;
				version = packageInfo.versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			// For example, package "com.example.app" with version "2.1" gives
			// "com.example.app_v2.1"; if the package lookup fails, the identifier is just "_v".
			DanaDevSession.setIdentifier(packageName + "_v" + version);
			registReceiver();
			WifiManager wifiManager = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			// Releases a lock left by an earlier initialize before a new one is created and
			// acquired.
			if (multicastLock != null) {
				multicastLock.release();
			}
			multicastLock = wifiManager
					.createMulticastLock("com.velravik.video.sdk.MULTICAST_LOCK");
			multicastLock.acquire();
			
			// Does nothing unless Wi-Fi is active; the receiver starts scanning later when Wi-Fi
			// comes up.
			LocalDevScaner.getInstance().startScan();
		}
	}

	public static Context getContext() {
		return Velravik.context;
	}

	public static Session getSession() {
		return Session.getSession();
	}

	public static ApiType getApiType() {
		return Velravik.apiType;
	}

	public static String getManufactureCode() {
		return Velravik.manufactureCode;
	}

	public static void setReportLog(boolean setReportLog) {
		Velravik.reportLog = setReportLog;
	}

	public static Handler getMainHandler() {
		return mainHandler;
	}

	public static boolean isReportLog() {
		return Velravik.reportLog;
	}
	
	public static void exit() {
		DanaLog.d("exit");
		LocalDevScaner.getInstance().stopScan();
		unRegistReceiver();
		DanaDevSession.uninit();
		// Releasing and nulling the lock, API type and context resets the state that initialize
		// checks and rebuilds.
		multicastLock.release();
		multicastLock = null;
		apiType = null;
		context = null;
		System.gc();
	}

	/***
	 * 断开非最佳的连接通道。
	 * */
	public static void attemptDisConnectUnsafeConnections() {
		DanaDevSession.disConnectNotBestConnections();
	}

	private static void registReceiver() {
		networkStateReceiver = new NetworkStateReceiver();
		// Seeds isNetAvailable from the current active network so it has a value before any
		// broadcast arrives.
		ConnectivityManager connectivityManager = (ConnectivityManager) getContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// the initiative check network state
		networkStateReceiver.isNetAvailable = (connectivityManager
				.getActiveNetworkInfo() == null) ? false : connectivityManager
				.getActiveNetworkInfo().isAvailable();

		IntentFilter intentFilter = new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION);
		// Both actions are registered, but onReceive acts only on CONNECTIVITY_ACTION and ignores
		// the Wi-Fi state broadcast.
		intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		context.registerReceiver(networkStateReceiver, intentFilter);
	}

	private static void unRegistReceiver() {
		// The receiver is null before the first registration and after an earlier unregister, so
		// unregistering is skipped then.
		if (networkStateReceiver != null) {
			context.unregisterReceiver(networkStateReceiver);
		}
		networkStateReceiver = null;
		// Clears the cached per-transport states so values from an earlier registration do not
		// survive a re-initialize.
		wifiState = null;
		mobileState = null;
		ethernetState = null;
	}

	private static class NetworkStateReceiver extends BroadcastReceiver {
		public boolean isNetAvailable = false;
		private ConnectivityManager manager = null;
		
		public NetworkStateReceiver() {
			// Reads Velravik's context, which registReceiver has already set before it creates
			// this receiver.
			manager = (ConnectivityManager) Velravik.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (TextUtils.equals(action, ConnectivityManager.CONNECTIVITY_ACTION)) {  
				NetworkInfo info = manager.getActiveNetworkInfo();
				
				if (info != null) {
					if (info.isAvailable()) {
						if ( info.getType() == ConnectivityManager.TYPE_WIFI ) {
							// Wi-Fi sets a 60 s interval, a 10 s first delay and a search time of
							// 2000. startScan skips when a scan is already running, so these
							// values apply only to a newly started scan.
							LocalDevScaner.getInstance().setInterval(60*1000);
							LocalDevScaner.getInstance().setDelay(10*1000);
							LocalDevScaner.getInstance().setSearchTime(2*1000);
							LocalDevScaner.getInstance().startScan();
							DanaLog.d("Velravik", "WIFI网络可用");
						} else {
							DanaLog.d("Velravik", "非WIFI网络可用");
							// Leaving Wi-Fi stops scanning and empties the cache, so
							// containsDevice no longer reports devices found on the earlier Wi-Fi
							// network.
							LocalDevScaner.getInstance().stopScan();
							LocalDevScaner.getInstance().clearCache();
						}
						DanaLog.d("Velravik", "网络可用");
						// Domains are initialised again whenever any network becomes available,
						// whether Wi-Fi or not.
						Session.initDomain();
					} else {
						DanaLog.d("Velravik", "网络不可用");
						LocalDevScaner.getInstance().stopScan();
						LocalDevScaner.getInstance().clearCache();
					}
				} else {
					DanaLog.d("Velravik", "网络断开");
					LocalDevScaner.getInstance().stopScan();
					LocalDevScaner.getInstance().clearCache();
				}
			}
		}

		@SuppressWarnings("unused")
		private void onReceiveConnectivity() {
			NetworkInfo mobNetInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			if (mobNetInfo != null) {
				mobileState = mobNetInfo.getState();
			}
			NetworkInfo wifiNetInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (wifiNetInfo != null) {
				wifiState = wifiNetInfo.getState();
			}
			NetworkInfo ethernetNetInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
			if (ethernetNetInfo != null) {
				ethernetState = ethernetNetInfo.getState();
			}
		}

		@SuppressWarnings("unused")
		private void onReceiveWifi(Intent intent) {
			Parcelable parcelableExtra = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
			NetworkInfo networkInfo = null;
			if (parcelableExtra != null) {
				networkInfo = (NetworkInfo) parcelableExtra;
				wifiState = networkInfo.getState();
			}
		}
	}
}
