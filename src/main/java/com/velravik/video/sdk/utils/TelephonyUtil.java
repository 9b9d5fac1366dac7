/*
 * Reads phone identifiers from TelephonyManager, Settings.Secure and Build. getDeviceId prefers
 * the telephony id and falls back to ANDROID_ID; the lint warnings are suppressed because the
 * permission failure is caught.
 */
package com.velravik.video.sdk.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/**
 * 手机标识与运营商信息
 */
public class TelephonyUtil {

    /**
     * 手机的设备号；无权限或取不到时用ANDROID_ID
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getDeviceId(Context context) {
        // A null context yields null before any system service is touched.
        if (context == null) {
            return null;
        }
        String deviceId = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                deviceId = tm.getDeviceId();
            }
        } catch (SecurityException e) {
            DanaLog.d("TelephonyUtil", "getDeviceId: " + e.getMessage());
        }
        // An empty as well as a null telephony id triggers the fallback, whose value can itself be
        // null.
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return deviceId;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getSimOperatorName(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Returns an empty string when the service is unavailable.
        return tm == null ? "" : tm.getSimOperatorName();
    }
}
