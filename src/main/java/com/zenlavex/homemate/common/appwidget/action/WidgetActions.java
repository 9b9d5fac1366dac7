/*
 * Static helpers shared by the home-screen widgets: they check whether a widget service is
 * running, route a widget grid click to the matching widget service, and open app screens.
 * pushAction is the entry for grid clicks. When the user is logged in, it either posts a
 * WidgetUpdateEvent on the default EventBus to an already-running service or starts that service.
 * When the user is logged out, it opens the launch screen instead. The open methods set
 * FLAG_ACTIVITY_NEW_TASK because callers such as the widget provider pass a receiver context, not
 * an activity.
 */
package com.zenlavex.homemate.common.appwidget.action;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import com.zenlavex.homemate.common.appwidget.WidgetUpdateEvent;
import com.zenlavex.homemate.common.appwidget.app.DeviceWidgetManageService;
import com.zenlavex.homemate.common.appwidget.app.SceneWidgetManageService;
import com.zenlavex.homemate.common.appwidget.app.SecurityWidgetManageService;
import com.zenlavex.homemate.common.launch.LaunchActivity;
import com.zenlavex.homemate.core.LoginManager;
import com.zenlavex.homemate.core.devices.DeviceTypeChecker;
import com.zenlavex.homemate.dao.CameraInfoDao;
import com.zenlavex.homemate.bo.CameraInfo;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.device.control.CameraActivity;
import com.zenlavex.homemate.device.velravik.VelravikDeviceVideoActivity;
import com.zenlavex.homemate.device.velravik.VelravikCameraUtil;
import com.zenlavex.homemate.device.rfhub.RfControlActivity;
import com.zenlavex.homemate.device.smartlock.LockRecordActivity;
import com.zenlavex.homemate.device.smartlock.SmartLockActivity;
import com.zenlavex.homemate.device.ys.YsCameraActivity;
import com.zenlavex.homemate.service.ServiceStarter;
import com.zenlavex.homemate.util.DeviceIconUtil;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.StringUtil2;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * @Description widget功能函数
 */
public class WidgetActions {

	public static void prepare(Context context){
	}

