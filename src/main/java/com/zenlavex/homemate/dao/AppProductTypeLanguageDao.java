/*
 * Maps AppProductTypeLanguage objects to and from the appProductTypeLanguage table and fetches the
 * localized product name for a productNameId and language. Writes build eight columns in toValues
 * and pass them to the inherited saveOrUpdate, matched by id. Reads rebuild the same eight in
 * cursorToBo. The BaseBo overrides cast and delegate, and getProductTypeLanguage is a second entry
 * point to the same lookup.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.AppProductTypeLanguage;
import com.zenlavex.homemate.bo.BaseBo;

public class AppProductTypeLanguageDao extends BaseDao {
    public AppProductTypeLanguageDao() {
        super.tableName = "appProductTypeLanguage";
    }

    public void insertOrUpdate(AppProductTypeLanguage appProductTypeLanguage) {
        // The key is id only, so the productNameId and language pair is not what decides whether a
        // save updates or adds a row.
        String where = String.format("%s=? ", "id");
        String[] whereArgs = {appProductTypeLanguage.getId()};
        super.saveOrUpdate(appProductTypeLanguage, where, whereArgs);
    }

    public AppProductTypeLanguage queryByProductNameAndLanguage(String productNameId, String language) {
        // Filters on productNameId, language and delFlag 0, with no ordering. If duplicates exist
        // for one name and language, which row comes back is left to queryOne.
        String selection = String.format("%s=? and %s=? and %s=?", "productNameId", "language", "delFlag");
        return (AppProductTypeLanguage) super.queryOne(selection, new String[]{productNameId, language, "0"});
    }


    @Override
    public ContentValues toContentValues(BaseBo bo) {
        return toValues((AppProductTypeLanguage) bo);
    }

    public ContentValues toValues(AppProductTypeLanguage appProductTypeLanguage) {
        // level is stored as an int column, and the other seven fields as strings. cursorToBo
        // reads level back with getInt to match.
        ContentValues values = toCommonStringValues(appProductTypeLanguage);
        values.put("id", appProductTypeLanguage.getId());
        values.put("productNameId", appProductTypeLanguage.getProductNameId());
        values.put("language", appProductTypeLanguage.getLanguage());
        values.put("productName", appProductTypeLanguage.getProductName());
        values.put("deviceType", appProductTypeLanguage.getDeviceType());
        values.put("productType", appProductTypeLanguage.getProductType());
        values.put("preProductType", appProductTypeLanguage.getPreProductType());
        values.put("level", appProductTypeLanguage.getLevel());
        return values;
    }


    @Override
    public void saveEntity(BaseBo bo) {
        insertOrUpdate((AppProductTypeLanguage) bo);
    }

    @Override
    public BaseBo fromCursor(Cursor cursor) {
        return cursorToBo(cursor);
    }

    /**
     * Column names here must match those in toValues. A name missing from the cursor makes
     * getColumnIndex return -1.
     */
    public AppProductTypeLanguage cursorToBo(Cursor cursor) {
        AppProductTypeLanguage appProductTypeLanguage = new AppProductTypeLanguage();
        readTimestampFields(cursor, appProductTypeLanguage);
        appProductTypeLanguage.setId(cursor.getString(cursor.getColumnIndex("id")));
        appProductTypeLanguage.setProductNameId(cursor.getString(cursor.getColumnIndex("productNameId")));
        appProductTypeLanguage.setLanguage(cursor.getString(cursor.getColumnIndex("language")));
        appProductTypeLanguage.setProductName(cursor.getString(cursor.getColumnIndex("productName")));
        appProductTypeLanguage.setDeviceType(cursor.getString(cursor.getColumnIndex("deviceType")));
        appProductTypeLanguage.setProductType(cursor.getString(cursor.getColumnIndex("productType")));
        appProductTypeLanguage.setPreProductType(cursor.getString(cursor.getColumnIndex("preProductType")));
        appProductTypeLanguage.setLevel(cursor.getInt(cursor.getColumnIndex("level")));
        return appProductTypeLanguage;
    }

    /**
     * Returns exactly what queryByProductNameAndLanguage returns for the same arguments, including
     * null when nothing matches.
     */
    public AppProductTypeLanguage getProductTypeLanguage(String productNameId, String language) {
        return queryByProductNameAndLanguage(productNameId, language);
    }
}
