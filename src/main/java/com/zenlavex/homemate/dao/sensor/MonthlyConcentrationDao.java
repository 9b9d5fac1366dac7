/*
 * Keeps one row of sensor summary figures per family, uid and month in the sensorDataMonth table,
 * mapped to and from AvgConcentrationMonth objects. As with the daily table, the lookup and the
 * save pass a selection string and bound arguments to the BaseDao methods queryList and
 * saveOrUpdate. The overrides of toContentValues and fromCursor give the column mapping, including
 * the month column in place of day.
 */
package com.zenlavex.homemate.dao.sensor;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.dao.BaseDao;
import com.zenlavex.homemate.bo.BaseBo;
import com.zenlavex.homemate.bo.Concentration.AvgConcentrationMonth;

import java.util.List;

/**
 * Desc:月最大日平均浓度
 */
public class MonthlyConcentrationDao extends BaseDao {

    public MonthlyConcentrationDao() {
        // Names the table that the base class queries and writes for this DAO.
        this.tableName = "sensorDataMonth";
    }


    /**
     * 查询指定家庭和uid的月浓度列表
     *
     * @return AvgConcentrationMonth实体类列表
     */
    public List<AvgConcentrationMonth> findMonthsByFamilyAndUid(String familyId, String uid) {
        // The spaces left after the second placeholder keep the appended sort clause separate from
        // it.
        String selection = String.format("%s=? and %s=?  ", "familyId", "uid");
        // Concatenation gives familyId=? and uid=? followed by order by month desc. Unlike the
        // daily lookup, there is no delFlag condition, so rows are returned whatever their
        // delFlag.
        String sortOrder = " order by " + "month" + " desc";
        String[] selectionArgs = new String[]{familyId, uid};
        return super.queryList(selection + sortOrder, selectionArgs);
    }

    @Override
    public void saveEntity(BaseBo entity) {
        // Entities that are not month records are skipped silently.
        if (entity instanceof AvgConcentrationMonth) {
            AvgConcentrationMonth avgMax = (AvgConcentrationMonth) entity;
            // familyId, uid and month form the match key passed to saveOrUpdate, so each family,
            // uid and month pair maps to one row.
            String selection = String.format("%s=? and %s=? and %s=?",
                    "familyId", "uid", "month");
            String[] selectionArgs = {avgMax.getFamilyId(),avgMax.getUid(),
                    avgMax.getMonth()};
            super.saveOrUpdate(entity, selection, selectionArgs);
        }
    }

    @Override
    public ContentValues toContentValues(BaseBo entity) {
        // Common columns come first. If the entity is not an AvgConcentrationMonth, these are all
        // that is returned.
        ContentValues values = toCommonValues(entity);

        if (entity instanceof AvgConcentrationMonth) {
            AvgConcentrationMonth avgConcentrationMonth = (AvgConcentrationMonth) entity;

            // The object's avgConcentrationMonthId is written to the column named
            // sensorDataMonthId.
            values.put("sensorDataMonthId", avgConcentrationMonth.getAvgConcentrationMonthId());
            values.put("uid", avgConcentrationMonth.getUid());
            values.put("familyId", avgConcentrationMonth.getFamilyId());
            values.put("userId",avgConcentrationMonth.getUserId());
            values.put("deviceId", avgConcentrationMonth.getDeviceId());
            // The averages are stored as floats, and the min and max figures are read back as ints
            // in fromCursor.
            values.put("avgCO", avgConcentrationMonth.getAvgCO());
            values.put("avgHCHO", avgConcentrationMonth.getAvgHCHO());
            values.put("avgTemp", avgConcentrationMonth.getAvgTemp());
            values.put("avgHumidity", avgConcentrationMonth.getAvgHumidity());
            values.put("minCO", avgConcentrationMonth.getMinCO());
            values.put("maxCO", avgConcentrationMonth.getMaxCO());
            values.put("minHCHO", avgConcentrationMonth.getMinHCHO());
            values.put("maxHCHO", avgConcentrationMonth.getMaxHCHO());
            values.put("minTemp", avgConcentrationMonth.getMinTemp());
            values.put("maxTemp", avgConcentrationMonth.getMaxTemp());
            values.put("minHumidity", avgConcentrationMonth.getMinHumidity());
            values.put("maxHumidity", avgConcentrationMonth.getMaxHumidity());
            values.put("month", avgConcentrationMonth.getMonth());
        }
        return values;
    }

    /**
     * 数据库中的实体类,AvgConcentrationMonth
     */
    @Override
    public BaseBo fromCursor(Cursor cursor) {
        String sensorDataMonthId = cursor.getString(cursor.getColumnIndex("sensorDataMonthId"));
        String uid  = cursor.getString(cursor.getColumnIndex("uid"));
        String userId = cursor.getString(cursor.getColumnIndex("userId"));
        String familyId = cursor.getString(cursor.getColumnIndex("familyId"));
        String deviceId = cursor.getString(cursor.getColumnIndex("deviceId"));
        int delFlag = cursor.getInt(cursor.getColumnIndex("delFlag"));
        // The times are read as long values, matching the daily DAO.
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
        // Despite the local name day, this holds the month column's value.
        String day = cursor.getString(cursor.getColumnIndex("month"));

        // The argument order must match the AvgConcentrationMonth constructor: identity fields,
        // the four averages, the min and max pairs, then the id, the month value, delFlag and the
        // two times.
        AvgConcentrationMonth avgConcentrationMonth = new AvgConcentrationMonth(uid, userId, familyId, deviceId,avgCO,
                avgHCHO, avgTemp, avgHumidity, minCO, maxCO, minHCHO, maxHCHO, minTemp, maxTemp, minHumidity,
                maxHumidity, sensorDataMonthId, day, delFlag, updateTime, createTime);
        return avgConcentrationMonth;
    }
}
