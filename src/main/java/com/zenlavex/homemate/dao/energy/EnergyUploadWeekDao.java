/*
 * Keeps one row of energy use per family, device and week in the energyUploadWeek table, using the
 * instance that getInstance returns. A week is a string such as "2017_12". queryWeeks fetches a
 * device's rows with the SQL ordering and then re-sorts them in memory by weekScore, which turns
 * the year and week into one number. saveEntity uses familyId, deviceId and week as the match for
 * saveOrUpdate, and the two mapping methods share the same columns.
 */
package com.zenlavex.homemate.dao.energy;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.dao.BaseDao;
import com.zenlavex.homemate.bo.BaseBo;
import com.zenlavex.homemate.bo.energy.EnergyUploadWeek;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 电量统计按周表
 */

public class EnergyUploadWeekDao extends BaseDao {
    private static EnergyUploadWeekDao instance = new EnergyUploadWeekDao();

    public static EnergyUploadWeekDao getInstance() {
        return instance;
    }

    private EnergyUploadWeekDao() {
        tableName = "energyUploadWeek";
    }

    public List<EnergyUploadWeek> queryWeeks(String familyId, String deviceId) {
        List<EnergyUploadWeek> weeks = queryList(String.format("%s=? and %s=? order by week desc "
                ,"familyId", "deviceId")
                , new String[]{familyId, deviceId}
                , new boolean[]{});
        // The re-sort orders by the numeric score rather than by the week text, so "2018_10"
        // (201810) comes before "2018_9" (201809).
        sortByWeek(weeks);
        return weeks;
    }

    /**
     * 按周数降序排序
     */
    private void sortByWeek(List<EnergyUploadWeek> weeks) {
        if (weeks != null) {
            // Collections.sort is stable, so weeks with equal scores keep the order the query
            // returned them in.
            Collections.sort(weeks, new Comparator<EnergyUploadWeek>() {
                @Override
                public int compare(EnergyUploadWeek week1, EnergyUploadWeek week2) {
                    // A larger score returns -1, which puts the latest year and week first.
                    if (weekScore(week1) > weekScore(week2)) {
                        return -1;
                    } else if (weekScore(week1) < weekScore(week2)) {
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
    private int weekScore(EnergyUploadWeek week) {
        int score = 0;
        if (week != null) {
            String weekNum = week.getWeek();
            // A week string with no underscore keeps a score of 0, so it sorts after every week
            // with a positive score.
            if (weekNum.contains("_")) {
                String[] weekNums = weekNum.split("_");
                // The score puts the year before the week, e.g. "2017_12" gives 201712.
                score = Integer.parseInt(weekNums[0]) * 100 + Integer.parseInt(weekNums[1]);
            }
        }
        return score;
    }

    @Override
    public void saveEntity(BaseBo entity) {
        if (entity instanceof EnergyUploadWeek) {
            EnergyUploadWeek energyUploadWeek = (EnergyUploadWeek) entity;
            // The match is familyId, deviceId and week, so saving the same week again passes
            // saveOrUpdate the same selection.
            saveOrUpdate(entity,String.format("%s=? and %s=? and %s=?", "familyId", "deviceId", "week"),
                    new String[]{energyUploadWeek.getFamilyId(), energyUploadWeek.getDeviceId(), energyUploadWeek.getWeek()});
        }
    }

    @Override
    public ContentValues toContentValues(BaseBo bo) {
        ContentValues values = toCommonValues(bo);
        // A bo of any other type gets only the common values.
        if (bo instanceof EnergyUploadWeek) {
            EnergyUploadWeek upload = (EnergyUploadWeek) bo;
            values.put("familyId", upload.getFamilyId());
            values.put("energyUploadWeekId", upload.getEnergyUploadWeekId());
            values.put("userId", upload.getUserId());
            values.put("uid", upload.getUid());
            values.put("deviceId", upload.getDeviceId());
            values.put("energy", upload.getEnergy());
            values.put("workingTime", upload.getWorkingTime());
            values.put("week", upload.getWeek());
        }
        return values;
    }

    @Override
    public BaseBo fromCursor(Cursor cursor) {
        String uid = cursor.getString(cursor.getColumnIndex("uid"));
        String userId = cursor.getString(cursor.getColumnIndex("userId"));
        String familyId = cursor.getString(cursor.getColumnIndex("familyId"));
        String deviceId = cursor.getString(cursor.getColumnIndex("deviceId"));
        String energyUploadWeekId = cursor.getString(cursor.getColumnIndex("energyUploadWeekId"));
        String energy = cursor.getString(cursor.getColumnIndex("energy"));
        String week = cursor.getString(cursor.getColumnIndex("week"));
        int workingTime = cursor.getInt(cursor.getColumnIndex("workingTime"));
        int delFlag = cursor.getInt(cursor.getColumnIndex("delFlag"));
        Long updateTime = cursor.getLong(cursor.getColumnIndex("updateTime"));
        Long createTime = cursor.getLong(cursor.getColumnIndex("createTime"));
        // The constructor order is uid, deviceId, userId, familyId, id, week, energy, workingTime,
        // delFlag, updateTime, createTime.
        return new EnergyUploadWeek(uid, deviceId, userId, familyId, energyUploadWeekId, week, energy, workingTime, delFlag, updateTime, createTime);
    }
}
