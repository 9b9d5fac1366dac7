/*
 * Builds intents by class name for device pages: control or settings pages, action pickers for
 * timers and scenes, lock authorisation, IR learning and login. The device always travels in the
 * "device" extra, and action pickers return their result to the calling activity through
 * requestCode. getActionActivity chooses a picker in a fixed order: the device's own picker first,
 * then alarm hosts, then lights, floor heating, and a switch page for everything else. Class names
 * are plain strings, so a renamed activity fails only when it is started.
 */
package com.zenlavex.homemate.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.zenlavex.homemate.bo.AuthUnlockData;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.CameraInfo;
import com.zenlavex.homemate.dao.CameraInfoDao;
import com.zenlavex.homemate.device.velravik.VelravikCameraUtil;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.user.LoginActivity;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.core.devices.DeviceTypeChecker;

/**
 * 打开设备的设置、动作选择和红外学习页面，设备放在intent的"device"里
 */
public class DeviceSettingLauncher {
    private static final String CAMERA_VIDEO_ACTIVITY = "com.zenlavex.homemate.device.velravik.VelravikDeviceVideoActivity";
    private static final String YS_CAMERA_ACTIVITY = "com.zenlavex.homemate.device.ys.YsCameraActivity";
    private static final String IR_LEARN_PACKAGE = "com.zenlavex.homemate.device.infrared.irlearn.";
    private static final String AUTH_LOCK_ACTIVITY = "com.zenlavex.homemate.device.smartlock.Auth9113LockActivity";
    private static final String ACTION_PACKAGE = "com.zenlavex.homemate.device.action.";

