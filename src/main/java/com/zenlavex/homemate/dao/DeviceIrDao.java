/*
 * Maps rows of the deviceIr table to DeviceIr objects and back for one shared instance, and offers
 * lookups by deviceIrId or by the pair of deviceId and command. Reads go through BaseDao's locked
 * query helpers; saves use replace2, updates use saveOrUpdate or update2, and deletes remove rows
 * outright.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.DeviceIr;

import java.util.List;

/**
 * 红外数据表
 */

public class DeviceIrDao extends BaseDao<DeviceIr> {
    /**
     * Created when the class loads, so the inherited mContext is captured at that moment.
     */
    private static DeviceIrDao instance = new DeviceIrDao();

    @Override
    public DeviceIr fromCursor(Cursor cursor) {
        return readDeviceIr(cursor);
    }

    @Override
    public void saveEntity(DeviceIr entity) {
        saveDeviceIr(entity);
    }

    @Override
    public ContentValues toContentValues(DeviceIr entity) {
        return toDeviceIrValues(entity);
    }


    public static DeviceIrDao getInstance() {
        return instance;
    }

    private DeviceIrDao() {
        // Every inherited query and write uses this table name.
        tableName = "deviceIr";
    }


    /**
     * 通过本地命令Id和设备Id查询本次命令的Ir实体类
     *
     * @param deviceId 设备Id
     * @param ccId     本地命令Id
     */
    public DeviceIr findByDeviceAndCommand(final String deviceId, final String ccId) {
        // The pair of deviceId and command selects the row; if several match, queryOne returns the
        // first.
        String where = String.format("%s=? and %s=?", "deviceId", "command");
        return queryOne(where, new String[]{deviceId, ccId});
    }


    /**
     * 根据命令Id和设备Id获取keyName
     *
     * @param deviceId 设备Id
     * @param command  本地命令Id
     */
    public String getKeyName(final String deviceId, final String command) {
        String where = String.format("%s=? and %s=?", "deviceId", "command");
        // Returns null when no row matches or keyName is NULL.
        return queryString("keyName", where, new String[]{deviceId, command});
    }

    /**
     * 查询红外表,通过红外命令的本地Id
     *
     * @param deviceIrId 红外命令的本地Id
     */
    public DeviceIr findById(final String deviceIrId) {
        String where = String.format("%s=? ", "deviceIrId");
        return queryOne(where, new String[]{deviceIrId});
    }

    /**
     * 通过设备Id,查询网关对应的红外遥控的红外命令
     * 根据sequence和command从小到大排序
     *
     * @param deviceId 入网的设备Id
     */
    public List<DeviceIr> listByDeviceId(final String deviceId) {
        // The ordering travels inside the where string. Example: rows with (sequence, command) of
        // (2, b), (1, c) and (1, a) come back in the order (1, a), (1, c), (2, b).
        String where = String.format("%s=? order by %s asc, %s asc", "deviceId",
                "sequence", "command");
        return queryList(where, new String[]{deviceId});
    }

    /**
     * 通过红外命令的Id,删除网关的红外命令
     *
     * @param deviceIrId 红外命令的Id
     */
    public void deleteById(final String deviceIrId) {
        final String where = String.format("%s=? ", "deviceIrId");
        // Removes the row instead of marking it deleted.
        deleteWhere(where, new String[]{deviceIrId});
    }


    /**
     * 保存红外命令表的的实体类
     *
     * @param deviceIr 红外命令的实体类
     */
    public void saveDeviceIr(DeviceIr deviceIr) {
        // replace2 swaps in a whole new row, so any column left out of toDeviceIrValues falls back
        // to its default.
        replace2(deviceIr);
    }

    /**
     * 保存或者更新红外命令表
     *
     * @param deviceIr 红外命令实体类
     */
    public void updateDeviceIr(DeviceIr deviceIr) {
        String where = String.format("%s=? ", "deviceIrId");
        // Keyed on deviceIrId; an entity with delFlag 1 deletes the existing row, and otherwise
        // the row is updated, or inserted if missing.
        saveOrUpdate(deviceIr, where, new String[]{deviceIr.getDeviceIrId()});
    }

    /**
     * 更新红外命令表的执行顺序
     *
     * @param deviceIrId 红外命令的Id
     * @param sequence   执行顺序的值
     */
    public void updateSequence(String deviceIrId, String sequence) {
        String where = String.format("%s= ?", "deviceIrId");
        String[] whereArgs = new String[]{deviceIrId};
        ContentValues values = new ContentValues();
        // Only the sequence column changes, and the string is stored as given.
        values.put("sequence", sequence);
        update2(values, where, whereArgs);
    }

    /**
     * 传入一个红外命令的实体类,返回一个ContentValues
     *
     * @param deviceIr 红外命令的实体类
     */
    public ContentValues toDeviceIrValues(DeviceIr deviceIr) {
        ContentValues values = toCommonValues(deviceIr);
        values.put("deviceIrId", deviceIr.getDeviceIrId());
        values.put("deviceId", deviceIr.getDeviceId());
        values.put("command", deviceIr.getCommand());
        // A null keyName is left out, so an update keeps the stored name, while replace2 leaves
        // the column at its default.
        if (deviceIr.getKeyName() != null) {
            values.put("keyName", deviceIr.getKeyName());
        }
        values.put("deviceAddress", deviceIr.getDeviceAddress());
        values.put("length", deviceIr.getLength());
        values.put("ir", deviceIr.getIr());
        values.put("sequence", deviceIr.getSequence());
        return values;
    }

    /**
     * 通过一个Cursor读取红外命令的实体类
     *
     * @param cursor Cursor对象
     */
    public DeviceIr readDeviceIr(Cursor cursor) {
        DeviceIr deviceIr = new DeviceIr();
        readCommonFields(cursor, deviceIr);
        deviceIr.setDeviceIrId(cursor.getString(cursor.getColumnIndex("deviceIrId")));
        deviceIr.setCommand(cursor.getString(cursor.getColumnIndex("command")));
        // The ir payload is stored as a blob and read back as raw bytes.
        deviceIr.setIr(cursor.getBlob(cursor.getColumnIndex("ir")));
        deviceIr.setDeviceId(cursor.getString(cursor.getColumnIndex("deviceId")));
        deviceIr.setDeviceAddress(cursor.getString(cursor.getColumnIndex("deviceAddress")));
        deviceIr.setLength(cursor.getInt(cursor.getColumnIndex("length")));
        deviceIr.setKeyName(cursor.getString(cursor.getColumnIndex("keyName")));
        deviceIr.setSequence(cursor.getInt(cursor.getColumnIndex("sequence")));
        return deviceIr;
    }
}
