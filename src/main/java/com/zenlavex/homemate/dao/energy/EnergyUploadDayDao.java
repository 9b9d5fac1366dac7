/*
 * Keeps one row of energy use per family, device and day in the energyUploadDay table, using the
 * instance that getInstance returns. saveEntity passes that triple to saveOrUpdate as its match.
 * toContentValues and fromCursor map the same eight columns plus delFlag and the two timestamps.
 * queryByFamilyAndDevice lists a device's days with the newest first.
 */
package com.zenlavex.homemate.dao.energy;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.dao.BaseDao;
import com.zenlavex.homemate.bo.BaseBo;
import com.zenlavex.homemate.bo.energy.EnergyUploadDay;

import java.util.List;

/**
 * 电量统计按天表
 */

public class EnergyUploadDayDao extends BaseDao {
    private static EnergyUploadDayDao instance = new EnergyUploadDayDao();

    public static EnergyUploadDayDao getInstance() {
        return instance;
    }

    private EnergyUploadDayDao() {
        tableName = "energyUploadDay";
    }

    public List<EnergyUploadDay> queryByFamilyAndDevice(String familyId, String deviceId) {
        // The order by clause is appended to the end of the where text, so rows come back sorted
        // by day in descending order.
        return queryList(String.format("%s=? and %s=?  order by day desc  ",
                "familyId", "deviceId"), new String[]{familyId, deviceId}, new boolean[]{});
    }

    @Override
    public void saveEntity(BaseBo entity) {
        // Entities of any other type are skipped without an error.
        if (entity instanceof EnergyUploadDay) {
            EnergyUploadDay energyUploadDay = (EnergyUploadDay) entity;
            // The match is familyId, deviceId and day, so saving the same day again passes
            // saveOrUpdate the same selection.
            saveOrUpdate(entity,String.format("%s=? and %s=? and %s=?", "familyId", "deviceId", "day"),new String[]{energyUploadDay.getFamilyId(),energyUploadDay.getDeviceId(),energyUploadDay.getDay()});
        }
    }

    @Override
    public ContentValues toContentValues(BaseBo bo) {
        // A bo that is not an EnergyUploadDay still gets the common values, and nothing else.
        ContentValues values = toCommonValues(bo);
        if (bo instanceof EnergyUploadDay) {
            EnergyUploadDay upload = (EnergyUploadDay) bo;
            values.put("energyUploadDayId", upload.getEnergyUploadDayId());
            values.put("familyId", upload.getFamilyId());
            values.put("userId", upload.getUserId());
            values.put("uid", upload.getUid());
            values.put("deviceId", upload.getDeviceId());
            values.put("energy", upload.getEnergy());
            values.put("workingTime", upload.getWorkingTime());
            values.put("day", upload.getDay());
        }
        return values;
    }

    @Override
    public BaseBo fromCursor(Cursor cursor) {
        String energyUploadDayId = cursor.getString(cursor.getColumnIndex("energyUploadDayId"));
        String uid = cursor.getString(cursor.getColumnIndex("uid"));
        String familyId = cursor.getString(cursor.getColumnIndex("familyId"));
        String userId = cursor.getString(cursor.getColumnIndex("userId"));
        String deviceId = cursor.getString(cursor.getColumnIndex("deviceId"));
        String energy = cursor.getString(cursor.getColumnIndex("energy"));
        String day = cursor.getString(cursor.getColumnIndex("day"));
        // energy is read as a string, while workingTime and delFlag are read as ints.
        int workingTime = cursor.getInt(cursor.getColumnIndex("workingTime"));
        int delFlag = cursor.getInt(cursor.getColumnIndex("delFlag"));
        Long updateTime = cursor.getLong(cursor.getColumnIndex("updateTime"));
        Long createTime = cursor.getLong(cursor.getColumnIndex("createTime"));
        // The constructor takes its arguments in a different order from the reads above: uid,
        // deviceId, userId, familyId, id, day, energy, workingTime, delFlag, updateTime,
        // createTime.
        return new EnergyUploadDay(uid, deviceId, userId, familyId, energyUploadDayId, day, energy, workingTime, delFlag, updateTime, createTime);
    }
}
