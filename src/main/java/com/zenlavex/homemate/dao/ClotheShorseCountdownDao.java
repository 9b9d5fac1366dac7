/*
 * Stores one countdown row per clothes-horse device in the clotheShorseCountdown table, matched on
 * deviceId. saveCountdownsFromStatuses copies the four timer fields out of ClotheShorseAllStatus
 * records and saves each one through saveCountdown, which calls BaseDao.saveOrUpdate.
 * findByDeviceId and selectCountdown read a row back through queryOne and fromCursor. These reads
 * return an empty object instead of null.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.BaseBo;
import com.zenlavex.homemate.bo.clotheshorse.ClotheShorseAllStatus;
import com.zenlavex.homemate.bo.clotheshorse.ClotheShorseCountdown;

import java.util.List;

/**
 * @包名: com.zenlavex.homemate.dao
 * @描述: 数据库表clotheShorseCountdown管理类
 *
 */
public class ClotheShorseCountdownDao extends BaseDao {

    public ClotheShorseCountdownDao() {
        tableName = "clotheShorseCountdown";
    }

    /**
     * Copies uid, deviceId and the heat-drying, lighting, sterilizing and wind-drying times from
     * each status; no other status field is kept. An empty list saves nothing.
     */
    public void saveCountdownsFromStatuses(List<ClotheShorseAllStatus> statuses) {
        ClotheShorseCountdown countdown;
        for (ClotheShorseAllStatus status : statuses) {
            countdown = new ClotheShorseCountdown();
            countdown.setUid(status.getUid());
            countdown.setDeviceId(status.getDeviceId());
            countdown.setHeatDryingTime(status.getHeatDryingTime());
            countdown.setLightingTime(status.getLightingTime());
            countdown.setSterilizingTime(status.getSterilizingTime());
            countdown.setWindDryingTime(status.getWindDryingTime());
            // Each save matches on deviceId, so when two statuses share a deviceId, the later
            // one's values are what remain.
            saveCountdown(countdown);
        }
    }

    /**
     * A missing row yields a new ClotheShorseCountdown with default fields instead of null, so
     * callers need no null check but cannot tell an absent row from a stored one.
     */
    public ClotheShorseCountdown findByDeviceId(String deviceId) {
        ClotheShorseCountdown countdown = (ClotheShorseCountdown) super.queryOne(String
                .format("%s=? ", "deviceId"), new String[]{deviceId}, new boolean[0]);
        if (countdown == null) {
            countdown = new ClotheShorseCountdown();
        }
        return countdown;
    }

    public void saveCountdown(ClotheShorseCountdown countdown) {
        // A null countdown is skipped instead of failing.
        if (countdown != null) {
            super.saveOrUpdate(countdown, String.format("%s=? ", "deviceId"), new String[]{countdown.getDeviceId()});
        }
    }

    /**
     * Writes the common fields plus uid, deviceId and the four times as ints.
     */
    public ContentValues toContentValues(ClotheShorseCountdown countdown) {
        ContentValues values = toCommonValues(countdown);
        final String uid = countdown.getUid();
        final String deviceId = countdown.getDeviceId();
        final int lightingTime = countdown.getLightingTime();
        final int sterilizingTime = countdown.getSterilizingTime();
        final int heatDryingTime = countdown.getHeatDryingTime();
        final int windDryingTime = countdown.getWindDryingTime();

        values.put("uid", uid);
        values.put("deviceId", deviceId);
        values.put("lightingTime", lightingTime);
        values.put("sterilizingTime", sterilizingTime);
        values.put("heatDryingTime", heatDryingTime);
        values.put("windDryingTime", windDryingTime);
        return values;
    }

    /**
     * Reads only uid, deviceId and the four times; readCommonFields is not called here, so the
     * common fields written by toCommonValues are not restored onto the object.
     */
    public ClotheShorseCountdown cursorToCountdown(Cursor cursor) {
        ClotheShorseCountdown countdown = new ClotheShorseCountdown();
        final String uid = cursor.getString(cursor.getColumnIndex("uid"));
        final String deviceId = cursor.getString(cursor.getColumnIndex("deviceId"));
        final int lightingTime = cursor.getInt(cursor.getColumnIndex("lightingTime"));
        final int sterilizingTime = cursor.getInt(cursor.getColumnIndex("sterilizingTime"));
        final int heatDryingTime = cursor.getInt(cursor.getColumnIndex("heatDryingTime"));
        final int windDryingTime = cursor.getInt(cursor.getColumnIndex("windDryingTime"));

        countdown.setUid(uid);
        countdown.setDeviceId(deviceId);
        countdown.setLightingTime(lightingTime);
        countdown.setSterilizingTime(sterilizingTime);
        countdown.setHeatDryingTime(heatDryingTime);
        countdown.setWindDryingTime(windDryingTime);
        return countdown;
    }

    /**
     * Dispatch overrides for BaseDao; the casts throw ClassCastException for other BaseBo types.
     */
    @Override
    public BaseBo fromCursor(Cursor cursor) {
        return cursorToCountdown(cursor);
    }

    @Override
    public void saveEntity(BaseBo bo) {
        saveCountdown((ClotheShorseCountdown) bo);
    }

    @Override
    public ContentValues toContentValues(BaseBo bo) {
        return toContentValues((ClotheShorseCountdown) bo);
    }

    /**
     * Gives the same result as findByDeviceId, including the empty object when no row exists.
     */
    public ClotheShorseCountdown selectCountdown(String deviceId) {
        return findByDeviceId(deviceId);
    }
}
