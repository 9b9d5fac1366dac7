/*
 * Keeps one row of sensor summary figures per family, uid and day in the sensorDataDay table. It
 * maps AvgConcentrationDay objects to and from the table's columns. The lookup and the save build
 * a selection string plus bound arguments and pass them to the BaseDao methods queryList and
 * saveOrUpdate. The overrides of toContentValues and fromCursor supply the column mapping for this
 * table.
 */
package com.zenlavex.homemate.dao.sensor;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.dao.BaseDao;
import com.zenlavex.homemate.bo.BaseBo;
import com.zenlavex.homemate.bo.Concentration.AvgConcentrationDay;

import java.util.List;

/**
 * Desc:日平均浓度表方法,DAO类
 */
public class DailyConcentrationDao extends BaseDao {
    public DailyConcentrationDao() {
        // Names the table that this DAO reads and writes through the base class.
        tableName = "sensorDataDay";
    }

    public List<AvgConcentrationDay> findDaysByFamilyAndUid(String familyId, String uid) {
        // The order by clause rides inside the selection string after the conditions: familyId=?
        // and uid=? and delFlag=? order by day desc. Results therefore come back sorted by the day
        // column, descending.
        String selection = String.format("%s=? and %s=? and %s=? order by day desc", "familyId", "uid",
                "delFlag");
        // delFlag is bound as the string 0, so only rows with delFlag 0 match.
        String[] selectionArgs = new String[]{familyId, uid, "0"
        };
        return super.queryList(selection, selectionArgs);
    }


    /**
     * 判断该数据日期是否之前存在;有则更新;无则保存
     *
     * @param entity 日浓度的实体类
     */
    @Override
    public void saveEntity(BaseBo entity) {
        // Entities of any other BaseBo type are ignored without an error.
        if (entity instanceof AvgConcentrationDay) {
            AvgConcentrationDay avgMax = (AvgConcentrationDay) entity;
            // familyId, uid and day form the match key handed to saveOrUpdate; delFlag is not part
            // of it.
            String selection = String.format("%s=? and %s=? and %s=?",
                    "familyId", "uid", "day");
            String[] selectionArgs = {avgMax.getFamilyId(), avgMax.getUid(),
                    avgMax.getDay()};
            super.saveOrUpdate(entity, selection, selectionArgs);
        }
    }

    @Override
    public ContentValues toContentValues(BaseBo entity) {
        // Common columns are written first. For an entity that is not a day record, only these are
        // returned.
        ContentValues values = toCommonValues(entity);

        if (entity instanceof AvgConcentrationDay) {
            AvgConcentrationDay avgConcentrationDay = (AvgConcentrationDay) entity;

            // The object's avgConcentrationDayId is stored in the column named sensorDataDayId.
            values.put("sensorDataDayId", avgConcentrationDay.getAvgConcentrationDayId());
            values.put("familyId", avgConcentrationDay.getFamilyId());
            values.put("uid", avgConcentrationDay.getUid());
            values.put("userId",avgConcentrationDay.getUserId());
            values.put("deviceId", avgConcentrationDay.getDeviceId());
            // The averages are written as floats, while fromCursor reads the min and max figures
            // back as ints.
            values.put("avgCO", avgConcentrationDay.getAvgCO());
            values.put("avgHCHO", avgConcentrationDay.getAvgHCHO());
            values.put("avgTemp", avgConcentrationDay.getAvgTemp());
            values.put("avgHumidity", avgConcentrationDay.getAvgHumidity());
            values.put("minCO", avgConcentrationDay.getMinCO());
            values.put("maxCO", avgConcentrationDay.getMaxCO());
            values.put("minHCHO", avgConcentrationDay.getMinHCHO());
            values.put("maxHCHO", avgConcentrationDay.getMaxHCHO());
            values.put("minTemp", avgConcentrationDay.getMinTemp());
            values.put("maxTemp", avgConcentrationDay.getMaxTemp());
            values.put("minHumidity", avgConcentrationDay.getMinHumidity());
            values.put("maxHumidity", avgConcentrationDay.getMaxHumidity());
            values.put("day", avgConcentrationDay.getDay());
        }
        return values;
    }

    /**
     * 数据库中的实体类,AvgConcentrationDay
     */
    @Override
    public BaseBo fromCursor(Cursor cursor) {
        String sensorDataDayId = cursor.getString(cursor.getColumnIndex("sensorDataDayId"));
        String userId = cursor.getString(cursor.getColumnIndex("userId"));
        String familyId = cursor.getString(cursor.getColumnIndex("familyId"));
        String deviceId = cursor.getString(cursor.getColumnIndex("deviceId"));
        String uid = cursor.getString(cursor.getColumnIndex("uid"));
        int delFlag = cursor.getInt(cursor.getColumnIndex("delFlag"));
        // The times are read here as long values, whereas SyncBaseDao reads its time columns as
        // strings.
        long updateTime = cursor.getLong(cursor.getColumnIndex("updateTime"));
        long createTime = cursor.getLong(cursor.getColumnIndex("createTime"));
        float avgCO = cursor.getFloat(cursor.getColumnIndex("avgCO"));
        float avgHCHO = cursor.getFloat(cursor.getColumnIndex("avgHCHO"));
        float avgTemp = cursor.getFloat(cursor.getColumnIndex("avgTemp"));
        float avgHumidity = cursor.getFloat(cursor.getColumnIndex("avgHumidity"));
        int minCO = cursor.getInt(cursor.getColumnIndex("minCO"));
        int maxCO = cursor.getInt(cursor.getColumnIndex("maxCO"));
        int minHCHO = cursor.getInt(cursor.getColumnIndex("minHCHO"));
        int maxHCHO = cursor.getInt(cursor.getColumnIndex("maxHCHO"));
        int minTemp = cursor.getInt(cursor.getColumnIndex("minTemp"));
        int maxTemp = cursor.getInt(cursor.getColumnIndex("maxTemp"));
        int minHumidity = cursor.getInt(cursor.getColumnIndex("minHumidity"));
        int maxHumidity = cursor.getInt(cursor.getColumnIndex("maxHumidity"));
        String day = cursor.getString(cursor.getColumnIndex("day"));

        // The argument order must match the AvgConcentrationDay constructor: uid, userId, familyId
        // and deviceId come first, then the four averages, then min and max pairs for CO, HCHO,
        // temperature and humidity, then the id, day, delFlag and the two times.
        AvgConcentrationDay avgConcentrationDay = new AvgConcentrationDay(uid, userId, familyId, deviceId, avgCO,
                avgHCHO, avgTemp, avgHumidity, minCO, maxCO, minHCHO, maxHCHO, minTemp, maxTemp, minHumidity,
                maxHumidity, sensorDataDayId, day, delFlag, updateTime, createTime);
        return avgConcentrationDay;
    }
}
