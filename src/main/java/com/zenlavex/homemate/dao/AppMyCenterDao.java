/*
 * Maps AppMyCenter objects to and from rows of the appMyCenter table and provides one filtered,
 * ordered list query. Writes go through insertOrUpdate, which matches on myCenterId and passes the
 * object to the inherited saveOrUpdate. Reads rebuild each object in cursorToBo. The BaseBo
 * overrides only cast and delegate to these typed methods, so the column names used in toValues
 * and cursorToBo must stay in step.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.AppMyCenter;
import com.zenlavex.homemate.bo.BaseBo;

import java.util.List;

public class AppMyCenterDao extends BaseDao {

    public AppMyCenterDao() {
        super.tableName = "appMyCenter";
    }

    /**
     * The where clause matches on myCenterId alone, so two objects with the same myCenterId aim at
     * the same row.
     */
    public void insertOrUpdate(AppMyCenter appMyCenter) {
        String where = String.format("%s=? ", "myCenterId");
        String[] whereArgs = {appMyCenter.getMyCenterId()};
        super.saveOrUpdate(appMyCenter, where, whereArgs);
    }

    public List<AppMyCenter> queryByFactoryAndVerCode(String factoryId, int verCode) {
        // Keeps rows whose verCode is at or below the given code and whose delFlag is 0. For
        // verCode 5, rows with 3 or 5 match and a row with 6 does not. The order by clause is
        // written into the selection text itself, so rows sort by groupIndex and then by sequence
        // within each group.
        String selection = String.format("%s=? and %s <= ? and %s=? order by %s", "factoryId", "verCode", "delFlag", "groupIndex, sequence");
        return super.queryList(selection, new String[]{factoryId, verCode + "", "0"});
    }


    @Override
    public ContentValues toContentValues(BaseBo bo) {
        return toValues((AppMyCenter) bo);
    }

    public ContentValues toValues(AppMyCenter appMyCenter) {
        ContentValues values = toCommonStringValues(appMyCenter);
        values.put("myCenterId", appMyCenter.getMyCenterId());
        values.put("factoryId", appMyCenter.getFactoryId());
        values.put("groupIndex", appMyCenter.getGroupIndex());
        values.put("sequence", appMyCenter.getSequence());
        values.put("verCode", appMyCenter.getVerCode());
        values.put("iconUrl", appMyCenter.getIconUrl());
        values.put("viewId", appMyCenter.getViewId());
        return values;
    }


    @Override
    public void saveEntity(BaseBo bo) {
        insertOrUpdate((AppMyCenter) bo);
    }

    @Override
    public BaseBo fromCursor(Cursor cursor) {
        return cursorToBo(cursor);
    }

    /**
     * Timestamp fields are read first, then the seven table columns. Every name passed to
     * getColumnIndex must be present in the cursor, because Android returns -1 for a missing
     * column.
     */
    public AppMyCenter cursorToBo(Cursor cursor) {
        AppMyCenter appMyCenter = new AppMyCenter();
        readTimestampFields(cursor, appMyCenter);
        appMyCenter.setMyCenterId(cursor.getString(cursor.getColumnIndex("myCenterId")));
        appMyCenter.setFactoryId(cursor.getString(cursor.getColumnIndex("factoryId")));
        appMyCenter.setGroupIndex(cursor.getInt(cursor.getColumnIndex("groupIndex")));
        appMyCenter.setSequence(cursor.getInt(cursor.getColumnIndex("sequence")));
        appMyCenter.setVerCode(cursor.getInt(cursor.getColumnIndex("verCode")));
        appMyCenter.setIconUrl(cursor.getString(cursor.getColumnIndex("iconUrl")));
        appMyCenter.setViewId(cursor.getString(cursor.getColumnIndex("viewId")));
        return appMyCenter;
    }
}
