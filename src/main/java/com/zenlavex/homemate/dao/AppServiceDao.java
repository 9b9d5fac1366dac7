/*
 * Maps AppService objects to and from the appService table, keyed by id, and lists or summarizes
 * the services for a factory and app version. Both read queries share one filter: factoryId equal,
 * verCode at or below the given value, delFlag 0, ordered by groupIndex and then sequence. Writes
 * go through insertOrUpdate to the inherited saveOrUpdate. Reads go through cursorToBo, and the
 * BaseBo overrides cast and delegate to these.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.AppService;
import com.zenlavex.homemate.bo.BaseBo;

import java.util.List;

public class AppServiceDao extends BaseDao {
    public AppServiceDao() {
        super.tableName = "appService";
    }

    public void insertOrUpdate(AppService appService) {
        // Rows are matched on id alone.
        String where = String.format("%s=? ", "id");
        String[] whereArgs = {appService.getId()};
        super.saveOrUpdate(appService, where, whereArgs);
    }

    public List<AppService> queryByFactoryAndVerCode(String factoryId, int verCode) {
        // For verCode 10, rows with verCode 1 through 10 and delFlag 0 are returned. The order by
        // text lives inside the selection, so services group by groupIndex and then follow
        // sequence.
        String selection = String.format("%s=? and %s <= ? and %s=? order by %s", "factoryId", "verCode", "delFlag", "groupIndex, sequence");
        return super.queryList(selection, new String[]{factoryId, verCode + "", "0"});
    }

    public int countByFactoryAndVerCode(String factoryId, int verCode) {
        // Reuses the selection and arguments of queryByFactoryAndVerCode, passes the groupIndex
        // column to the inherited queryMinInt, and returns that int.
        String selection = String.format("%s=? and %s <= ? and %s=? order by %s", "factoryId", "verCode", "delFlag", "groupIndex, sequence");
        return queryMinInt("groupIndex", selection, new String[]{factoryId, verCode + "", "0"});
    }

    @Override
    public ContentValues toContentValues(BaseBo bo) {
        return toValues((AppService) bo);
    }

    public ContentValues toValues(AppService appService) {
        // Nine service columns follow the common values. groupIndex, sequence and verCode are
        // ints, and cursorToBo reads them back with getInt.
        ContentValues values = toCommonStringValues(appService);
        values.put("id", appService.getId());
        values.put("factoryId", appService.getFactoryId());
        values.put("name", appService.getName());
        values.put("groupId", appService.getGroupId());
        values.put("groupIndex", appService.getGroupIndex());
        values.put("sequence", appService.getSequence());
        values.put("verCode", appService.getVerCode());
        values.put("iconUrl", appService.getIconUrl());
        values.put("viewId", appService.getViewId());
        return values;
    }


    @Override
    public void saveEntity(BaseBo bo) {
        insertOrUpdate((AppService) bo);
    }

    @Override
    public BaseBo fromCursor(Cursor cursor) {
        return cursorToBo(cursor);
    }

    /**
     * Each column named here must be present in the cursor, since getColumnIndex yields -1 for an
     * absent name.
     */
    public AppService cursorToBo(Cursor cursor) {
        AppService appService = new AppService();
        readTimestampFields(cursor, appService);
        appService.setId(cursor.getString(cursor.getColumnIndex("id")));
        appService.setFactoryId(cursor.getString(cursor.getColumnIndex("factoryId")));
        appService.setName(cursor.getString(cursor.getColumnIndex("name")));
        appService.setGroupId(cursor.getString(cursor.getColumnIndex("groupId")));
        appService.setGroupIndex(cursor.getInt(cursor.getColumnIndex("groupIndex")));
        appService.setSequence(cursor.getInt(cursor.getColumnIndex("sequence")));
        appService.setVerCode(cursor.getInt(cursor.getColumnIndex("verCode")));
        appService.setIconUrl(cursor.getString(cursor.getColumnIndex("iconUrl")));
        appService.setViewId(cursor.getString(cursor.getColumnIndex("viewId")));
        return appService;
    }
}
