/*
 * Stores and reads the latest sensor reading per device uid in the sensorDataLast table. Reads go
 * through getByUids, which builds an IN clause with one placeholder per uid, keeps only rows with
 * delFlag 0 and orders them newest timestamp first; getByUid wraps a single uid into that same
 * path. Writes go through saveEntity, which gives saveOrUpdate a uid match, while toContentValues
 * and fromCursor map the SensorData fields to and from columns of the same names.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.BaseBo;
import com.zenlavex.homemate.bo.SensorData;

public class SensorDataLastDao extends BaseDao {

    public SensorDataLastDao() {
        tableName = "sensorDataLast";
    }


    /**
     * 获取uid为参数的最新一条传感器数据
     *
     * @param uid 匹配uid.
     * @return 传感器数据, 如果没找到, 返回null.
     */
    public SensorData getByUid(String uid) {
        // Wraps the uid in a one-element array, so a null uid is not turned into a null result
        // here: it reaches getByUids as an element and is bound as the text "null".
        return getByUids(new String[]{uid});
    }

    /**
     * some device may return multi uid; returns the latest data among them
     *
     * @return SensorData, null if uids is null
     */
    public SensorData getByUids(String[] uids) {
        SensorData sensorData;
        if (uids == null) {
            sensorData = null;
        } else {
            // Collects one "?" per uid, separated by commas, for the IN list.
            StringBuilder uidStringBuilder = new StringBuilder();
            int length = uids.length;
            // args has one slot per uid plus a final slot for the delFlag value, so its length
            // must stay uids.length + 1 and match the placeholder count in the built SQL.
            String[] args = new String[length + 1];
            // Example: uids {"a","b"} builds "?,?" and args {"a","b","0"}, giving "uid in (?,?)
            // and delFlag =? order by timestamp desc". An empty array builds "uid in ()" with args
            // {"0"}.
            for (int i = 0; i < length; i++) {
                uidStringBuilder.append("?");
                args[i] = String.valueOf(uids[i]);
                if (i < length - 1) {
                    uidStringBuilder.append(",");
                }
            }
            // The last argument binds delFlag =?, so only rows with delFlag 0 are returned.
            args[length] = "0";
            // Descending timestamp order puts the newest reading across all given uids first.
            sensorData = (SensorData) super.queryOne(String.format("uid in (%s) and %s =? order by %s desc", uidStringBuilder.toString(),
                    "delFlag", "timestamp"), args,
            new boolean[0]);
        }
        return sensorData;
    }

    @Override
    public void saveEntity(BaseBo baseBo) {
        // uid is the only match key for saveOrUpdate, so a save for a uid targets the row already
        // stored under that uid.
        super.saveOrUpdate(baseBo, String.format("%s=? ", "uid"),
                new String[]{baseBo.getUid()});
    }

    @Override
    public ContentValues toContentValues(BaseBo baseBo) {
        ContentValues values = toCommonValues(baseBo);
        // Only a SensorData adds its own columns; any other BaseBo yields just the common values.
        if (baseBo instanceof SensorData) {
            SensorData sensorData = (SensorData) baseBo;
            values.put("sensorDataLastId", sensorData.getSensorDataLastId());
            values.put("uid", sensorData.getUid());
            values.put("deviceId", sensorData.getDeviceId());
            values.put("timestamp", sensorData.getTimestamp());
            values.put("batteryValue", sensorData.getBatteryValue());
            values.put("coConcentration", sensorData.getCoConcentration());
            values.put("hchoConcentration", sensorData.getHchoConcentration());
            values.put("temperature", sensorData.getTemperature());
            values.put("humidity", sensorData.getHumidity());
            values.put("alarmStatus", sensorData.getAlarmStatus());
        }
        return values;
    }

    @Override
    public BaseBo fromCursor(Cursor cursor) {
        SensorData sensorData = new SensorData();

        // Columns are looked up by name, so these names must stay equal to the keys written in
        // toContentValues.
        String sensorDataLastId = cursor.getString(cursor.getColumnIndex("sensorDataLastId"));
        String uid = cursor.getString(cursor.getColumnIndex("uid"));
        String deviceId = cursor.getString(cursor.getColumnIndex("deviceId"));
        int timestamp = cursor.getInt(cursor.getColumnIndex("timestamp"));
        int batteryValue = cursor.getInt(cursor.getColumnIndex("batteryValue"));
        int coConcentration = cursor.getInt(cursor.getColumnIndex("coConcentration"));
        int hchoConcentration = cursor.getInt(cursor.getColumnIndex("hchoConcentration"));
        int temperature = cursor.getInt(cursor.getColumnIndex("temperature"));
        int humidity = cursor.getInt(cursor.getColumnIndex("humidity"));
        int alarmStatus = cursor.getInt(cursor.getColumnIndex("alarmStatus"));


        sensorData.setSensorDataLastId(sensorDataLastId);
        sensorData.setUid(uid);
        sensorData.setDeviceId(deviceId);
        sensorData.setTimestamp(timestamp);
        sensorData.setBatteryValue(batteryValue);
        sensorData.setCoConcentration(coConcentration);
        sensorData.setHchoConcentration(hchoConcentration);
        sensorData.setTemperature(temperature);
        sensorData.setHumidity(humidity);
        sensorData.setAlarmStatus(alarmStatus);

        return sensorData;
    }

}
