/*
 * Maps AppNaviTabLanguage objects to and from the appNaviTabLanguage table, keyed by id, and
 * fetches the display name of one navigation tab in one language. toValues and cursorToBo list the
 * same four columns plus the common ones. The BaseBo overrides cast and forward to the typed
 * insertOrUpdate, toValues and cursorToBo.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.AppNaviTabLanguage;
import com.zenlavex.homemate.bo.BaseBo;

public class AppNaviTabLanguageDao extends BaseDao {
    public AppNaviTabLanguageDao() {
        super.tableName = "appNaviTabLanguage";
    }

    public void insertOrUpdate(AppNaviTabLanguage appNaviTabLanguage) {
        // Rows are matched by id, not by the naviTabId and language pair, so two objects with
        // different ids but the same tab and language land in separate rows.
        String where = String.format("%s=? ", "id");
        String[] whereArgs = {appNaviTabLanguage.getId()};
        super.saveOrUpdate(appNaviTabLanguage, where, whereArgs);
    }

    public AppNaviTabLanguage queryByNaviTabAndLanguage(String naviTabId, String language) {
        // Only rows whose delFlag is 0 are considered. The selection has no order by, so when
        // several rows match, which one comes back is up to queryOne.
        String selection = String.format("%s=? and %s=? and %s=?", "naviTabId", "language", "delFlag");
        return (AppNaviTabLanguage) super.queryOne(selection, new String[]{naviTabId, language, "0"});
    }


    @Override
    public ContentValues toContentValues(BaseBo bo) {
        return toValues((AppNaviTabLanguage) bo);
    }

    public ContentValues toValues(AppNaviTabLanguage appNaviTabLanguage) {
        ContentValues values = toCommonStringValues(appNaviTabLanguage);
        values.put("id", appNaviTabLanguage.getId());
        values.put("language", appNaviTabLanguage.getLanguage());
        values.put("naviTabId", appNaviTabLanguage.getNaviTabId());
        values.put("naviName", appNaviTabLanguage.getNaviName());
        return values;
    }


    @Override
    public void saveEntity(BaseBo bo) {
        insertOrUpdate((AppNaviTabLanguage) bo);
    }

    @Override
    public BaseBo fromCursor(Cursor cursor) {
        return cursorToBo(cursor);
    }

    /**
     * Each getColumnIndex lookup needs the named column in the cursor.
     */
    public AppNaviTabLanguage cursorToBo(Cursor cursor) {
        AppNaviTabLanguage appNaviTabLanguage = new AppNaviTabLanguage();
        readTimestampFields(cursor, appNaviTabLanguage);
        appNaviTabLanguage.setId(cursor.getString(cursor.getColumnIndex("id")));
        appNaviTabLanguage.setLanguage(cursor.getString(cursor.getColumnIndex("language")));
        appNaviTabLanguage.setNaviTabId(cursor.getString(cursor.getColumnIndex("naviTabId")));
        appNaviTabLanguage.setNaviName(cursor.getString(cursor.getColumnIndex("naviName")));
        return appNaviTabLanguage;
    }
}
