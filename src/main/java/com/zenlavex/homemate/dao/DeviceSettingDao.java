/*
 * Reads and writes per-device parameters in the deviceSetting table, where each row holds one
 * paramId with a typed value for one deviceId. One eagerly created instance is shared through
 * getInstance. Lookups go through findBySettingAndParam, which orders matches newest updateTime
 * first. The typed getters parse the stored paramValue as an int and fall back to a fixed default
 * when no row is found. Writes go through saveSetting, which passes the paramId and deviceId pair
 * to saveOrUpdate, and the fromCursor, saveEntity and toContentValues overrides route generic
 * base-class work to readSetting, saveSetting and toValues.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.BaseBo;
import com.zenlavex.homemate.bo.DeviceSetting;
import com.zenlavex.homemate.core.devices.DeviceTypeChecker;
import com.zenlavex.homemate.util.AppLogger;

import java.util.List;

public class DeviceSettingDao extends BaseDao {

    private static DeviceSettingDao instance = new DeviceSettingDao();


    private DeviceSettingDao() {
        tableName = "deviceSetting";
    }

    public static DeviceSettingDao getInstance() {
        return instance;
    }

    public DeviceSetting findBySettingAndParam(String deviceId, String paramId) {
        // The ORDER BY is appended to the where text, so when one device and param have several
        // rows, the most recently updated one comes first in the result queryOne receives.
        String where = String.format("%s=? and %s=? order by %s desc", "deviceId", "paramId", "updateTime");
        String[] args = new String[]{deviceId, paramId};
        return (DeviceSetting) super.queryOne(where, args);
    }

    @Override
    public BaseBo fromCursor(Cursor cursor) {
        return readSetting(cursor);
    }

    @Override
    public void saveEntity(BaseBo baseBo) {
        saveSetting((DeviceSetting) baseBo);
    }

    public DeviceSetting readSetting(Cursor cursor) {
        DeviceSetting deviceSetting = new DeviceSetting();
        readCommonFields(cursor, deviceSetting);
        String deviceId = cursor.getString(cursor.getColumnIndex("deviceId"));
        String paramId = cursor.getString(cursor.getColumnIndex("paramId"));
        int paramType = cursor.getInt(cursor.getColumnIndex("paramType"));
        String paramValue = cursor.getString(cursor.getColumnIndex("paramValue"));
        deviceSetting.setDeviceId(deviceId);
        deviceSetting.setParamId(paramId);
        deviceSetting.setParamType(paramType);
        deviceSetting.setParamValue(paramValue);
        return deviceSetting;
    }

    /**
     * Returns 1 when uid is null or no media_type row exists. A stored value that is not a decimal
     * integer makes Integer.parseInt throw NumberFormatException to the caller.
     */
    public int getMediaType(String uid) {
        int result = 1;
        if (uid != null) {
            DeviceSetting deviceSetting = findBySettingAndParam(uid, "media_type");
            if (deviceSetting != null) {
                result = Integer.parseInt(deviceSetting.getParamValue());
            }
        }
        return result;
    }

    public int getKeepTime(String uid) {
        int result = 5; //默认5
        if (uid != null) {
            // Same lookup-and-parse steps as getMediaType, using the keep_time param.
            DeviceSetting deviceSetting = findBySettingAndParam(uid, "keep_time");
            if (deviceSetting != null) {
                result = Integer.parseInt(deviceSetting.getParamValue());
            }
        }
        return result;
    }

    public int getVolume(String uid) {
        int result = 80; //默认80
        if (uid != null) {
            // Same lookup-and-parse steps as getMediaType, using the volume param.
            DeviceSetting deviceSetting = findBySettingAndParam(uid, "volume");
            if (deviceSetting != null) {
                result = Integer.parseInt(deviceSetting.getParamValue());
            }
        }
        return result;
    }

    /**
     * 查询开关的延迟时间
     *
     * @param deviceId 设备id
     * @return 延迟时间（level_delay_time的值乘以10），默认返回0
     */
    public int getLevelDelayMs(String deviceId) {
        int delayMs = 0;
        // Only uids accepted by DeviceTypeChecker.isE1b7Uid are looked up; every other id gets 0.
        if (deviceId != null && DeviceTypeChecker.isE1b7Uid(deviceId)) {
            DeviceSetting deviceSetting = findBySettingAndParam(deviceId, "level_delay_enable");
            // The delay time is read only when a level_delay_enable row exists and isEnable() is
            // true. For example, a stored level_delay_time of "15" gives 150.
            if (deviceSetting != null && deviceSetting.isEnable()) {
                deviceSetting = DeviceSettingDao.getInstance().findBySettingAndParam(deviceId, "level_delay_time");
                if (deviceSetting != null) {
                    delayMs = Integer.parseInt(deviceSetting.getParamValue()) * 10;
                }
            }
        }
        return delayMs;
    }

    public int getPanelType(String deviceId) {
        // Unlike the other getters, this one does not check deviceId for null. With no panel_type
        // row the result is 0.
        DeviceSetting deviceSetting = findBySettingAndParam(deviceId, "panel_type");
        int panelType = 0;
        if (deviceSetting != null) {
            panelType = Integer.parseInt(deviceSetting.getParamValue());
        }
        return panelType;
    }

    public List<DeviceSetting> findAllByParamId(String paramId) {
        // Returns this param's rows across all devices, newest updateTime first.
        String where = String.format("%s=?  order by %s desc", "paramId", "updateTime");
        String[] args = new String[]{paramId};
        return queryList(where, args);
    }


    public void saveSetting(DeviceSetting deviceSetting) {
        // The paramId and deviceId pair is the where clause saveOrUpdate uses to find an existing
        // row for this setting.
        String where = String.format("%s=? and %s=?", "paramId", "deviceId");
        String[] args = new String[]{deviceSetting.getParamId(), deviceSetting.getDeviceId()};
        AppLogger.getDevLoggerK().info("insertData:" + deviceSetting);
        super.saveOrUpdate(deviceSetting, where, args);
    }

    public ContentValues toValues(DeviceSetting deviceSetting) {
        // Starts from the base-class common values and adds the four setting columns.
        ContentValues values = toCommonValues(deviceSetting);
        values.put("paramId", deviceSetting.getParamId());
        values.put("paramType", deviceSetting.getParamType());
        values.put("paramValue", deviceSetting.getParamValue());
        values.put("deviceId", deviceSetting.getDeviceId());
        return values;
    }

    @Override
    public ContentValues toContentValues(BaseBo baseBo) {
        return toValues((DeviceSetting) baseBo);
    }
}