	/**
	 * Returns true when some running service's class name equals ServiceName exactly, so a fully
	 * qualified name is required. Only the first 100 services reported by ActivityManager are
	 * checked, and an empty list yields false.
	 */
	public static boolean isServiceRunning(Context context, String ServiceName) {
		boolean resu = false;
		ActivityManager myManager = (ActivityManager) context.getSystemService(
				Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> runningService = myManager.getRunningServices(100);
		if (runningService.size() > 0) {
			int n = runningService.size();
			for (int i = 0; i < n; i++) {
				if (runningService.get(i).service.getClassName().toString().equals(ServiceName)) {
					resu = true;
					break;
				}
			}
		} else {
			resu = false;
		}

		return resu;
	}

	/**
	 * type selects the target service: 2 is devices, 1 is scenes, and 3 or 4 is security; any
	 * other value does nothing. When the service is not running, the event is not posted and the
	 * service is only started. That click is therefore not acted on, although starting
	 * DeviceWidgetManageService triggers its reload.
	 */
	public static void pushAction(Context context, int pos,int type) {
		AppLogger.getWidgetLogger().debug("pushAction position:"+pos+ " type:"+type);
		LoginManager loginManager=LoginManager.getInstance(context);
		if (loginManager.isLogined()) {
			if(type==2){
				if (isServiceRunning(context, "com.zenlavex.homemate.common.appwidget.app.DeviceWidgetManageService")) {
					WidgetUpdateEvent widgetUpdateEvent = new WidgetUpdateEvent(pos,type);
					EventBus.getDefault().post(widgetUpdateEvent);
				}else {
					Intent intent = new Intent(context, DeviceWidgetManageService.class);
					ServiceStarter.startService(context, intent);
				}
			}else if (type==1){
				if (isServiceRunning(context, "com.zenlavex.homemate.common.appwidget.app.SceneWidgetManageService")) {
					WidgetUpdateEvent widgetUpdateEvent = new WidgetUpdateEvent(pos,type);
					EventBus.getDefault().post(widgetUpdateEvent);
				}else {
					Intent intent = new Intent(context, SceneWidgetManageService.class);
					ServiceStarter.startService(context, intent);
				}
			}else if (type==3||type==4){
				if (isServiceRunning(context, "com.zenlavex.homemate.common.appwidget.app.SecurityWidgetManageService")) {
					WidgetUpdateEvent widgetUpdateEvent = new WidgetUpdateEvent(pos,type);
					EventBus.getDefault().post(widgetUpdateEvent);
				}else {
					Intent intent = new Intent(context, SecurityWidgetManageService.class);
					ServiceStarter.startService(context, intent);
				}
			}
		} else {
			// A logged-out user gets the app opened so they can sign in, rather than having the
			// click acted on.
			openLaunchActivity(context);
		}
	}

	public static void openLaunchActivity(Context context) {
		Intent intent = new Intent(context, LaunchActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	/**
	 * Same as openLaunchActivity, but adds a "tab" int extra for LaunchActivity to read.
	 */
	public static void openLaunchActivityTab(Context context,int tab) {
		Intent intent = new Intent(context, LaunchActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("tab",tab);
		context.startActivity(intent);
	}



	/**
	 * Resolves an activity class name for the device and starts it with the device attached. A
	 * null device or an empty device id does nothing, and an empty resolved class name only logs
	 * an error.
	 */
	public static void openDeviceView(Context context, Device device){
		if (device != null && !StringUtil2.isEmpty(device.getDeviceId())) {
			String cls = "";
			// For device type 14 the choice goes through the camera record looked up by uid. A
			// type for which VelravikCameraUtil.isSpecialDeviceType is true picks the Velravik
			// video screen, and types -1, 1 or 2 pick YsCameraActivity. A missing record or any
			// other type falls back to CameraActivity.
			if(device.getDeviceType() == 14) {
				CameraInfo info = new CameraInfoDao().findByUid(device.getUid());
				if(info != null && VelravikCameraUtil.isSpecialDeviceType(info.getType())) {
					cls = VelravikDeviceVideoActivity.class.getName();
				} else if(info != null && (info.getType() == -1 || info.getType() == 1 || info.getType() == 2)) {
					cls = YsCameraActivity.class.getName();
				} else {
					cls = CameraActivity.class.getName();
				}
			} else if(DeviceTypeChecker.isSpecialDevice(device)) {
				if (DeviceTypeChecker.isType107Device(device)) {
					cls = SmartLockActivity.class.getName();
				} else {
					cls = LockRecordActivity.class.getName();
				}
			} else if(DeviceTypeChecker.isModel32bedeSpecial(device)) {
				// When isModel32bedeType34Or42 is false the RF control screen opens; otherwise the
				// generic DeviceIconUtil mapping is used, as in the final branch.
				if(!DeviceTypeChecker.isModel32bedeType34Or42(device)) {
					cls = RfControlActivity.class.getName();
				} else {
					cls = DeviceIconUtil.getDeviceActivityName(device);
				}
			} else {
				cls = DeviceIconUtil.getDeviceActivityName(device);
			}

			if (!StringUtil2.isEmpty(cls)) {
				Intent intent = new Intent();
				intent.setClassName(context, cls);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// putExtra only compiles here if Device is Serializable or Parcelable; the two
				// boolean extras mark the start as coming from a widget click.
				intent.putExtra("device", device);
				intent.putExtra("is_home_click", true);
				intent.putExtra("is_widget_click", true);
				context.startActivity(intent);
			}else {
				AppLogger.getDeviceLogger().error("Could not found device view by " + device);
			}
		}
	}
}
