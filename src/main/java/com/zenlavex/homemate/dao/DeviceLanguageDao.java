/*
 * Stores and looks up per-language text for devices (product name, manufacturer, default name,
 * step info) in the deviceLanguage table. saveLanguages writes a batch keyed by deviceLanguageId,
 * updating rows that exist and inserting the rest. The two finders return one live row (delFlag 0)
 * by dataId and language, and one of them retries with the app's default language. readLanguage
 * and toValues convert between rows and DeviceLanguage objects, each adding the common base-class
 * fields. Every public method runs inside a block synchronized on the string literal "lock";
 * because literals are interned, any code locking on the same literal shares this monitor.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.DeviceLanguage;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.LanguageUtil;
import com.zenlavex.homemate.util.StringUtil2;

import java.util.List;

public class DeviceLanguageDao extends SyncBaseDao {
    public DeviceLanguageDao() {
        // All SQL in this class is built from tableName, so it is set here before any method can
        // run.
        tableName = "deviceLanguage";
    }

    public void saveLanguages(List<DeviceLanguage> deviceLanguages) {
        // A null or empty list returns at once, without taking the lock or touching the database.
        if (deviceLanguages == null || deviceLanguages.isEmpty()) {
            return;
        }
        final int size = deviceLanguages.size();
        synchronized ("lock") {
            Cursor cursor = null;
            try {
                // The loop runs between this call and closeDbForced() in the finally block, which
                // runs whether the batch completes or throws.
                closeDb();
                // Each item is an upsert: the select on deviceLanguageId decides between update
                // and insert. If a list holds the same id twice, the first item is inserted and
                // the later one then updates it.
                for (int i = 0; i < size; i++) {
                    DeviceLanguage deviceLanguage = deviceLanguages.get(i);
                    String sql = String
                            .format("select * from %s where deviceLanguageId = ?", tableName);
                    String[] args = {deviceLanguage.getDeviceLanguageId()};
                    cursor = getDatabase().rawQuery(sql, args);
                    if (cursor.moveToFirst()) {
                        getDatabase().update(tableName, toValues(null, deviceLanguages.get(i)), "deviceLanguageId = ?", new String[]{deviceLanguage.getDeviceLanguageId()});
                    } else {
                        getDatabase().insert(tableName, null, toValues(null, deviceLanguages.get(i)));
                    }
                    closeCursor(cursor);
                }
            } catch (Exception e) {
                // Any exception ends the whole batch: items after the failing one are not written,
                // and the error is only logged, not rethrown.
                e.printStackTrace();
                AppLogger.getCommDebugLogger().logException(e);
            } finally {
                closeDbForced();
            }
        }
    }


    /**
     * Returns the first live row for dataId and language, with no fallback language. Returns null
     * if nothing matches or the query throws.
     */
    public DeviceLanguage findByDataIdAndLanguage(String id, String language) {
        synchronized ("lock") {
            DeviceLanguage moodLanguage = null;
            Cursor cursor = null;
            try {
                String sql = String.format("select * from %s where dataId = ? and language = ? and delFlag = 0", tableName);
                String[] args = {id, language};
                cursor = getDatabase().rawQuery(sql, args);
                if (cursor.moveToFirst()) {
                    moodLanguage = readLanguage(cursor);
                }
            } catch (Exception e) {
                e.printStackTrace();
                AppLogger.getCommDebugLogger().logException(e);
            } finally {
                closeCursor(cursor);
            }
            return moodLanguage;
        }
    }

    /**
     * 根据数据id和语言查询数据库，优先找当前语言对应的数据，如果没有则找默认对应的数据
     *
     * @param id       数据id
     * @param language 语言
     */
    public DeviceLanguage findByDataIdWithFallback(String id, String language) {
        // The default language is read before the lock is taken.
        String curLanguage = LanguageUtil.getDefaultLanguage();
        synchronized ("lock") {
            DeviceLanguage moodLanguage = null;
            Cursor cursor = null;
            Cursor langCursor = null;
            try {
                String sql = String.format("select * from %s where dataId = ? and language = ? and delFlag = 0", tableName);
                String[] args = {id, language};
                cursor = getDatabase().rawQuery(sql, args);
                if (cursor.moveToFirst()) {
                    moodLanguage = readLanguage(cursor);
                } else {
                    // If the requested language already is the default, a second query would
                    // repeat the first, so null is returned; the finally block still closes the
                    // cursor.
                    if (StringUtil2.isEqual(language, curLanguage)) {
                        return moodLanguage;
                    }
                    // Fallback: the same SQL runs with the default language. For example, a
                    // request for language A with default B that finds no A row returns the live B
                    // row if there is one, else null.
                    args = new String[]{id, curLanguage};
                    langCursor = getDatabase().rawQuery(sql, args);
                    if (langCursor.moveToFirst()) {
                        moodLanguage = readLanguage(langCursor);
                    }
                }
            } catch (Exception e) {
                // Unlike the other methods, this one logs without printing the stack trace, and
                // the method still returns moodLanguage after the finally block.
                AppLogger.getCommDebugLogger().logException(e);
            } finally {
                closeCursor(cursor);
                closeCursor(langCursor);
            }
            return moodLanguage;
        }

    }

    /**
     * Columns are read by name, so their order in the cursor does not matter, but the cursor must
     * already sit on a row.
     */
    private DeviceLanguage readLanguage(Cursor cursor) {
        DeviceLanguage deviceLanguage = new DeviceLanguage();
        String deviceLanguageId = cursor.getString(cursor.getColumnIndex("deviceLanguageId"));
        String dataId = cursor.getString(cursor.getColumnIndex("dataId"));
        String language = cursor.getString(cursor.getColumnIndex("language"));
        String productName = cursor.getString(cursor.getColumnIndex("productName"));
        String manufacturer = cursor.getString(cursor.getColumnIndex("manufacturer"));
        String defaultName = cursor.getString(cursor.getColumnIndex("defaultName"));
        String stepInfo = cursor.getString(cursor.getColumnIndex("stepInfo"));

        deviceLanguage.setDeviceLanguageId(deviceLanguageId);
        deviceLanguage.setDataId(dataId);
        deviceLanguage.setLanguage(language);
        deviceLanguage.setProductName(productName);
        deviceLanguage.setManufacturer(manufacturer);
        deviceLanguage.setDefaultName(defaultName);
        deviceLanguage.setStepInfo(stepInfo);
        readCommonFields(cursor, deviceLanguage);
        return deviceLanguage;
    }

    /**
     * Clears and reuses a ContentValues that is passed in, or creates one when given null, which
     * is how saveLanguages calls it. delFlag, createTime and updateTime go in through
     * putCommonValues before the specific columns.
     */
    private ContentValues toValues(ContentValues values, DeviceLanguage deviceLanguage) {
        if (values == null) {
            values = new ContentValues();
        } else {
            values.clear();
        }
        putCommonValues(values, deviceLanguage.getDelFlag(), deviceLanguage.getCreateTime(), deviceLanguage.getUpdateTime());
        values.put("deviceLanguageId", deviceLanguage.getDeviceLanguageId());
        values.put("dataId", deviceLanguage.getDataId());
        values.put("language", deviceLanguage.getLanguage());
        values.put("productName", deviceLanguage.getProductName());
        values.put("manufacturer", deviceLanguage.getManufacturer());
        values.put("defaultName", deviceLanguage.getDefaultName());
        values.put("stepInfo", deviceLanguage.getStepInfo());
        return values;
    }

}
