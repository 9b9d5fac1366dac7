/*
 * Stores BLE lock device info and a per-device user update timestamp. Device info is serialized to
 * JSON and kept in PrefsHelper's shared preferences file. Its key is built from the current user
 * id, the Bluetooth address and the suffix "info", so each signed-in user reads only their own
 * copy. The update timestamp is not kept in preferences at all. It is read from and written to the
 * database as a "userUpdateTime" setting of the latest device whose blueExtAddr matches.
 */
package com.zenlavex.homemate.prefs;

import android.text.TextUtils;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceSetting;
import com.zenlavex.homemate.bo.lock.response.BleQueryDeviceInfoResponse;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.DeviceSettingDao;
import com.zenlavex.homemate.json.JsonParser2;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ValueParser;

public class BleDevicePrefs extends PrefsHelper {
    /**
     * Returns null when the context is missing, the address is empty, nothing was stored, or the
     * stored string is empty. Otherwise the stored JSON is parsed back into a response object.
     */
    public static BleQueryDeviceInfoResponse getBleInfo(String blueExtAddr) {
        BleQueryDeviceInfoResponse bleQueryDeviceInfoResponse = null;
        if (context == null) {
            AppLogger.getCommDebugLogger().error("error.context = null");
        } else if (TextUtils.isEmpty(blueExtAddr)) {
            AppLogger.getCommDebugLogger().error("error.blueExtAddr = null");
        } else {
            String info = getString3(prefixedKey(blueExtAddr + "info"), "");
            if (!StringUtil2.isEmpty(info)) {
                bleQueryDeviceInfoResponse = JsonParser2.getInstance().fromJson3(info, BleQueryDeviceInfoResponse.class);
            }
        }
        return bleQueryDeviceInfoResponse;
    }

    public static void setBleInfo(String blueExtAddr, BleQueryDeviceInfoResponse bleQueryDeviceInfoResponse) {
        if (context == null) {
            AppLogger.getCommDebugLogger().error("error.context = null");
        } else if (TextUtils.isEmpty(blueExtAddr)) {
            AppLogger.getCommDebugLogger().error("error.blueExtAddr = null");
        } else {
            // The object is serialized as a whole, so a later call for the same address and user
            // replaces the earlier record.
            setString(prefixedKey(blueExtAddr + "info"), JsonParser2.getInstance().toJson2(bleQueryDeviceInfoResponse));
        }
    }


    public static long getUpdateTime(String bleAddr) {
        AppLogger.getDevLoggerK().info("getUpdateTime:" + bleAddr);
        long updateTime = 0;
        if (!StringUtil2.isEmpty(bleAddr)) {
            // If several device rows share this address, only the latest one is consulted. An
            // unknown or empty address yields 0.
            Device device = DeviceDao.getInstance().getLatestDevice("blueExtAddr", bleAddr);
            if (device != null) {
                DeviceSetting deviceSetting = DeviceSettingDao.getInstance().findBySettingAndParam(device.getDeviceId(), "userUpdateTime");
                if (deviceSetting != null) {
                    // The value is stored as text. A value that cannot be parsed as a long falls
                    // back to 0.
                    updateTime = ValueParser.toLong(deviceSetting.getParamValue(), 0);
                }
            }
        }
        return updateTime;
    }


    public static void setUpdateTime(String bleAddr, long updateTime) {
        AppLogger.getDevLoggerK().info("saveUpdateTime:" + bleAddr + ",timestamp:" + updateTime);
        if (!StringUtil2.isEmpty(bleAddr)) {
            Device device = DeviceDao.getInstance().getLatestDevice("blueExtAddr", bleAddr);
            if (device != null) {
                DeviceSetting deviceSetting = DeviceSettingDao.getInstance().findBySettingAndParam(device.getDeviceId(), "userUpdateTime");
                // When the device has no such setting yet, a new row is built for it and typed as
                // INT before the value is filled in.
                if (deviceSetting == null) {
                    deviceSetting = new DeviceSetting();
                    deviceSetting.setDeviceId(device.getDeviceId());
                    deviceSetting.setParamId("userUpdateTime");
                    deviceSetting.setParamType(DeviceSetting.ParmType.INT.ordinal());
                }
                // The timestamp is written as decimal text, e.g. 12345 becomes "12345", which
                // getUpdateTime parses back with ValueParser.
                deviceSetting.setParamValue(updateTime + "");
                AppLogger.getDevLoggerK().info("更新到数据库:" + deviceSetting);
                // Nothing is saved when the address is empty or no device row matches it.
                DeviceSettingDao.getInstance().saveSetting(deviceSetting);
            }
        }
    }
}
