/*
 * Maps AppProductType objects to and from the appProductType table and offers several filtered
 * lookups over it. Every query keeps only rows whose verCode is at or below a given version, whose
 * delFlag is 0, and which match a factoryId, a language and a level, with results sorted by
 * sequence. Some queries take these values as arguments. queryByViewUrl and
 * queryBySmallIconUrlOrDefault instead read them from AppConfig.appName, LanguageUtil and
 * AppUtils, and retry once with the fallback language if the current language gives nothing.
 * Writes match on productTypeId.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.zenlavex.homemate.bo.AppProductType;
import com.zenlavex.homemate.bo.BaseBo;
import com.zenlavex.homemate.data.AppConfig;
import com.zenlavex.homemate.util.AppUtils;
import com.zenlavex.homemate.util.LanguageUtil;

import java.util.List;

public class AppProductTypeDao extends BaseDao {
    public AppProductTypeDao() {
        super.tableName = "appProductType";
    }

    public void insertOrUpdate(AppProductType appProductType) {
        // Because productTypeId is the only key, saving the same productTypeId under another
        // language overwrites that row rather than adding a per-language copy.
        String where = String.format("%s=? ", "productTypeId");
        String[] whereArgs = {appProductType.getProductTypeId()};
        super.saveOrUpdate(appProductType, where, whereArgs);
    }

    public List<AppProductType> queryByFactoryLanguageLevel(String factoryId, String language, int verCode, int level) {
        // All five bound values are strings: verCode 12 and level 1 become "12" and "1". Sorting
        // by sequence is part of the selection text.
        String selection = String.format("%s=? and %s=? and %s <= ? and %s=? and %s=? order by %s", "factoryId",
                "language", "verCode", "level", "delFlag", "sequence");
        return super.queryList(selection, new String[]{factoryId, language, verCode + "", level + "", "0"});
    }

    public AppProductType queryBySmallIconUrl(String factoryId, String language, int verCode, int level, String smallIconUrl) {
        // smallIconUrl must match exactly here, unlike the LIKE match in
        // queryBySmallIconUrlOrDefault.
        String selection = String.format("%s=? and %s=? and %s <= ? and %s=? and %s=? and %s=? order by %s", "factoryId",
                "language", "verCode", "level", "smallIconUrl", "delFlag", "sequence");
        return (AppProductType) super.queryOne(selection, new String[]{factoryId, language, verCode + "", level + "", smallIconUrl, "0"});
    }

    public List<AppProductType> queryByPreProductType(String factoryId, String language, String preProductType, int verCode, int level) {
        // Lists the children of one parent type, found through preProductTypeId, at the given
        // level, under the same version and delFlag filter as the other queries.
        String selection = String.format("%s=? and %s=? and %s=? and %s <= ? and %s=? and %s=? order by %s", "factoryId",
                "language", "preProductTypeId", "verCode", "level", "delFlag", "sequence");
        return super.queryList(selection, new String[]{factoryId, language, preProductType, verCode + "", level + "", "0"});
    }

    /**
     * 按 viewUrl 模糊查询（LIKE '%...%'），当前语言查不到时换用另一语言再查一次
     */
    public AppProductType queryByViewUrl(Context context, String productTypeId, int level) {
        // factoryId is taken from AppConfig.appName, and the version from AppUtils.getVersionCode.
        // productTypeId is wrapped as %id%, so it matches anywhere in viewUrl: "12" also matches a
        // viewUrl holding "123". Any % or _ inside productTypeId acts as a wildcard too.
        String selection = String.format("%s=? and %s=? and %s like ? and %s <= ? and %s=? and %s=? order by %s", "factoryId",
                "language", "viewUrl", "verCode", "level", "delFlag", "sequence");
        AppProductType type = (AppProductType) super.queryOne(selection, new String[]{AppConfig.appName, LanguageUtil.getLanguage(context), "%" + productTypeId + "%",
                AppUtils.getVersionCode(context) + "", level + "", "0"});
        // The retry changes only the language argument. If the fallback language also has no row,
        // null is returned.
        if (type == null) {
            type = (AppProductType) super.queryOne(selection, new String[]{AppConfig.appName, LanguageUtil.getFallbackLanguage(), "%" + productTypeId + "%",
                    AppUtils.getVersionCode(context) + "", level + "", "0"});
        }
        return type;
    }

    public AppProductType queryBySmallIconUrlOrDefault(Context context, String smallIconUrl, int level) {
        // Same two-step lookup as queryByViewUrl, but the %…% pattern is matched against
        // smallIconUrl.
        String selection = String.format("%s=? and %s=? and %s like ? and %s <= ? and %s=? and %s=? order by %s", "factoryId",
                "language", "smallIconUrl", "verCode", "level", "delFlag", "sequence");
        AppProductType type = (AppProductType) super.queryOne(selection, new String[]{AppConfig.appName, LanguageUtil.getLanguage(context), "%" + smallIconUrl + "%",
                AppUtils.getVersionCode(context) + "", level + "", "0"});
        if (type == null) {
            type = (AppProductType) super.queryOne(selection, new String[]{AppConfig.appName, LanguageUtil.getFallbackLanguage(), "%" + smallIconUrl + "%",
                    AppUtils.getVersionCode(context) + "", level + "", "0"});
        }
        return type;
    }


    @Override
    public ContentValues toContentValues(BaseBo bo) {
        return toValues((AppProductType) bo);
    }

    public ContentValues toValues(AppProductType appProductType) {
        // Writes the twelve product type columns on top of the common values. cursorToBo reads the
        // same twelve names back.
        ContentValues values = toCommonStringValues(appProductType);
        values.put("factoryId", appProductType.getFactoryId());
        values.put("productTypeId", appProductType.getProductTypeId());
        values.put("verCode", appProductType.getVerCode());
        values.put("language", appProductType.getLanguage());
        values.put("preProductTypeId", appProductType.getPreProductTypeId());
        values.put("productNameId", appProductType.getProductNameId());
        values.put("smallIconUrl", appProductType.getSmallIconUrl());
        values.put("detailIconUrl", appProductType.getDetailIconUrl());
        values.put("sequence", appProductType.getSequence());
        values.put("viewUrl", appProductType.getViewUrl());
        values.put("level", appProductType.getLevel());
        values.put("customName", appProductType.getCustomName());
        return values;
    }


    @Override
    public void saveEntity(BaseBo bo) {
        insertOrUpdate((AppProductType) bo);
    }

    @Override
    public BaseBo fromCursor(Cursor cursor) {
        return cursorToBo(cursor);
    }

    public AppProductType cursorToBo(Cursor cursor) {
        AppProductType appProductType = new AppProductType();
        // Each of the twelve columns must be present in the cursor, because getColumnIndex returns
        // -1 for a missing name.
        readTimestampFields(cursor, appProductType);
        appProductType.setFactoryId(cursor.getString(cursor.getColumnIndex("factoryId")));
        appProductType.setProductTypeId(cursor.getString(cursor.getColumnIndex("productTypeId")));
        appProductType.setPreProductTypeId(cursor.getString(cursor.getColumnIndex("preProductTypeId")));
        appProductType.setVerCode(cursor.getInt(cursor.getColumnIndex("verCode")));
        appProductType.setLanguage(cursor.getString(cursor.getColumnIndex("language")));
        appProductType.setProductNameId(cursor.getString(cursor.getColumnIndex("productNameId")));
        appProductType.setSmallIconUrl(cursor.getString(cursor.getColumnIndex("smallIconUrl")));
        appProductType.setDetailIconUrl(cursor.getString(cursor.getColumnIndex("detailIconUrl")));
        appProductType.setSequence(cursor.getInt(cursor.getColumnIndex("sequence")));
        appProductType.setViewUrl(cursor.getString(cursor.getColumnIndex("viewUrl")));
        appProductType.setCustomName(cursor.getString(cursor.getColumnIndex("customName")));
        appProductType.setLevel(cursor.getInt(cursor.getColumnIndex("level")));
        return appProductType;
    }

    /**
     * Same result as queryByFactoryLanguageLevel with the same arguments.
     */
    public List<AppProductType> getProductTypes(String factoryId, String language, int verCode, int level) {
        return queryByFactoryLanguageLevel(factoryId, language, verCode, level);
    }
}
