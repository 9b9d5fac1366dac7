/*
 * Android Service whose static fields hold one shared RomUpdateManager per session user.
 * obtainManager starts the service if it is not running, builds the manager on first use, and
 * replaces it when the session user id changes, after cancelling the old manager's tasks.
 * onDestroy cancels all tasks and clears the stored user id and context.
 */
package com.zenlavex.homemate.device.velravik.romupgrade;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.velravik.video.sdk.platform.entity.Session;

import java.util.Iterator;
import java.util.List;

/**
 * 该服务用来管理硬件更新任务 RomUpgradeRequest
 */
public class RomUpdateService extends Service {

	private static RomUpdateManager manager;
	// 当前user id
	private static String userId;
	public static Context context;

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@SuppressWarnings("WeakerAccess")
	public static RomUpdateManager obtainManager(Context c, String romKey) {
		RomUpdateService.context = c;
		Session session = Session.getSession();
		// With no session, the text "invalid userid" serves as the owner id for records.
		String userId = session == null ? "invalid userid" : session.getUserId();
		if (!isServiceRunning(context)) {
			context.startService(new Intent(context, RomUpdateService.class));
		}
		if (manager == null) {
			// 首次调用
			manager = new RomUpdateManager(context, userId, romKey);
		} else {
			// 再次调用
			if (!TextUtils.equals(RomUpdateService.userId, userId)) {
				manager.cancelAll();
				// 新的会话
				manager = new RomUpdateManager(context, userId, romKey);
			}
		}
		RomUpdateService.userId = userId;
		return manager;
	}
	
	/**
	 * 判断服务是否开启
	 */
	private static boolean isServiceRunning(Context c) {
		// Scans every running service by class name.
		ActivityManager manager = (ActivityManager) c
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> serviceList = manager
				.getRunningServices(Integer.MAX_VALUE);
		if (serviceList == null || serviceList.size() == 0) {
			return false;
		}
		for (ActivityManager.RunningServiceInfo info : serviceList) {
			if (RomUpdateService.class.getName().equals(
					info.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void onDestroy() {
		// With userId cleared, the next obtainManager call sees a different user and builds a new
		// manager.
		userId = null;
		if (manager != null)
			manager.cancelAll();
		if (context != null)
			context = null;
		super.onDestroy();
	}
}
