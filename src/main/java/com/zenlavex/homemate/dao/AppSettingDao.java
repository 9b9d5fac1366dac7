/*
 * Maps one app-setting row per factory and platform between the `appSetting` table and
 * `AppSetting` objects, with string-typed timestamps. Writes go through `toValues` and reads
 * through `readSetting`. These are wired into the inherited `fromCursor`, `saveEntity` and
 * `toContentValues` hooks, so the base class's generic query and save paths produce and accept
 * `AppSetting`. `latestUpdateTime` stands apart: it reads the newest `updateTime` across eight
 * app-configuration tables and returns it in seconds, and returns 0 when nothing is found.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.AppSetting;
import com.zenlavex.homemate.bo.BaseBo;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.TimeUtil;

/**
 * 应用设置
 */

public class AppSettingDao extends BaseDao {

    /**
     * A public constructor, so each caller builds its own instance; setting `tableName` here
     * points the inherited query and save helpers at `appSetting`.
     */
    public AppSettingDao() {
        tableName = "appSetting";

    }

    /**
     * Every row the inherited query helpers read is turned into an `AppSetting`, so callers may
     * cast the result of `queryOne`.
     */
    @Override
    public BaseBo fromCursor(Cursor cursor) {
        return readSetting(cursor);
    }

    /**
     * The cast means any other `BaseBo` subtype passed here fails with a `ClassCastException`
     * before anything is written.
     */
    @Override
    public void saveEntity(BaseBo baseBo) {
        updateSetting((AppSetting) baseBo);
    }

    @Override
    public ContentValues toContentValues(BaseBo baseBo) {
        return toValues((AppSetting) baseBo);
    }

    /**
     * Matches on `id` alone and passes the row to the inherited `saveOrUpdate`. A setting with a
     * null id yields a null selection argument.
     */
    public void updateSetting(AppSetting setting) {
        String selection = String.format("%s=? ", "id");
        String[] selectionArgs = new String[]{setting.getId()};
        super.saveOrUpdate(setting, selection, selectionArgs);
    }

    /**
     * 查询属于工厂和平台的应用设置
     *
     * @param factoryId 工厂id
     * @param platform  平台
     */
    public AppSetting findByFactoryAndPlatform(String factoryId, String platform) {
        // Only rows whose `delFlag` is "0" match, so soft-deleted settings are never returned.
        // When several rows match, the choice of row is left to `queryOne`.
        String selection = String.format("%s=? and %s=? and %s=?", "factoryId",
                "platform", "delFlag");
        String[] selectionArgs = new String[]{factoryId, platform, "0"};
        return (AppSetting) super.queryOne(selection, selectionArgs);
    }

    /**
     * 最后更新时间（秒）
     */
    public long latestUpdateTime() {
        // Stays 0 when every table is empty, the value is blank, or the query throws, so callers
        // get 0 rather than an exception.
        long time = 0;
        // Each inner select yields one row holding that table's largest `updateTime`. `UNION`
        // merges them and the outer `max` picks the overall largest. Empty tables give null, and
        // `max` skips nulls, so the result is null only if all eight are empty.
        String sql = String
                .format("select max(%s) as %s from (" +
                                "select max(%s) as %s from %s UNION " +
                                "select max(%s) as %s from %s UNION " +
                                "select max(%s) as %s from %s UNION " +
                                "select max(%s) as %s from %s UNION " +
                                "select max(%s) as %s from %s UNION " +
                                "select max(%s) as %s from %s UNION " +
                                "select max(%s) as %s from %s UNION " +
                                "select max(%s) as %s from %s)",
                        "updateTime", "updateTime",
                        "updateTime", "updateTime", "appSetting",
                        "updateTime", "updateTime", "appSettingLanguage",
                        "updateTime", "updateTime", "appNaviTab",
                        "updateTime", "updateTime", "appNaviTabLanguage",
                        "updateTime", "updateTime", "appProductType",
                        "updateTime", "updateTime", "appProductTypeLanguage",
                        "updateTime", "updateTime", "appService",
                        "updateTime", "updateTime", "appServiceLanguage"
                );
        Cursor cursor = null;
        try {
            cursor = getDatabase().rawQuery(sql, null);
            if (moveToFirst(cursor)) {
                // The column is read as text because this DAO stores timestamps as strings; a null
                // from all-empty tables is caught by the `isEmpty` check.
                String updateTime = cursor.getString(0);
                if (!TextUtils.isEmpty(updateTime)) {
                    // `parseDateTime` is divided by 1000, so its result is taken as milliseconds
                    // and the method returns whole seconds.
                    time = TimeUtil.parseDateTime(cursor.getString(0)) / 1000;
                }
            }
        } catch (Exception e) {
            // Any failure, including a parse error, is logged and swallowed, leaving `time` at 0.
            e.printStackTrace();
            AppLogger.getCommDebugLogger().logException(e);
        } finally {
            closeCursor(cursor);
        }
        return time;
    }

