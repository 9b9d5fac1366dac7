/*
 * Stores remote control device records in the kkDevice table and, when one is read, attaches its
 * infrared code list from IrDao. getByRidAndDevice first looks for a row that matches both rid and
 * deviceId. If no such row exists, it falls back to IR codes stored under the device id alone and
 * builds a bare KKDevice only to carry them. Saving replaces the whole row through replace2.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.BaseBo;
import com.zenlavex.homemate.bo.KKDevice;
import com.zenlavex.homemate.bo.KKIr;

import java.util.List;

/**
 * 万能遥控器
 */
public class KKDeviceDao extends BaseDao {
    private static KKDeviceDao instance = new KKDeviceDao();

    public static KKDeviceDao getInstance() {
        return instance;
    }

    private KKDeviceDao() {
        tableName = "kkDevice";
    }


    @Override
    public ContentValues toContentValues(BaseBo baseBo) {
        return toValues((KKDevice) baseBo);
    }

    @Override
    public BaseBo fromCursor(Cursor cursor) {
        return toKKDevice(cursor);
    }

    @Override
    public void saveEntity(BaseBo baseBo) {
        saveDevice((KKDevice) baseBo);
    }

    /**
     * @param rid      遥控器编号
     */
    public KKDevice getByRidAndDevice(String rid, String ridAndDeviceId) {
        // The second argument is bound to the deviceId column, alongside the rid.
        KKDevice kkDevice = (KKDevice) super.queryOne(String.format("%s=? and %s=?", "rid", "deviceId")
                , new String[]{rid, ridAndDeviceId});
        // With no kkDevice row, IR codes listed under the device id still give a result; a null or
        // empty list leaves kkDevice null, and the method returns null.
        if (kkDevice == null) {
            //兼容两个种查询方式
            List<KKIr> kkIrList = IrDao.getInstance().listByDeviceId(ridAndDeviceId);
            if (kkIrList != null && kkIrList.size() > 0) {
                kkDevice = new KKDevice();
                kkDevice.setKkIrList(kkIrList);
            }
        } else {
            // Uses the rid read from the stored row to narrow the IR codes to this remote and
            // device.
            List<KKIr> kkIrList = IrDao.getInstance().listByRidAndDeviceId(kkDevice.getRid(), ridAndDeviceId);
            kkDevice.setKkIrList(kkIrList);
        }
        return kkDevice;
    }

    public void saveDevice(KKDevice kkDevice) {
        super.replace2(kkDevice);
    }


    /**
     * rid and type are read back with getInt in toKKDevice, so they round-trip as integers.
     */
    public ContentValues toValues(KKDevice kkDevice) {
        ContentValues values = toCommonValues(kkDevice);
        values.put("rid", kkDevice.getRid());
        values.put("type", kkDevice.getType());
        values.put("freq", kkDevice.getFreq());
        values.put("exts", kkDevice.getExts());
        values.put("deviceId", kkDevice.getDeviceId());
        return values;
    }

    public KKDevice toKKDevice(Cursor cursor) {
        KKDevice kkDevice = new KKDevice();
        readCommonFields(cursor, kkDevice);
        kkDevice.setRid(cursor.getInt(cursor.getColumnIndex("rid")));
        kkDevice.setFreq(cursor.getInt(cursor.getColumnIndex("freq")));
        kkDevice.setExts(cursor.getString(cursor.getColumnIndex("exts")));
        kkDevice.setType(cursor.getInt(cursor.getColumnIndex("type")));
        kkDevice.setDeviceId(cursor.getString(cursor.getColumnIndex("deviceId")));
        return kkDevice;
    }

    public void saveKkDevice(KKDevice kkDevice) {
        saveDevice(kkDevice);
    }
}
