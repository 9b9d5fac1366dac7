/*
 * Maps AppServiceLanguage objects to and from the appServiceLanguage table, keyed by id, and
 * fetches the localized name of one service in one language. toValues and cursorToBo handle the
 * same four columns plus the common ones. The BaseBo overrides cast and forward, so a BaseBo of
 * another type throws ClassCastException.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.AppServiceLanguage;
import com.zenlavex.homemate.bo.BaseBo;

public class AppServiceLanguageDao extends BaseDao {
    public AppServiceLanguageDao() {
        super.tableName = "appServiceLanguage";
    }

    public void insertOrUpdate(AppServiceLanguage appServiceLanguage) {
        // Matching uses id only, not the serviceId and language pair.
        String where = String.format("%s=? ", "id");
        String[] whereArgs = {appServiceLanguage.getId()};
        super.saveOrUpdate(appServiceLanguage, where, whereArgs);
    }

    public AppServiceLanguage queryByServiceAndLanguage(String serviceId, String language) {
        String selection = String.format("%s=? and %s=? and %s=?", "serviceId", "language", "delFlag");
        // Filters on serviceId, language and delFlag 0 without ordering. When more than one row
        // matches, which one is returned depends on queryOne.
        return (AppServiceLanguage) super.queryOne(selection, new String[]{serviceId, language, "0"});
    }


    @Override
    public ContentValues toContentValues(BaseBo bo) {
        return toValues((AppServiceLanguage) bo);
    }

    public ContentValues toValues(AppServiceLanguage appServiceLanguage) {
        ContentValues values = toCommonStringValues(appServiceLanguage);
        values.put("id", appServiceLanguage.getId());
        values.put("serviceId", appServiceLanguage.getServiceId());
        values.put("language", appServiceLanguage.getLanguage());
        values.put("name", appServiceLanguage.getName());
        return values;
    }


    @Override
    public void saveEntity(BaseBo bo) {
        insertOrUpdate((AppServiceLanguage) bo);
    }

    @Override
    public BaseBo fromCursor(Cursor cursor) {
        return cursorToBo(cursor);
    }

    /**
     * Column names read here must match those written in toValues.
     */
    public AppServiceLanguage cursorToBo(Cursor cursor) {
        AppServiceLanguage appServiceLanguage = new AppServiceLanguage();
        readTimestampFields(cursor, appServiceLanguage);
        appServiceLanguage.setId(cursor.getString(cursor.getColumnIndex("id")));
        appServiceLanguage.setServiceId(cursor.getString(cursor.getColumnIndex("serviceId")));
        appServiceLanguage.setLanguage(cursor.getString(cursor.getColumnIndex("language")));
        appServiceLanguage.setName(cursor.getString(cursor.getColumnIndex("name")));
        return appServiceLanguage;
    }
}
