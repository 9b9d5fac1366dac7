/*
 * Caches hourly sensor statistics (average, max and min per time) in the sensorAverageData table,
 * grouped by family, uid, device and data type. saveHourData replaces a whole group inside one
 * transaction under VicenterDatabaseHelper.transactionLock, and both readers take the same lock.
 * Values go out through toContentValues and come back through toSensorHourData, which together
 * keep -1 as the stored marker for a missing average. Unlike the other DAOs it extends
 * DatabaseDao, and its rows carry no common columns.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.SensorHourData;
import com.zenlavex.homemate.data.VicenterDatabaseHelper;
import com.zenlavex.homemate.util.AppLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * 传感器平均数
 */
public class SensorHourDataDao extends DatabaseDao {

    public SensorHourDataDao() {
        tableName = "sensorAverageData";
    }

    /**
     * 保存小时数据
     *
     * @param familyId
     * @param userId
     * @param dataType
     * @param deviceId
     * @param datas
     * @return
     */
    public long saveHourData(String familyId, String userId, String dataType,
                             String deviceId, List<SensorHourData> datas) {
        long time = 0;
        // A null or empty list deletes nothing, so the stored group stays as it was; only a
        // non-empty list replaces it.
        if (datas != null && !datas.isEmpty()) {
            synchronized (VicenterDatabaseHelper.transactionLock) {
                try {
                    database.beginTransaction();
                    // Old rows are replaced per family, uid, dataType and device. The uid column is
                    // matched against userId. The delete shares the lock and the transaction with the
                    // inserts, so a reader never sees the set emptied and a failed save keeps the old data.
                    database.execSQL("delete from " + tableName + " where familyId=? " +
                            "and uid=? and dataType = ? and deviceId= ? ", new String[]{familyId, userId, dataType, deviceId});
                    // Each row is inserted with the familyId, uid, deviceId and dataType of its
                    // own element, not the method arguments, so new rows land in the deleted group
                    // only when they carry the same values.
                    for (int i = 0, size = datas.size(); i < size; i++) {
                        SensorHourData hourPM25 = datas.get(i);
                        database.insert(tableName, null, toContentValues(hourPM25));
                        VicenterDatabaseHelper.closeCursor((Cursor) null);
                    }
                    // The exception is logged and not rethrown to the caller.
                    database.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                    AppLogger.getCommDebugLogger().logException(e);
                } finally {
                    database.endTransaction();
                }
            }
        }
        return time;
    }

    /**
     * 获得小时数据
     *
     * @param familyId
     * @param deviceId
     * @return
     */
    public List<SensorHourData> getHourData(String familyId, String deviceId, int dataTye) {
        // The read holds transactionLock, so it waits for a running saveHourData. With no ORDER
        // BY, rows come in SQLite's own order, and dataType is bound as the text form of the int,
        // so 3 becomes "3". On a failure the rows read so far are returned.
        synchronized (VicenterDatabaseHelper.transactionLock) {
            List<SensorHourData> datas = new ArrayList<SensorHourData>();//存放历史数据
            String query = "select * from " + tableName + " where familyId = ? and " +
                    "deviceId = ? and dataType = ?";
            Cursor cursor = null;
            try {
                cursor = database.rawQuery(query, new String[]{familyId, deviceId, "" + dataTye});
                while (cursor.moveToNext()) {
                    SensorHourData data = toSensorHourData(cursor);
                    datas.add(data);
                }
            } catch (Exception e) {
                e.printStackTrace();
                AppLogger.getCommDebugLogger().logException(e);
            } finally {
                VicenterDatabaseHelper.closeCursor(cursor);
            }
            return datas;
        }
    }

    /**
     * 获得小时数据 以时间降序排列
     *
     * @param familyId
     * @param deviceId
     * @return
     */
    public List<SensorHourData> getHourDataDesc(String familyId, String deviceId, int dataTye) {
        synchronized (VicenterDatabaseHelper.transactionLock) {
            List<SensorHourData> datas = new ArrayList<SensorHourData>();//存放历史数据
            String query = "select * from " + tableName + " where familyId = ? and " +
                    "deviceId = ? and dataType = ? order by time desc";
            Cursor cursor = null;
            try {
                cursor = database.rawQuery(query, new String[]{familyId, deviceId, "" + dataTye});
                while (cursor.moveToNext()) {
                    SensorHourData data = toSensorHourData(cursor);
                    datas.add(data);
                }
            } catch (Exception e) {
                e.printStackTrace();
                AppLogger.getCommDebugLogger().logException(e);
            } finally {
                VicenterDatabaseHelper.closeCursor(cursor);
            }
            return datas;
        }
    }

    public ContentValues toContentValues(SensorHourData hourPM25) {
        ContentValues values = new ContentValues();
        values.put("familyId", hourPM25.getFamilyId());
        values.put("uid", hourPM25.getUid());
        values.put("deviceId", hourPM25.getDeviceId());
        values.put("dataType", hourPM25.getDataType());
        // A null average is stored as -1, so the column always holds a number; toSensorHourData
        // turns -1 back into null.
        values.put("average", hourPM25.getAverage() == null ? -1 : hourPM25.getAverage());
        values.put("max", hourPM25.getMax());
        values.put("min", hourPM25.getMin());
        values.put("time", hourPM25.getTime());
        return values;
    }

    public SensorHourData toSensorHourData(Cursor cursor) {
        SensorHourData hourPM25 = new SensorHourData();
        String familyId = cursor.getString(cursor.getColumnIndex("familyId"));
        String uid = cursor.getString(cursor.getColumnIndex("uid"));
        String deviceId = cursor.getString(cursor.getColumnIndex("deviceId"));
        String dataType = cursor.getString(cursor.getColumnIndex("dataType"));
        Float average = cursor.getFloat(cursor.getColumnIndex("average"));
        String time = cursor.getString(cursor.getColumnIndex("time"));
        Float max = cursor.getFloat(cursor.getColumnIndex("max"));
        Float min = cursor.getFloat(cursor.getColumnIndex("min"));
        hourPM25.setFamilyId(familyId);
        hourPM25.setUid(uid);
        hourPM25.setDeviceId(deviceId);
        hourPM25.setDataType(dataType);
        // The -1 marker is reversed here: a stored -1 reads back as null, so a real average of
        // exactly -1 is also read as null. Cursor.getFloat returns a primitive that is boxed here,
        // so the comparison is numeric.
        hourPM25.setAverage(average == -1 ? null : average);
        hourPM25.setMax(max);
        hourPM25.setMin(min);
        hourPM25.setTime(time);
        return hourPM25;
    }
}
