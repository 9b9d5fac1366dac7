/*
 * Holds the shared database handle and the mapping and SQL-building helpers for DAOs built on it.
 * A single static `SQLiteDatabase` is opened lazily and kept until `closeAll`, which runs under
 * the same transaction lock used for queries elsewhere. The `read*` and `toCommon*` pairs convert
 * the columns shared by every entity in two styles: `uid`, `userName` and long timestamps, or
 * string timestamps only. The string helpers produce SQL fragments, several ending in "where " for
 * the caller to append a condition. `formatDateShort` shortens dates relative to today.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.BaseBo;
import com.zenlavex.homemate.data.VicenterDatabaseHelper;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.LanguageUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 连接数据库的Dao。
 */
public class DatabaseDao extends BaseDao2 {

    /**
     * Static and shared by every instance, so closing it affects all DAOs; `volatile` makes a
     * handle opened on one thread visible to others.
     */
    public static volatile SQLiteDatabase database;
    protected String tableName;

    /**
     * The database is opened on the first call and the same handle is returned until `closeAll`
     * resets the field.
     */
    public static SQLiteDatabase getDatabase(Context context) {
        if (database == null) {
            database = VicenterDatabaseHelper.getInstance(context).openDatabase();
            AppLogger.getCommLogger().error("Init db");
        }
        return database;
    }

    /**
     * Closes all.
     */
    public static void closeAll() {
        // Closing and nulling happen under `transactionLock`, so a query holding that lock
        // finishes first. The next `getDatabase` then reopens the database. `closeDatabase` alone
        // leaves the field pointing at the closed handle.
        synchronized (VicenterDatabaseHelper.transactionLock) {
            closeDatabase();
            database = null;
        }
    }

    /**
     * Close database.
     */
    public static void closeDatabase() {
        if (database != null) {
            try {
                database.close();
            } catch (Exception e) {
                e.printStackTrace();
                AppLogger.getCommDebugLogger().logException(e);
            }
        }
    }

    /**
     * Takes milliseconds and formats as "yyyy-MM-dd" plus the weekday name in the app's locale.
     */
    public static String formatDate(long timeInMillis) {
        Date date = new Date(timeInMillis);
        Context context = ViHomeApplication.getContext();
        Locale locale = LanguageUtil.getLocale(context);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd EEEE", locale);
        return sdf.format(date);
    }

