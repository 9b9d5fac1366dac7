/*
 * Stores a report time per uid and device id in the HOMEMATE_DEVICE_SPF_NAME file, with a separate
 * value for phone reports. The two kinds differ only in key prefix, so writing one never
 * overwrites the other. It also maps a device id to an IR device id. That mapping lives in
 * PrefsHelper's shared file rather than the device file.
 */
package com.zenlavex.homemate.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.StringUtil2;

/**
 * 设备状态最后上报时间
 */
public class DeviceStatusPrefs {


    private final static String TAG = DeviceStatusPrefs.class.getSimpleName();

    /**
     * Both ids must be non-empty and the app context present; otherwise the call is silently
     * ignored. Any exception from the preferences write is logged and swallowed, so the caller
     * never sees a failure.
     */
    public static void setStatusReportTime(String uid, String deviceId, final long reportTime) {
        Context context = ViHomeApplication.getAppContext();
        if (context != null && !StringUtil2.isEmpty(uid) && !StringUtil2.isEmpty(deviceId)) {
            try {
                SharedPreferences.Editor editor = context.getSharedPreferences(
                        "HOMEMATE_DEVICE_SPF_NAME", Context.MODE_PRIVATE).edit();
                editor.putLong(reportKey(uid, deviceId), reportTime);
                editor.commit();
            } catch (Exception e) {
                e.printStackTrace();
                AppLogger.getCommDebugLogger().logException(e);
            }
        }
    }

    /**
     * Same rules as setStatusReportTime, except that rejected input is logged together with the
     * context and both ids.
     */
    public static void setPhoneStatusReportTime(String uid, final String deviceId, final long reportTime) {
        Context context = ViHomeApplication.getAppContext();
        if (context != null && !StringUtil2.isEmpty(uid) && !StringUtil2.isEmpty(deviceId)) {
            try {
                SharedPreferences.Editor editor = context.getSharedPreferences(
                        "HOMEMATE_DEVICE_SPF_NAME", Context.MODE_PRIVATE).edit();
                editor.putLong(phoneReportKey(uid, deviceId), reportTime);
                editor.commit();
            } catch (Exception e) {
                e.printStackTrace();
                AppLogger.getCommDebugLogger().logException(e);
            }
        } else {
            AppLogger.getCommLogger().error(context + ",uid:" + uid + ",deviceId:" + deviceId);
        }
    }


    private static String reportKey(String uid, String deviceId) {
        // The key is the prefix followed directly by uid and device id, e.g. uid "u1" and device
        // "d1" give "DEVICESTATUS_REPORTu1d1".
        return "DEVICESTATUS_REPORT" + uid + deviceId;
    }

    private static String phoneReportKey(String uid, String deviceId) {
        return "DEVICESTATUS_REPORT_PHONE" + uid + deviceId;
    }

    public static void setIrData(String deviceId, String irDeviceId) {
        // An empty device id is ignored. The IR device id itself may be null or empty.
        if (!TextUtils.isEmpty(deviceId)) {
            PrefsHelper.setString(PrefsHelper.buildKey(deviceId, "irDeviceId"), irDeviceId);
        }
    }


    /**
     * Returns an empty string for an empty device id, and null when a valid id has no stored
     * mapping.
     */
    public static String getIrData(String deviceId) {
        return !TextUtils.isEmpty(deviceId) ? PrefsHelper.getString2(
                PrefsHelper.buildKey(deviceId, "irDeviceId")) : "";
    }
}
