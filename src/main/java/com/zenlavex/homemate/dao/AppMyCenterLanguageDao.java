/*
 * Maps AppMyCenterLanguage objects to and from the appMyCenterLanguage table, keyed by id, and
 * looks up one translated entry by myCenterId and language. Writes build their columns in toValues
 * and hand them to the inherited saveOrUpdate with an id match. Reads rebuild objects in
 * cursorToBo. The BaseBo overrides cast and forward, so passing a different BaseBo subtype throws
 * ClassCastException.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.AppMyCenterLanguage;
import com.zenlavex.homemate.bo.BaseBo;

public class AppMyCenterLanguageDao extends BaseDao {
    public AppMyCenterLanguageDao() {
        super.tableName = "appMyCenterLanguage";
    }

    public void insertOrUpdate(AppMyCenterLanguage appMyCenterLanguage) {
        String where = String.format("%s=? ", "id");
        String[] whereArgs = {appMyCenterLanguage.getId()};
        super.saveOrUpdate(appMyCenterLanguage, where, whereArgs);
    }

    public AppMyCenterLanguage queryByMyCenterAndLanguage(String myCenterId, String language) {
        String selection = String.format("%s=? and %s=? and %s=?", "myCenterId", "language", "delFlag");
        // Only rows with delFlag 0 count. There is no order by here, so if several rows share
        // myCenterId and language, which one comes back is left to queryOne.
        return (AppMyCenterLanguage) super.queryOne(selection, new String[]{myCenterId, language, "0"});
    }

    @Override
    public ContentValues toContentValues(BaseBo bo) {
        return toValues((AppMyCenterLanguage) bo);
    }

    public ContentValues toValues(AppMyCenterLanguage appMyCenterLanguage) {
        ContentValues values = toCommonStringValues(appMyCenterLanguage);
        values.put("id", appMyCenterLanguage.getId());
        values.put("myCenterId", appMyCenterLanguage.getMyCenterId());
        values.put("language", appMyCenterLanguage.getLanguage());
        values.put("name", appMyCenterLanguage.getName());
        return values;
    }


    @Override
    public void saveEntity(BaseBo bo) {
        insertOrUpdate((AppMyCenterLanguage) bo);
    }

    @Override
    public BaseBo fromCursor(Cursor cursor) {
        return cursorToBo(cursor);
    }

    /**
     * The column names read here mirror the ones written in toValues, so a column renamed in one
     * place must be renamed in the other.
     */
    public AppMyCenterLanguage cursorToBo(Cursor cursor) {
        AppMyCenterLanguage appMyCenterLanguage = new AppMyCenterLanguage();
        readTimestampFields(cursor, appMyCenterLanguage);
        appMyCenterLanguage.setId(cursor.getString(cursor.getColumnIndex("id")));
        appMyCenterLanguage.setMyCenterId(cursor.getString(cursor.getColumnIndex("myCenterId")));
        appMyCenterLanguage.setLanguage(cursor.getString(cursor.getColumnIndex("language")));
        appMyCenterLanguage.setName(cursor.getString(cursor.getColumnIndex("name")));
        return appMyCenterLanguage;
    }
}
