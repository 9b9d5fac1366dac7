/*
 * Stores weekly sensor summaries in the sensorDataWeek table: the average, minimum and maximum of
 * CO, HCHO, temperature and humidity for each family, uid and week. queryWeeks returns only rows
 * whose delFlag is 0 and then re-sorts them in memory by a numeric week score, newest first.
 * saveEntity passes familyId, uid and week to saveOrUpdate as its match. toContentValues and
 * fromCursor map the same columns, and the id is kept in the sensorDataWeekId column.
 */
package com.zenlavex.homemate.dao.sensor;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.dao.BaseDao;
import com.zenlavex.homemate.bo.BaseBo;
import com.zenlavex.homemate.bo.Concentration.AvgConcentrationWeek;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 一周感应器数据历史
 */
public class AvgConcentrationWeekDao extends BaseDao {

    /**
     * The constructor is public rather than a singleton, so each new instance sets its own
     * tableName.
     */
    public AvgConcentrationWeekDao() {
        tableName = "sensorDataWeek";
    }

    /**
     * 查询一周感应器平均数据
     *
     * @param familyId 家id
     * @param uid      uid
     */
    public List<AvgConcentrationWeek> queryWeeks(String familyId, String uid) {
        // delFlag is bound as the string "0", so rows with any other flag are left out, and the
        // SQL order by week desc comes before the re-sort.
        List<AvgConcentrationWeek> weeks = queryList(String.format("%s=? and %s=? and %s=? order by week desc", "familyId", "uid", "delFlag")
                , new String[]{familyId, uid, "0"}
                , new boolean[0]
        );
        // The numeric re-sort puts "2018_10" (score 201810) ahead of "2018_9" (score 201809),
        // whatever order the SQL ordering of the week strings gave them.
        sortByWeek(weeks);
        return weeks;
    }

    /**
     * 按周数降序排序
     */
    private void sortByWeek(List<AvgConcentrationWeek> weeks) {
        if (weeks != null) {
            // Collections.sort is stable, so rows with equal scores, including unscored ones, keep
            // the order the query returned them in.
            Collections.sort(weeks, new Comparator<AvgConcentrationWeek>() {
                @Override
                public int compare(AvgConcentrationWeek avg1, AvgConcentrationWeek avg2) {
                    // A higher score comes first, which makes the order descending by year and
                    // then by week.
                    if (weekScore(avg1) > weekScore(avg2)) {
                        return -1;
                    } else if (weekScore(avg1) < weekScore(avg2)) {
                        return 1;
                    }
                    return 0;
                }
            });
        }
    }

    /**
     * 计算用于比较的周数值
     */
    private int weekScore(AvgConcentrationWeek avg) {
        int score = 0;
        if (avg != null) {
            String week = avg.getWeek();
            // A week string with no underscore keeps a score of 0 and sorts after every week with
            // a positive score.
            if (week.contains("_")) {
                String[] weeks = week.split("_");
                // The score is the year times 100 plus the week, e.g. "2017_12" gives 201712 and
                // "2018_1" gives 201801.
                score = Integer.parseInt(weeks[0]) * 100 + Integer.parseInt(weeks[1]);
            }
        }
        return score;
    }

    @Override
    public void saveEntity(BaseBo entity) {
        if (entity instanceof AvgConcentrationWeek) {
            AvgConcentrationWeek avgConcentrationWeek = (AvgConcentrationWeek) entity;
            // deviceId is not part of the match, so two saves that differ only in deviceId select
            // the same family, uid and week row.
            saveOrUpdate(entity, String.format("%s=? and %s=? and %s=?", "familyId", "uid", "week"),
                    new String[]{avgConcentrationWeek.getFamilyId(), avgConcentrationWeek.getUid(), avgConcentrationWeek.getWeek()});
        }
    }

