/*
 * Persists SensorEvent rows in the sensorEvent table: power, device, mute and voice status,
 * brightness and alarm level per uid. buildValues and parseEvent map the fields to and from
 * columns on top of the common values, and the BaseDao overrides fromCursor, saveEntity and
 * toContentValues forward to them with a cast. Lookups by uid skip rows whose delFlag is not 0,
 * saves match on uid, and deleteByUid removes rows with a raw SQL statement.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.zenlavex.homemate.bo.BaseBo;
import com.zenlavex.homemate.bo.SensorEvent;

import java.util.ArrayList;
import java.util.List;

public class SensorEventDao extends BaseDao {
    private static final String TAG = SensorEventDao.class.getSimpleName();

    public SensorEventDao() {
        tableName = "sensorEvent";
    }

    public SensorEvent getByUid(String uid) {
        // delFlag is bound to "0", so soft-deleted rows are not returned.
        return (SensorEvent) super.queryOne(String.format(

                "%s=?  and %s=? ", "uid",

                "delFlag"),

                new String[]{uid, "0"}, new boolean[0]);

    }

    /**
     * A null event gives an empty list, and whatever saveAll returns for that list is passed back.
     */
    public long insert2(SensorEvent sensorEvent) {
        List<SensorEvent> list = new ArrayList<>();
        if (sensorEvent != null) {
            list.add(sensorEvent);
        }
        return super.saveAll(list);
    }

    public void deleteByUid(String uid) {
        // sqlEscapeString wraps the uid in single quotes and doubles inner quotes, e.g. O'x
        // becomes 'O''x'. A null uid yields "uid=null", which matches no row because an SQL
        // comparison with NULL is never true.
        super.execSql(String.format("delete from %s where %s=%s", tableName,
                "uid", uid == null ? "null" : DatabaseUtils.sqlEscapeString(uid)));
    }


    public void saveSensorEvent(SensorEvent sensorEvent) {
        // uid is the saveOrUpdate match key, so one uid maps to the row this save targets.
        super.saveOrUpdate(sensorEvent,
                String.format("%s=? ", "uid"),
                new String[]{sensorEvent.getUid()});
    }

    public ContentValues buildValues(SensorEvent sensorEvent) {
        ContentValues values = toCommonValues(sensorEvent);

        values.put("uid", sensorEvent.getUid());
        values.put("deviceId", sensorEvent.getDeviceId());
        values.put("powerStatus", sensorEvent.getPowerStatus());
        values.put("deviceStatus", sensorEvent.getDeviceStatus());
        values.put("muteStatus", sensorEvent.getMuteStatus());
        values.put("voiceStatus", sensorEvent.getVoiceStatus());
        values.put("brightness", sensorEvent.getBrightness());
        // The column name aramlevel is also read in parseEvent; both places must use the same
        // name.
        values.put("aramlevel", sensorEvent.getAlarmLevel());

        return values;
    }

    public SensorEvent parseEvent(Cursor cursor) {
        SensorEvent sensorEvent = new SensorEvent();
        // Common columns are read first by the shared helper, then the event fields by column
        // name.
        readCommonFields(cursor, sensorEvent);

        String uid = cursor.getString(cursor.getColumnIndex("uid"));
        String deviceId = cursor.getString(cursor.getColumnIndex("deviceId"));
        int powerStatus = cursor.getInt(cursor.getColumnIndex("powerStatus"));
        int deviceStatus = cursor.getInt(cursor.getColumnIndex("deviceStatus"));
        int muteStatus = cursor.getInt(cursor.getColumnIndex("muteStatus"));
        int voiceStatus = cursor.getInt(cursor.getColumnIndex("voiceStatus"));
        int brightness = cursor.getInt(cursor.getColumnIndex("brightness"));
        int aramlevel = cursor.getInt(cursor.getColumnIndex("aramlevel"));


        sensorEvent.setUid(uid);
        sensorEvent.setDeviceId(deviceId);
        sensorEvent.setPowerStatus(powerStatus);
        sensorEvent.setDeviceStatus(deviceStatus);
        sensorEvent.setMuteStatus(muteStatus);
        sensorEvent.setVoiceStatus(voiceStatus);
        sensorEvent.setBrightness(brightness);
        sensorEvent.setAlarmLevel(aramlevel);


        return sensorEvent;
    }

    @Override
    public BaseBo fromCursor(Cursor cursor) {
        return parseEvent(cursor);
    }

    @Override
    public void saveEntity(BaseBo bo) {
        // The cast throws ClassCastException for any BaseBo that is not a SensorEvent;
        // toContentValues casts the same way.
        saveSensorEvent((SensorEvent) bo);

    }

    @Override
    public ContentValues toContentValues(BaseBo bo) {
        return buildValues((SensorEvent) bo);
    }
}