    /**
     * 设备页面：有控制页面的设备打开控制页面（同桌面小部件和安防页面），其他打开设备设置；
     * 摄像头平台的摄像头（记录类型3、4、5）打开它的视频页面，萤石摄像头（记录类型-1、1、2）打开萤石页面（同桌面小部件）
     */
    public static void launch(Context context, Device device) {
        if (context == null || device == null) {
            AppLogger.getCommLogger().warn("launch()-context or device is null");
            return;
        }
        Intent intent = new Intent();
        // Camera records are looked up only for type 14. The record type then chooses between the
        // platform video page, the YS page and the normal control page, and the platform check is
        // tested first.
        CameraInfo cameraInfo = device.getDeviceType() == 14 ? new CameraInfoDao().findByUid(device.getUid()) : null;
        boolean platformCamera = cameraInfo != null && VelravikCameraUtil.isSpecialDeviceType(cameraInfo.getType());
        boolean ysCamera = cameraInfo != null && (cameraInfo.getType() == -1 || cameraInfo.getType() == 1 || cameraInfo.getType() == 2);
        intent.setClassName(context, platformCamera ? CAMERA_VIDEO_ACTIVITY : ysCamera ? YS_CAMERA_ACTIVITY : DeviceIconUtil.getDeviceActivityName(device));
        intent.putExtra("device", device);
        // Starting from a non-Activity context, such as the application, requires
        // FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 选择设备动作（定时、情景），结果以requestCode交回activity，动作在"action"里
     */
    public static void launch(Activity activity, int requestCode, int timingType, Device device, Action action) {
        if (activity == null || device == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClassName(activity, getActionActivity(device));
        intent.putExtra("device", device);
        intent.putExtra("action", action);
        intent.putExtra("timing_type", timingType);
        // The chosen action returns through onActivityResult with this requestCode.
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 门锁的临时授权页面，已有的授权放在"authUnlockData"里
     */
    public static void launchAuthSetting(Activity activity, AuthUnlockData authData, Device device) {
        if (activity == null || device == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClassName(activity, AUTH_LOCK_ACTIVITY);
        intent.putExtra("device", device);
        // The extra is left out entirely when there is no existing authorisation.
        if (authData != null) {
            intent.putExtra("authUnlockData", authData);
        }
        activity.startActivity(intent);
    }

    /**
     * 红外学习页面
     */
    public static void start(Activity activity, int mode, Device device) {
        if (activity == null || device == null) {
            return;
        }
        Intent intent = new Intent();
        // 电视、机顶盒遥控器有自己的学习页面
        intent.setClassName(activity, device.getDeviceType() == 6 ? IR_LEARN_PACKAGE + "TVIrLearnActivity"
                : device.getDeviceType() == 32 ? IR_LEARN_PACKAGE + "STBIrLearnActivity" : IR_LEARN_PACKAGE + "DeviceSetSelfRemoteIrLearnActivity");
        intent.putExtra("device", device);
        intent.putExtra("mode", mode);
        activity.startActivity(intent);
    }

    public static String getActionActivity(Device device) {
        // A device-specific picker always wins; the alarm-host check and the type switch run only
        // when getOwnActionActivity returns null.
        String ownActionActivity = getOwnActionActivity(device);
        if (ownActionActivity != null) {
            return ownActionActivity;
        }
        if (DeviceTypeChecker.getInstance().isAlarmHostDevice(device)) {
            return ACTION_PACKAGE + "AlarmHostActionActivity";
        }
        // These light types match getCategory's light category, and type 112 gets the
        // floor-heating picker.
        switch (device.getDeviceType()) {
            case 0:
            case 1:
            case 2:
            case 19:
            case 38:
                return ACTION_PACKAGE + "ActionLightActivity";
            case 112:
                return ACTION_PACKAGE + "FloorHeatActionActivity";
            default:
                return ACTION_PACKAGE + "ActionSwitchActivity";
        }
    }

    /**
     * 红外转发器遥控器选一个按键作动作：机顶盒遥控器(32，魔方和RF主机下的除外)、自定义遥控器(33)；其他设备为null
     */
    public static String getIrActionActivity(Device device) {
        // A type 32 device that fails this check falls through to the later checks in
        // getOwnActionActivity.
        if (device.getDeviceType() == 32 && !DeviceTypeChecker.isModel32bedeOrFfd(device)) {
            return ACTION_PACKAGE + "infrareddevice.ActionSTBControllerActivity";
        }
        return device.getDeviceType() == 33 ? ACTION_PACKAGE + "infrareddevice.ActionSelfRemoteActivity" : null;
    }

    /**
     * 有自己动作页面的设备：红外遥控器选按键，RF主机下的设备选开关，音乐播放器选歌曲，新风机选模式；其他设备为null（情景用开关页面）
     */
    public static String getOwnActionActivity(Device device) {
        // The order matters: the IR key picker is tried before the RF-hub model check, and both
        // come before the type 108 and music checks.
        String irActionActivity = getIrActionActivity(device);
        if (irActionActivity != null) {
            return irActionActivity;
        }
        if (DeviceTypeChecker.isModel32bedeNotType67(device)) {
            return "com.zenlavex.homemate.device.rfhub.SelectActionActivity";
        }
        if (device.getDeviceType() == 108) {
            return ACTION_PACKAGE + "XinFengActionActivity";
        }
        return DeviceTypeChecker.getInstance().isType57Device(device) ? "com.zenlavex.homemate.device.HopeMusic.widget.BindSongListActivity" : null;
    }

    /**
     * 页面是否在前台最上层
     */
    public static boolean isActivityForeground(BaseActivity activity) {
        // Requires the activity to be neither finishing nor destroyed and its class to be the top
        // activity according to AppUtils.isTopActivity.
        return activity != null && !activity.isFinishingOrDestroyed()
                && AppUtils.isTopActivity(activity, activity.getClass().getName());
    }

    /**
     * 打开登录页面，带上账号、来源和错误码（登录页面提示错误，12时清除保存的密码）
     */
    public static void launchActivity(BaseActivity activity, String userName, String source, int errorCode) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.putExtra("account", userName);
        intent.putExtra("toMainSource", source);
        intent.putExtra("errorCode", errorCode);
        activity.startActivity(intent);
    }
}
