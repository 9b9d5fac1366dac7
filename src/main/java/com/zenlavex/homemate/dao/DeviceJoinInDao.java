/*
 * Stores deviceJoinIn rows for one shared instance and stamps each saved record with the last
 * logged-in user name from UserPrefs before the row is replaced. Rows are mapped to DeviceJoinIn
 * objects by readDeviceJoinIn and back by toDeviceJoinInValues, which BaseDao's generic query and
 * save helpers call.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.DeviceJoinIn;
import com.zenlavex.homemate.prefs.UserPrefs;

/**
 * 新设备入网表
 */

public class DeviceJoinInDao extends BaseDao<DeviceJoinIn> {

    private static DeviceJoinInDao instance = new DeviceJoinInDao();

    public static DeviceJoinInDao getInstance() {
        return instance;
    }

    private DeviceJoinInDao() {
        tableName = "deviceJoinIn";
    }

    @Override
    public DeviceJoinIn fromCursor(Cursor cursor) {
        return readDeviceJoinIn(cursor);
    }

    @Override
    public void saveEntity(DeviceJoinIn entity) {
        // Batch saves through saveAll also pass through here, so they get the user name stamp too.
        replaceDeviceJoinIn(entity);
    }

    @Override
    public ContentValues toContentValues(DeviceJoinIn entity) {
        return toDeviceJoinInValues(entity);
    }

    /**
     * 添加一条deviceJoinIn记录
     *
     * @param deviceJoinIn
     */
    public void saveDeviceJoinIn(DeviceJoinIn deviceJoinIn) {
        replaceDeviceJoinIn(deviceJoinIn);
    }

    /**
     * 以最后登录的用户名保存一条deviceJoinIn记录
     *
     * @param deviceJoinIn
     */
    public void replaceDeviceJoinIn(DeviceJoinIn deviceJoinIn) {
        // Overwrites userName on the caller's own object, reading through mContext; this runs
        // before replace2, so the row is built from the stamped object.
        deviceJoinIn.setUserName(UserPrefs.getLastLoginUserName(mContext));
        replace2(deviceJoinIn);
    }

    /**
     * 传入一个新设备入网的实体类,返回一个ContentValues
     *
     * @param mDeviceJoinIn
     */
    public ContentValues toDeviceJoinInValues(DeviceJoinIn mDeviceJoinIn) {
        // Starts from toCommonValues, then adds the join fields, each put even when its value is
        // null.
        ContentValues values = toCommonValues(mDeviceJoinIn);
        values.put("joinInId", mDeviceJoinIn.getJoinInId());
        values.put("extAddr", mDeviceJoinIn.getExtAddr());
        values.put("capabilities", mDeviceJoinIn.getCapabilities());
        values.put("activeType", mDeviceJoinIn.getActiveType());
        values.put("endpointNum", mDeviceJoinIn.getEndpointNum());
        values.put("actualNum", mDeviceJoinIn.getActualNum());
        return values;
    }

    /**
     * 通过一个Cursor读新设备入网的实体类
     *
     * @param cursor Cursor对象
     */
    public DeviceJoinIn readDeviceJoinIn(Cursor cursor) {
        DeviceJoinIn deviceJoinIn = new DeviceJoinIn();
        readCommonFields(cursor, deviceJoinIn);
        deviceJoinIn.setJoinInId(cursor.getString(cursor.getColumnIndex("joinInId")));
        deviceJoinIn.setExtAddr(cursor.getString(cursor.getColumnIndex("extAddr")));
        deviceJoinIn.setCapabilities(cursor.getInt(cursor.getColumnIndex("capabilities")));
        deviceJoinIn.setActiveType(cursor.getInt(cursor.getColumnIndex("activeType")));
        deviceJoinIn.setEndpointNum(cursor.getInt(cursor.getColumnIndex("endpointNum")));
        deviceJoinIn.setActualNum(cursor.getInt(cursor.getColumnIndex("actualNum")));
        return deviceJoinIn;
    }
}
