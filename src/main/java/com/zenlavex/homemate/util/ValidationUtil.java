/*
 * Checks device feature support and compares dotted version strings. isFeatureSupported classifies
 * the device by uid and model through DeviceTypeChecker. The isVersionNewerThan helpers lowercase
 * a version, strip its v letters and hand it to isVersionGreaterThan, which counts an equal
 * version as passing.
 */
package com.zenlavex.homemate.util;

import android.content.Context;
import android.text.TextUtils;

import com.zenlavex.homemate.core.devices.DeviceTypeChecker;

/**
 * @Description: 有效性检查
 */
public class ValidationUtil {

    /**
     * 判断功能是否支持
     *
     * @param context
     * @param uid
     * @return
     */
    public static boolean isFeatureSupported(Context context, String uid) {
        // The first matching branch wins. The two wifi-flag branches use the gateway software version as the
        // version string and the same threshold.
        DeviceTypeChecker deviceTypeChecker = DeviceTypeChecker.getInstance();
        String model = deviceTypeChecker.getModelByUid(uid);
        String deviceName = DeviceLinkUtil.getGatewaySoftwareVersion(uid);

        boolean featureSupported = false;
        if (deviceTypeChecker.isWifiFlagTwo(uid, model)) {
            featureSupported = isVersionGreaterThan(deviceName, "2.4.0.310");
        } else if (deviceTypeChecker.checkWifiFlagThree(uid, model)) {
            featureSupported = isVersionGreaterThan(deviceName, "2.4.0.310");
        } else if (DeviceTypeChecker.isMixpadHostModel(model) || DeviceTypeChecker.getInstance().isWifiFlagAnyOfFour(uid, model)) {
            featureSupported = true;
        }

        return featureSupported;
    }

    /**
     * 版本是否不低于1.1.7
     *
     * @param versionName 版本号
     * @return true不低于1.1.7，否则false
     */
    public static boolean isVersionNewerThan117(String versionName) {
        if (StringUtil2.isEmpty(versionName)) {
            return false;
        }
        versionName = versionName.toLowerCase();
        // isVersionGreaterThan rejects a leading "v", so it is removed; replace drops every v,
        // e.g. "V1.1.7" becomes "1.1.7".
        if (versionName.startsWith("v")) {
            versionName = versionName.replace("v", "");
        }
        return isVersionGreaterThan(versionName, "1.1.7");
    }

    /**
     * 版本是否不低于3.2.0.0
     *
     * @param versionName 版本号
     * @return true不低于3.2.0.0,false反之
     */
    public static boolean isVersionNewerThan3200(String versionName) {
        if (StringUtil2.isEmpty(versionName)) {
            return false;
        }
        versionName = versionName.toLowerCase();
        if (versionName.startsWith("v")) {
            versionName = versionName.replace("v", "");
        }
        return isVersionGreaterThan(versionName, "3.2.0.0");
    }

    /**
     * 版本是否不低于3.3
     *
     * @param versionName 版本号
     * @return true不低于3.3.0.0,false反之
     */
    public static boolean isVersionNewerThan3300(String versionName) {
        if (StringUtil2.isEmpty(versionName)) {
            return false;
        }
        versionName = versionName.toLowerCase();
        if (versionName.startsWith("v")) {
            versionName = versionName.replace("v", "");
        }
        return isVersionGreaterThan(versionName, "3.3.0.0");
    }

    /**
     * 版本是否不低于1.6.2.299
     *
     * @param versionName 版本号
     * @return true不低于1.6.2.299，否则false
     */
    public static boolean isVersionNewerThan16299(String versionName) {
        if (StringUtil2.isEmpty(versionName)) {
            return false;
        }
        versionName = versionName.toLowerCase();
        if (versionName.startsWith("v")) {
            versionName = versionName.replace("v", "");
        }
        return isVersionGreaterThan(versionName, "1.6.2.299");
    }

    /**
     * 版本号是否不低于targetVersion
     *
     * @item 1.1.7 1.1.8
     */
    public static boolean isVersionGreaterThan(String newVersion, String targetVersion) {
        // The leading-"v" rejection is why the wrapper methods strip the letter first.
        if (TextUtils.isEmpty(newVersion) || TextUtils.isEmpty(targetVersion) || newVersion.startsWith("v")) {
            return false;
        }
        // Segments compare as integers; a non-numeric one, e.g. "7-beta" from "1.1.7-beta", makes
        // Integer.parseInt throw NumberFormatException to the caller.
        String[] newVersionArray = newVersion.split("\\.");
        String[] targetVersionArray = targetVersion.split("\\.");
        int newLength = newVersionArray.length;
        int targetLength = targetVersionArray.length;
        int newV;
        int targetV;
        if (newLength >= targetLength) {
            for (int i = 0; i < targetLength; i++) {
                newV = Integer.parseInt(newVersionArray[i]);
                targetV = Integer.parseInt(targetVersionArray[i]);
                if (newV > targetV) {
                    return true;
                } else if (newV < targetV) {
                    return false;
                }
            }
            return true;
        } else {
            for (int i = 0; i < newLength; i++) {
                newV = Integer.parseInt(newVersionArray[i]);
                targetV = Integer.parseInt(targetVersionArray[i]);
                if (newV > targetV) {
                    return true;
                } else if (newV < targetV) {
                    return false;
                }
            }
            return false;
        }
    }

}
