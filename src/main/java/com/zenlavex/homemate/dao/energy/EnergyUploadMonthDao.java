/*
 * Keeps one row of energy use per family, device and month in the energyUploadMonth table, using
 * the instance that getInstance returns. saveEntity passes familyId, deviceId and month to
 * saveOrUpdate as its match. queryByMonth looks up a single row by that same triple, and
 * queryMonths lists all of a device's months with the newest first. toContentValues and fromCursor
 * map the same columns on top of the common fields.
 */
package com.zenlavex.homemate.dao.energy;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.dao.BaseDao;
import com.zenlavex.homemate.bo.BaseBo;
import com.zenlavex.homemate.bo.energy.EnergyUploadMonth;

import java.util.List;

/**
 * 电量统计按月表
 */

public class EnergyUploadMonthDao extends BaseDao {
    private static EnergyUploadMonthDao instance = new EnergyUploadMonthDao();

    public static EnergyUploadMonthDao getInstance() {
        return instance;
    }

    private EnergyUploadMonthDao() {
        tableName = "energyUploadMonth";
    }

    public List<EnergyUploadMonth> queryMonths(String familyId, String deviceId) {
        // The order by clause rides on the end of the where text, so months come back in
        // descending order.
        List<EnergyUploadMonth> uploadMonths = queryList(String.format("%s=? and %s=?  order by month desc "
                , "familyId", "deviceId")
                , new String[]{familyId, deviceId}
                , new boolean[0]);
        return uploadMonths;
    }

    public EnergyUploadMonth queryByMonth(String familyId, String deviceId, String month) {
        // Uses the same familyId, deviceId and month selection that saveEntity passes to
        // saveOrUpdate, so it reads back the row stored for that month.
        return (EnergyUploadMonth) queryOne(String.format("%s=? and %s=? and %s=? "
                        , "familyId", "deviceId", "month")
                , new String[]{familyId, deviceId, month}
                , new boolean[0]);
    }

    @Override
    public void saveEntity(BaseBo entity) {
        // Entities of any other type are ignored.
        if (entity instanceof EnergyUploadMonth) {
            EnergyUploadMonth energyUploadMonth = (EnergyUploadMonth) entity;
            saveOrUpdate(entity, String.format("%s=? and %s=? and %s=?", "familyId", "deviceId", "month"),
                    new String[]{energyUploadMonth.getFamilyId(), energyUploadMonth.getDeviceId(), energyUploadMonth.getMonth()});
        }
    }

    @Override
    public ContentValues toContentValues(BaseBo bo) {
        // Common values are always returned, and the month columns are added only for an
        // EnergyUploadMonth.
        ContentValues values = toCommonValues(bo);
        if (bo instanceof EnergyUploadMonth) {
            EnergyUploadMonth upload = (EnergyUploadMonth) bo;
            values.put("familyId", upload.getFamilyId());
            values.put("energyUploadMonthId", upload.getEnergyUploadMonthId());
            values.put("userId", upload.getUserId());
            values.put("uid", upload.getUid());
            values.put("deviceId", upload.getDeviceId());
            values.put("energy", upload.getEnergy());
            values.put("workingTime", upload.getWorkingTime());
            values.put("month", upload.getMonth());
        }
        return values;
    }

    @Override
    public BaseBo fromCursor(Cursor cursor) {
        String uid = cursor.getString(cursor.getColumnIndex("uid"));
        String userId = cursor.getString(cursor.getColumnIndex("userId"));
        String familyId = cursor.getString(cursor.getColumnIndex("familyId"));
        String deviceId = cursor.getString(cursor.getColumnIndex("deviceId"));
        String energyUploadMonthId = cursor.getString(cursor.getColumnIndex("energyUploadMonthId"));
        String energy = cursor.getString(cursor.getColumnIndex("energy"));
        String month = cursor.getString(cursor.getColumnIndex("month"));
        int workingTime = cursor.getInt(cursor.getColumnIndex("workingTime"));
        int delFlag = cursor.getInt(cursor.getColumnIndex("delFlag"));
        Long updateTime = cursor.getLong(cursor.getColumnIndex("updateTime"));
        Long createTime = cursor.getLong(cursor.getColumnIndex("createTime"));
        // The constructor order is uid, deviceId, userId, familyId, id, month, energy,
        // workingTime, delFlag, updateTime, createTime, which differs from the order of the reads
        // above.
        return new EnergyUploadMonth(uid, deviceId, userId, familyId, energyUploadMonthId, month, energy, workingTime, delFlag, updateTime, createTime);
    }
}