    @Override
    public ContentValues toContentValues(BaseBo bo) {
        ContentValues values = toCommonValues(bo);
        if (bo instanceof AvgConcentrationWeek) {
            AvgConcentrationWeek aw = (AvgConcentrationWeek) bo;
            // The object's avgConcentrationWeekId is written to the sensorDataWeekId column, and
            // fromCursor reads it back from there.
            values.put("sensorDataWeekId", aw.getAvgConcentrationWeekId());
            values.put("familyId", aw.getFamilyId());
            values.put("uid", aw.getUid());
            values.put("userId", aw.getUserId());
            values.put("deviceId", aw.getDeviceId());
            //平均值
            values.put("avgCO", aw.getAvgCO());
            values.put("avgHCHO", aw.getAvgHCHO());
            values.put("avgTemp", aw.getAvgTemp());
            values.put("avgHumidity", aw.getAvgHumidity());
            //最大最小值
            values.put("minCO", aw.getMinCO());
            values.put("maxCO", aw.getMaxCO());
            values.put("minHCHO", aw.getMinHCHO());
            values.put("maxHCHO", aw.getMaxHCHO());
            values.put("minTemp", aw.getMinTemp());
            values.put("maxTemp", aw.getMaxTemp());
            values.put("minHumidity", aw.getMinHumidity());
            values.put("maxHumidity", aw.getMaxHumidity());

            values.put("week", aw.getWeek());
        }
        return values;
    }

    @Override
    public BaseBo fromCursor(Cursor cursor) {
        // The id comes from the sensorDataWeekId column, matching the name used in
        // toContentValues.
        String avgConcentrationWeekId = cursor.getString(cursor.getColumnIndex("sensorDataWeekId"));
        String uid = cursor.getString(cursor.getColumnIndex("uid"));
        String userId = cursor.getString(cursor.getColumnIndex("userId"));
        String familyId = cursor.getString(cursor.getColumnIndex("familyId"));
        String deviceId = cursor.getString(cursor.getColumnIndex("deviceId"));
        int delFlag = cursor.getInt(cursor.getColumnIndex("delFlag"));
        long updateTime = cursor.getLong(cursor.getColumnIndex("updateTime"));
        long createTime = cursor.getLong(cursor.getColumnIndex("createTime"));
        //平均值
        float avgCO = cursor.getFloat(cursor.getColumnIndex("avgCO"));
        float avgHCHO = cursor.getFloat(cursor.getColumnIndex("avgHCHO"));
        float avgTemp = cursor.getFloat(cursor.getColumnIndex("avgTemp"));
        float avgHumidity = cursor.getFloat(cursor.getColumnIndex("avgHumidity"));
        //最大最小值
        int minCO = cursor.getInt(cursor.getColumnIndex("minCO"));
        int maxCO = cursor.getInt(cursor.getColumnIndex("maxCO"));
        int minHCHO = cursor.getInt(cursor.getColumnIndex("minHCHO"));
        int maxHCHO = cursor.getInt(cursor.getColumnIndex("maxHCHO"));
        int minTemp = cursor.getInt(cursor.getColumnIndex("minTemp"));
        int maxTemp = cursor.getInt(cursor.getColumnIndex("maxTemp"));
        int minHumidity = cursor.getInt(cursor.getColumnIndex("minHumidity"));
        int maxHumidity = cursor.getInt(cursor.getColumnIndex("maxHumidity"));

        String week = cursor.getString(cursor.getColumnIndex("week"));
        // The argument order is uid, userId, familyId, deviceId, the four averages, the min and
        // max pairs for CO, HCHO, temperature and humidity, then id, week, delFlag, updateTime and
        // createTime. This differs from the energy DAOs, which pass deviceId second.
        return new AvgConcentrationWeek(uid, userId, familyId, deviceId, avgCO, avgHCHO, avgTemp, avgHumidity, minCO, maxCO, minHCHO, maxHCHO, minTemp, maxTemp, minHumidity, maxHumidity, avgConcentrationWeekId, week, delFlag, updateTime, createTime);
    }
}
