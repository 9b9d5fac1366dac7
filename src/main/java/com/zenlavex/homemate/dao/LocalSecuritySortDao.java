/*
 * Keeps one sort row per family, user and device in localSecuritySort, recording the order in
 * which local security devices are shown. save writes a row keyed on that triple,
 * listByFamilyAndUser reads the rows back for one family and user, and deleteByFamilyUserDevice
 * removes one triple.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.BaseBo;
import com.zenlavex.homemate.bo.LocalSecuritySort;

import java.util.List;

/**
 * 本地安防设备顺序
 */
public class LocalSecuritySortDao extends BaseDao {

    @Override
    public BaseBo fromCursor(Cursor cursor) {
        return parseCursor(cursor);
    }

    @Override
    public void saveEntity(BaseBo bo) {
        save((LocalSecuritySort) bo);
    }

    @Override
    public ContentValues toContentValues(BaseBo bo) {
        return toContentValues((LocalSecuritySort) bo);
    }

    /**
     * tableName tells the inherited helpers (queryList, deleteRaw, saveOrUpdate) which table to
     * use.
     */
    public LocalSecuritySortDao() {
        tableName = "localSecuritySort";
    }

    /**
     * Lists the sort entries of the family and user whose device still exists, newest update first.
     *
     * @param familyId {@link LocalSecuritySort#familyId}
     * @param uid      {@link LocalSecuritySort#userId}
     */
    public List<LocalSecuritySort> listByFamilyAndUser(String familyId, String uid) {
        // The IN subquery is correlated: it yields the row's own deviceId only when a device with
        // that id exists and this sort row's updateTime is later than that device's createTime. A
        // sort row written before the device record was created is therefore left out. Example:
        // device created at 100, sort row updated at 90, excluded; updated at 120, included.
        // Placeholders: familyId, uid, delFlag 0.
        String orderby = String.format("%s=? and %s=? and %s=? and %s in (%s) order by updateTime desc", "familyId", "userId", "delFlag",
                tableName + ".deviceId", "select device.deviceId from device where device.deviceId=localSecuritySort.deviceId and localSecuritySort.updateTime>device.createTime");
        return queryList(orderby, new String[]{familyId, uid, "0"});
    }

    /**
     * Removes the row through deleteRaw, matched on all three ids.
     */
    public void deleteByFamilyUserDevice(String familyId, String uid, String deviceId) {
        String where = String.format("%s=? and %s=? and %s=? ", "familyId", "userId", "deviceId");
        deleteRaw(where, new String[]{familyId, uid, deviceId});
    }

    public void save(LocalSecuritySort localSecuritySort) {
        // saveOrUpdate looks up an existing row by family, user and device, the same triple that
        // deleteByFamilyUserDevice matches on.
        String whereClause = String.format("%s=? and %s=? and %s=?", "familyId", "userId", "deviceId");
        String[] whereArgs = new String[]{localSecuritySort.getFamilyId(), localSecuritySort.getUserId(), localSecuritySort.getDeviceId()};
        saveOrUpdate(localSecuritySort, whereClause, whereArgs);
    }

    public ContentValues toContentValues(LocalSecuritySort localSecuritySort) {
        ContentValues cv = toCommonValues(localSecuritySort);
        cv.put("familyId", localSecuritySort.getFamilyId());
        cv.put("userId", localSecuritySort.getUserId());
        cv.put("deviceId", localSecuritySort.getDeviceId());
        return cv;
    }

    /**
     * Reads the three ids after the shared fields; the column names mirror toContentValues.
     */
    public LocalSecuritySort parseCursor(Cursor cursor) {
        LocalSecuritySort localSecuritySort = new LocalSecuritySort();
        readCommonFields(cursor, localSecuritySort);
        String userId = cursor.getString(cursor.getColumnIndex("userId"));
        String familyId = cursor.getString(cursor.getColumnIndex("familyId"));
        String deviceId = cursor.getString(cursor.getColumnIndex("deviceId"));
        localSecuritySort.setUserId(userId);
        localSecuritySort.setFamilyId(familyId);
        localSecuritySort.setDeviceId(deviceId);
        return localSecuritySort;
    }
}