    /**
     * Starts from the shared string timestamp columns (`delFlag`, `updateTime`, `createTime`), so
     * the timestamps are stored as strings. This matches `readSetting`, which reads them back with
     * `readTimestampFields`. Keys must match the table's column names exactly.
     */
    public ContentValues toValues(AppSetting setting) {
        ContentValues values = toCommonStringValues(setting);
        values.put("id", setting.getId());
        values.put("factoryId", setting.getFactoryId());
        values.put("platform", setting.getPlatform());
        values.put("bgColor", setting.getBgColor());
        values.put("fontColor", setting.getFontColor());
        values.put("topicColor", setting.getTopicColor());
        values.put("securityBgColor", setting.getSecurityBgColor());
        values.put("startSec", setting.getStartSec());
        values.put("scanBarEnable", setting.getScanBarEnable());
        values.put("smsRegisterEnable", setting.getSmsRegisterEnable());
        values.put("emailRegisterEnable", setting.getEmailRegisterEnable());
        values.put("qqAuth", setting.getQqAuth());
        values.put("wechatAuth", setting.getWechatAuth());
        values.put("weiboAuth", setting.getWeiboAuth());
        values.put("xiaoFAuthority", setting.getXiaoFAuthority());
        values.put("aMapKey", setting.getaMapKey());
        values.put("daLaCoreCode", setting.getDaLaCoreCode());
        return values;
    }

    /**
     * Reads the row at the cursor's current position; the caller must have moved the cursor onto a
     * row. Columns are looked up by name, so their order in the query does not matter.
     */
    public AppSetting readSetting(Cursor cursor) {
        AppSetting setting = new AppSetting();
        readTimestampFields(cursor, setting);
        int columnIndex;
        String value;
        columnIndex = cursor.getColumnIndex("id");
        value = cursor.getString(columnIndex);
        setting.setId(value);
        columnIndex = cursor.getColumnIndex("factoryId");
        value = cursor.getString(columnIndex);
        setting.setFactoryId(value);
        columnIndex = cursor.getColumnIndex("platform");
        value = cursor.getString(columnIndex);
        setting.setPlatform(value);
        columnIndex = cursor.getColumnIndex("bgColor");
        value = cursor.getString(columnIndex);
        setting.setBgColor(value);
        columnIndex = cursor.getColumnIndex("fontColor");
        value = cursor.getString(columnIndex);
        setting.setFontColor(value);
        columnIndex = cursor.getColumnIndex("topicColor");
        value = cursor.getString(columnIndex);
        setting.setTopicColor(value);
        columnIndex = cursor.getColumnIndex("securityBgColor");
        value = cursor.getString(columnIndex);
        setting.setSecurityBgColor(value);
        columnIndex = cursor.getColumnIndex("startSec");
        // `startSec` and the three `*Enable` columns are read as ints, and all remaining columns
        // as strings, mirroring the types written in `toValues`.
        int i = cursor.getInt(columnIndex);
        setting.setStartSec(i);

        columnIndex = cursor.getColumnIndex("scanBarEnable");
        i = cursor.getInt(columnIndex);
        setting.setScanBarEnable(i);

        columnIndex = cursor.getColumnIndex("smsRegisterEnable");
        i = cursor.getInt(columnIndex);
        setting.setSmsRegisterEnable(i);

        columnIndex = cursor.getColumnIndex("emailRegisterEnable");
        i = cursor.getInt(columnIndex);
        setting.setEmailRegisterEnable(i);

        columnIndex = cursor.getColumnIndex("qqAuth");
        value = cursor.getString(columnIndex);
        setting.setQqAuth(value);

        columnIndex = cursor.getColumnIndex("wechatAuth");
        value = cursor.getString(columnIndex);
        setting.setWechatAuth(value);

        columnIndex = cursor.getColumnIndex("weiboAuth");
        value = cursor.getString(columnIndex);
        setting.setWeiboAuth(value);

        columnIndex = cursor.getColumnIndex("xiaoFAuthority");
        value = cursor.getString(columnIndex);
        setting.setXiaoFAuthority(value);

        columnIndex = cursor.getColumnIndex("aMapKey");
        value = cursor.getString(columnIndex);
        setting.setaMapKey(value);

        columnIndex = cursor.getColumnIndex("daLaCoreCode");
        value = cursor.getString(columnIndex);
        setting.setDaLaCoreCode(value);
        return setting;
    }
}
