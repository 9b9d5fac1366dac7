/*
 * Persists per-factory, per-language text settings for the app in the `appSettingLanguage` table.
 * `toValues` and `readLanguage` are the two directions of the same column mapping and use string
 * timestamps. They are plugged into the inherited `fromCursor`, `saveEntity` and `toContentValues`
 * hooks so the generic base helpers work with `AppSettingLanguage`. Lookups filter on factory,
 * language and a zero `delFlag`; writes key on `id`.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.AppSettingLanguage;
import com.zenlavex.homemate.bo.BaseBo;

public class AppSettingLanguageDao extends BaseDao {

    /**
     * Each caller constructs its own instance; the table name set here is what the inherited
     * helpers query and write.
     */
    public AppSettingLanguageDao() {
        tableName = "appSettingLanguage";

    }

    @Override
    public BaseBo fromCursor(Cursor cursor) {
        return readLanguage(cursor);
    }

    /**
     * Casts unconditionally, so only `AppSettingLanguage` objects may reach this hook; anything
     * else throws before writing.
     */
    @Override
    public void saveEntity(BaseBo baseBo) {
        updateLanguage((AppSettingLanguage) baseBo);
    }

    @Override
    public ContentValues toContentValues(BaseBo baseBo) {
        return toValues((AppSettingLanguage) baseBo);
    }

    /**
     * Rows are keyed by `id` only, so two entries with the same id for different languages would
     * target the same row.
     */
    public void updateLanguage(AppSettingLanguage language) {
        String selection = String.format("%s=? ", "id");
        String[] selectionArgs = new String[]{language.getId()};
        super.saveOrUpdate(language, selection, selectionArgs);
    }

    /**
     * @param factoryId 工厂id
     * @param language  语言
     */
    public AppSettingLanguage findByFactoryAndLanguage(String factoryId, String language) {
        // The "0" for `delFlag` restricts results to rows not soft-deleted; a missing match
        // returns whatever `queryOne` yields when no row is found.
        String selection = String.format("%s=? and %s=? and %s=?",
                "factoryId", "language", "delFlag");
        String[] selectionArgs = new String[]{factoryId, language, "0"};
        return (AppSettingLanguage) super.queryOne(selection, selectionArgs);
    }

    /**
     * Uses the string form of the shared timestamp columns, matching `readTimestampFields` in
     * `readLanguage`. The keys here must stay identical to the names read back there.
     */
    public ContentValues toValues(AppSettingLanguage language) {
        ContentValues values = toCommonStringValues(language);
        values.put("id", language.getId());
        values.put("factoryId", language.getFactoryId());
        values.put("language", language.getLanguage());
        values.put("companyName", language.getCompanyName());
        values.put("companyContact", language.getCompanyContact());
        values.put("companyTel", language.getCompanyTel());
        values.put("companyMail", language.getCompanyMail());
        values.put("startTxt", language.getStartTxt());
        values.put("agreementUrl", language.getAgreementUrl());
        values.put("shopName", language.getShopName());
        values.put("shopUrl", language.getShopUrl());
        values.put("adviceUrl", language.getAdviceUrl());
        values.put("appName", language.getAppName());
        values.put("smsCtx", language.getSmsCtx());
        values.put("emailCtx", language.getEmailCtx());
        values.put("sourceUrl", language.getSourceUrl());
        values.put("updateHistoryUrl", language.getUpdateHistoryUrl());
        return values;
    }

    /**
     * Expects the cursor to be positioned on a row; every non-timestamp column is read as a
     * string.
     */
    public AppSettingLanguage readLanguage(Cursor cursor) {
        AppSettingLanguage language = new AppSettingLanguage();
        readTimestampFields(cursor, language);
        int columnIndex;
        String value;
        columnIndex = cursor.getColumnIndex("id");
        value = cursor.getString(columnIndex);
        language.setId(value);
        columnIndex = cursor.getColumnIndex("factoryId");
        value = cursor.getString(columnIndex);
        language.setFactoryId(value);
        columnIndex = cursor.getColumnIndex("language");
        value = cursor.getString(columnIndex);
        language.setLanguage(value);
        columnIndex = cursor.getColumnIndex("companyName");
        value = cursor.getString(columnIndex);
        language.setCompanyName(value);
        columnIndex = cursor.getColumnIndex("companyContact");
        value = cursor.getString(columnIndex);
        language.setCompanyContact(value);
        columnIndex = cursor.getColumnIndex("companyTel");
        value = cursor.getString(columnIndex);
        language.setCompanyTel(value);
        columnIndex = cursor.getColumnIndex("companyMail");
        value = cursor.getString(columnIndex);
        language.setCompanyMail(value);
        columnIndex = cursor.getColumnIndex("startTxt");
        value = cursor.getString(columnIndex);
        language.setStartTxt(value);
        columnIndex = cursor.getColumnIndex("agreementUrl");
        value = cursor.getString(columnIndex);
        language.setAgreementUrl(value);
        columnIndex = cursor.getColumnIndex("shopName");
        value = cursor.getString(columnIndex);
        language.setShopName(value);
        columnIndex = cursor.getColumnIndex("shopUrl");
        value = cursor.getString(columnIndex);
        language.setShopUrl(value);
        columnIndex = cursor.getColumnIndex("adviceUrl");
        value = cursor.getString(columnIndex);
        language.setAdviceUrl(value);
        columnIndex = cursor.getColumnIndex("appName");
        value = cursor.getString(columnIndex);
        language.setAppName(value);
        columnIndex = cursor.getColumnIndex("smsCtx");
        value = cursor.getString(columnIndex);
        language.setSmsCtx(value);
        columnIndex = cursor.getColumnIndex("emailCtx");
        value = cursor.getString(columnIndex);
        language.setEmailCtx(value);
        columnIndex = cursor.getColumnIndex("sourceUrl");
        value = cursor.getString(columnIndex);
        language.setSourceUrl(value);
        columnIndex = cursor.getColumnIndex("updateHistoryUrl");
        value = cursor.getString(columnIndex);
        language.setUpdateHistoryUrl(value);
        return language;
    }

    /**
     * Same as `findByFactoryAndLanguage`, with no extra filtering.
     */
    public AppSettingLanguage getSettingLanguage(String factoryId, String language) {
        return findByFactoryAndLanguage(factoryId, language);
    }
}