    /**
     * 时间格式化
     *
     * @param messageTime 单位:秒
     */
    public static String formatDateShort(long messageTime) {

        // Today is built in the same zero-padded "yyyy-MM-dd" form as `formatDate` so the two
        // strings can be compared as text.
        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR);
        int month = now.get(Calendar.MONTH) + 1;
        int day = now.get(Calendar.DAY_OF_MONTH);
        String monthStr = "" + month;
        if (month < 10) {
            monthStr = "0" + monthStr;
        }
        String dayStr = "" + day;
        if (day < 10) {
            dayStr = "0" + dayStr;
        }
        String currentDate = year + "-" + monthStr + "-" + dayStr;
        // Seconds are converted to milliseconds for `formatDate`. A time from today returns an
        // empty string. One from an earlier date in the current year loses its "year-" prefix and
        // becomes "MM-dd weekday". Any other year keeps the full form.
        String fullDate = formatDate(messageTime * 1000);
        if (fullDate.contains(currentDate)) {
            fullDate = "";
        } else if (fullDate.contains("" + year)) {
            fullDate = fullDate.replace(year + "-", "");
        }
        return fullDate;
    }

    /**
     * Always passes the application context, so subclasses need no context of their own.
     */
    @Override
    public SQLiteDatabase getDatabase() {
        return getDatabase(ViHomeApplication.getContext());
    }

    /**
     * A null cursor or bean is logged and the bean is left unchanged. Timestamps are read as
     * longs, pairing with `toCommonValues`.
     */
    protected void readCommonFields(Cursor cursor, BaseBo baseBo) {
        if (cursor == null) {
            AppLogger.getCommLogger().error("cursor is null");
            return;
        }
        if (baseBo == null) {
            AppLogger.getCommLogger().error("baseBo is null");
            return;
        }
        int columnIndex;
        columnIndex = cursor.getColumnIndex("uid");
        String uid = cursor.getString(columnIndex);
        columnIndex = cursor.getColumnIndex("userName");
        String userName = cursor.getString(columnIndex);
        columnIndex = cursor.getColumnIndex("delFlag");
        int delFlag = cursor.getInt(columnIndex);

        columnIndex = cursor.getColumnIndex("updateTime");
        long updateTime = cursor.getLong(columnIndex);
        columnIndex = cursor.getColumnIndex("createTime");
        long createTime = cursor.getLong(columnIndex);

        baseBo.setCreateTime(createTime);
        baseBo.setDelFlag(delFlag);
        baseBo.setUpdateTime(updateTime);
        baseBo.setUid(uid);
        baseBo.setUserName(userName);
    }

    /**
     * 从cursor中读取时间字段。
     */
    protected void readTimestampFields(Cursor cursor, BaseBo baseBo) {
        // The string counterpart of `readCommonFields`: it reads only `delFlag` and the two
        // timestamps as text, pairing with `toCommonStringValues`.
        if (cursor == null) {
            AppLogger.getCommLogger().error("cursor is null");
            return;
        }
        if (baseBo == null) {
            AppLogger.getCommLogger().error("baseBo is null");
            return;
        }
        int columnIndex;
        columnIndex = cursor.getColumnIndex("delFlag");
        int delFlag = cursor.getInt(columnIndex);
        columnIndex = cursor.getColumnIndex("updateTime");
        String updateTime = cursor.getString(columnIndex);
        columnIndex = cursor.getColumnIndex("createTime");
        String createTime = cursor.getString(columnIndex);
        baseBo.setCreateTime(createTime);
        baseBo.setDelFlag(delFlag);
        baseBo.setUpdateTime(updateTime);
    }

    /**
     * A null bean yields an empty `ContentValues` rather than throwing, so the caller's `put`
     * calls still work on it.
     */
    protected ContentValues toCommonValues(BaseBo baseBo) {
        ContentValues values = new ContentValues();
        if (baseBo == null) {
            AppLogger.getCommLogger().error("baseBo is null");
            return values;
        }
        values.put("uid", baseBo.getUid());
        values.put("userName", baseBo.getUserName());
        values.put("delFlag", baseBo.getDelFlag());
        values.put("updateTime", baseBo.getUpdateTime());
        values.put("createTime", baseBo.getCreateTime());
        return values;
    }

    /**
     * Writes the string forms of the timestamps and omits `uid` and `userName`, for tables read
     * back with `readTimestampFields`.
     */
    protected ContentValues toCommonStringValues(BaseBo baseBo) {
        ContentValues values = new ContentValues();
        if (baseBo == null) {
            AppLogger.getCommLogger().error("baseBo is null");
            return values;
        }
        values.put("delFlag", baseBo.getDelFlag());
        values.put("updateTime", baseBo.getUpdateTimeString());
        values.put("createTime", baseBo.getCreateTimeString());
        return values;
    }


    protected String selectAllSql(String tableName) {
        return String.format("select * from %s ", tableName);
    }

    protected String selectWhereSql(String tableName) {
        return String.format(selectAllSql(tableName) + "%s ", "where");
    }

    /**
     * Delete where sql string.
     *
     * @return the string
     */
    protected String deleteWhereSql(String tableName) {
        // The statement always targets this DAO's own `tableName`; the argument is appended after
        // "WHERE " as the condition text.
        return deleteSql(this.tableName) + tableName;
    }

    /**
     * Only when no `includeDel` flag is passed is "<tableName>.delFlag= 0" added in front of the
     * selection. For example, "uid=?" becomes "authority.delFlag= 0 and uid=?" for that table.
     * Passing any flag, even false, returns the selection unchanged.
     */
    protected String andDelFlagClause(String selection, boolean... includeDel) {
        if (includeDel == null || includeDel.length <= 0) {
            if (TextUtils.isEmpty(selection)) {
                selection = String.format("%s.%s= %s", tableName, "delFlag", "0");
            } else {
                selection = String.format("%s.%s= %s and %s", tableName, "delFlag", "0", selection);
            }
        }
        return selection;
    }

    /**
     * Count sql string.
     *
     * @return the string
     */
    protected String countSql(String tableName) {
        return String.format("select count(*) from %s where ", tableName);
    }

    /**
     * 计数列
     *
     * @param column    the count column
     * @param tableName the table name
     * @return the string
     */
    protected String countColumnSql(String column, String tableName) {
        return String.format("select count(%s) from %s where ", column, tableName);
    }

    /**
     * 最大列
     *
     * @param column    the max column
     * @param tableName the table name
     * @return the string
     */
    protected String maxColumnSql(String column, String tableName) {
        return String.format("select max(%s) from %s where ", column, tableName);
    }

    /**
     * 查询某一列
     *
     * @param tableName the table name
     * @param column    the selected column
     * @return the string
     */
    protected String selectColumnSql(String tableName, String column) {
        return String.format("select %s from %s where ", column, tableName);
    }

    /**
     * Delete sql string.
     *
     * @param table the table
     * @return the string
     */
    protected String deleteSql(String table) {
        return String.format("DELETE FROM %s WHERE ", table);
    }

    /**
     * Has no nulls boolean.
     *
     * @param strArr the str arr
     * @return the boolean
     */
    protected boolean hasNoNulls(String[] strArr) {
        // A null array counts as having no nulls and returns true.
        boolean hasNoNulls = true;
        if (strArr != null) {
            for (String str : strArr) {
                if (str == null) {
                    hasNoNulls = false;
                    break;
                }
            }
        }
        return hasNoNulls;
    }

    /**
     * Move to first boolean.
     *
     * @param cursor the cursor
     * @return the boolean
     */
    protected boolean moveToFirst(Cursor cursor) {
        // Null-safe: a null cursor returns false instead of throwing.
        if (cursor != null && cursor.moveToFirst()) {
            return true;
        }
        return false;
    }

    /**
     * Move to next boolean.
     *
     * @param cursor the cursor
     * @return the boolean
     */
    protected boolean moveToNext(Cursor cursor) {
        if (cursor != null && cursor.moveToNext()) {
            return true;
        }
        return false;
    }

}
