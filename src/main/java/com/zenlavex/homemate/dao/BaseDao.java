/*
 * Gives each table's DAO one shared set of SQLite read and write operations, with the subclass
 * supplying the table name and the mapping between a row and its entity through fromCursor,
 * toContentValues and saveEntity. Most methods do their database work while holding
 * VicenterDatabaseHelper.transactionLock, so DAOs of all tables take turns on the connection
 * returned by getDatabase. Queries are built as SQL text: a select prefix from the parent helper,
 * the caller's where fragment and, where offered, the clause that andDelFlagClause builds from
 * withDelFlag. Most failures are caught and logged, so callers get an empty or default result
 * instead of an exception.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.BaseBo;
import com.zenlavex.homemate.data.VicenterDatabaseHelper;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.StringUtil2;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据表通用的增删改查
 *
 * @param <T> BaseBo子类
 */
public abstract class BaseDao<T extends BaseBo> extends DatabaseDao {
    /**
     * Taken from ViHomeApplication's static context when the DAO is constructed; a singleton DAO
     * created before the application's onCreate, or in a non-main process, keeps null here.
     */
    protected Context mContext = ViHomeApplication.getContext();

    public abstract T fromCursor(Cursor cursor);

    public abstract void saveEntity(T t);

    public abstract ContentValues toContentValues(T t);

    /**
     * 保存元素
     *
     * @param list
     * @param uid  可选，不为空时设置到每个元素
     * @return 保存元素中最大时间戳(也是最大的元素updateTime)
     */
    public long saveAll(List<T> list, String... uid) {
        // Starts at 0, so a null or empty list returns 0.
        long maxUpdateTime = 0;
        if (list != null && list.size() > 0) {
            // Only the first uid is used; when present, it overwrites each element's uid before
            // the element is saved.
            String locUid = uid != null && uid.length > 0 ? uid[0] : null;
            // The lock is held for the whole batch, so other DAOs cannot interleave their work
            // between elements.
            synchronized (VicenterDatabaseHelper.transactionLock) {
                try {
                    closeDb();
                    for (int i = 0, size = list.size(); i < size; i++) {
                        final BaseBo baseBo = list.get(i);
                        if (locUid != null) {
                            baseBo.setUid(locUid);
                        }
                        // Computed before saveEntity, so an element whose save throws is still
                        // counted. Example: update times 5, 9 and 7 give 9.
                        maxUpdateTime = Math.max(maxUpdateTime, baseBo.getUpdateTime());
                        saveEntity((T) baseBo);
                    }
                } catch (Exception e) {
                    // An exception ends the loop, so the remaining elements are skipped;
                    // closeDbForced still runs in finally.
                    AppLogger.getCommDebugLogger().logException(e);
                } finally {
                    closeDbForced();
                }
            }
        }
        return maxUpdateTime;
    }

    /**
     * 直接replace
     */
    public void replace2(T baseBo) {
        synchronized (VicenterDatabaseHelper.transactionLock) {
            Cursor cursor = null;
            try {
                // SQLite replace inserts the row, or deletes any row clashing on a unique or
                // primary key and then inserts this one, so it works as an upsert without a prior
                // lookup.
                getDatabase().replace(tableName, null, toContentValues(baseBo));
            } catch (Exception e) {
                AppLogger.getCommDebugLogger().logException(e);
            } finally {
                closeCursor(cursor);
            }
        }
    }

    /**
     * 保存或更新数据
     *
     * @param baseBo
     */
    public void saveOrUpdate(T baseBo, String where, String[] selectionArgs) {
        Cursor cursor = null;
        // Nothing is done when hasNoNulls rejects selectionArgs.
        if (hasNoNulls(selectionArgs)) {
            synchronized (VicenterDatabaseHelper.transactionLock) {
                try {
                    String selectSql = selectWhereSql(tableName);
                    cursor = getDatabase().rawQuery(selectSql + where, selectionArgs);
                    // A matching row decides between change and insert: delFlag 1 on the incoming
                    // entity deletes the matching rows, and any other value updates them.
                    if (cursor.moveToFirst()) {// 更新
                        int delFlag = baseBo.getDelFlag();
                        if (delFlag == 1) {// 删除
                            getDatabase().execSQL(deleteSql(tableName) + where, selectionArgs);
                        } else {
                            getDatabase().update(tableName, toContentValues(baseBo), where, selectionArgs);
                        }
                    } else {// 插入
                        // Without a match, the entity is inserted whatever its delFlag, so an
                        // entity with delFlag 1 and no stored row is still inserted.
                        getDatabase().insert(tableName, null, toContentValues(baseBo));
                    }
                } catch (Exception e) {
                    AppLogger.getCommDebugLogger().logException(e);
                } finally {
                    closeCursor(cursor);
                }
            }
        }
    }

    /**
     * 更新数据
     *
     * @param values        使用{@link #toContentValues(BaseBo)}
     * @param where         ?
     * @param selectionArgs ?
     */
    public void update2(ContentValues values, String where, String[] selectionArgs) {
        // Updates every row matching where, but only in the columns present in values; other
        // columns keep their contents.
        if (hasNoNulls(selectionArgs)) {
            synchronized (VicenterDatabaseHelper.transactionLock) {
                try {
                    getDatabase().update(tableName, values, where, selectionArgs);
                } catch (Exception e) {
                    AppLogger.getCommDebugLogger().logException(e);
                }
            }
        }
    }

    /**
     * 查询一条数据
     *
     * @param where         ?
     * @param selectionArgs ?
     * @param withDelFlag   是否查询withDelFlag标志的数据
     */
    public T queryOne(String where, String[] selectionArgs, boolean... withDelFlag) {
        T baseBo = null;
        if (hasNoNulls(selectionArgs)) {
            synchronized (VicenterDatabaseHelper.transactionLock) {
                Cursor cursor = null;
                try {
                    String selectSql = selectWhereSql(tableName);
                    // When several rows match, only the first in the query's order is mapped; no
                    // match or a failure returns null.
                    cursor = getDatabase().rawQuery(selectSql + andDelFlagClause(where, withDelFlag), selectionArgs);
                    if (cursor.moveToFirst()) {
                        baseBo = fromCursor(cursor);
                    }
                } catch (Exception e) {
                    AppLogger.getCommDebugLogger().logException(e);
                } finally {
                    VicenterDatabaseHelper.closeCursor(cursor);
                }
            }
        }
        return baseBo;
    }

    /**
     * 查询数据列表
     *
     * @param where         ?
     * @param selectionArgs ?
     * @param withDelFlag   是否查询withDelFlag标志的数据
     */
    public List<T> queryList(String where, String[] selectionArgs, boolean... withDelFlag) {
        List<T> result = new ArrayList<T>();
        if (hasNoNulls(selectionArgs)) {
            // Built before taking the lock because it only joins strings.
            String selectSql = selectWhereSql(tableName) + andDelFlagClause(where, withDelFlag);
            synchronized (VicenterDatabaseHelper.transactionLock) {
                Cursor cursor = null;
                try {
                    cursor = getDatabase().rawQuery(selectSql, selectionArgs);
                    // fromCursor is called once per row; an exception partway through keeps the
                    // rows already read in result.
                    while (cursor.moveToNext()) {
                        result.add(fromCursor(cursor));
                    }
                } catch (Exception e) {
                    AppLogger.getCommDebugLogger().logException(e);
                } finally {
                    VicenterDatabaseHelper.closeCursor(cursor);
                }
            }
        }
        return result;
    }

    /**
     * 查询数据列表
     *
     * @param selectSql     select...
     * @param selectionArgs ?
     */
    public List<T> queryListBySql(String selectSql, String[] selectionArgs) {
        // selectSql runs exactly as given, with no delete-flag clause added, so callers filter out
        // deleted rows themselves.
        List<T> result = new ArrayList<T>();
        if (hasNoNulls(selectionArgs)) {
            synchronized (VicenterDatabaseHelper.transactionLock) {
                Cursor cursor = null;
                try {
                    cursor = getDatabase().rawQuery(selectSql, selectionArgs);
                    while (cursor.moveToNext()) {
                        result.add(fromCursor(cursor));
                    }
                } catch (Exception e) {
                    AppLogger.getCommDebugLogger().logException(e);
                } finally {
                    VicenterDatabaseHelper.closeCursor(cursor);
                }
            }
        }
        return result;
    }

    /**
     * 通过join查询数据列表
     *
     * @param joinTable     join表
     * @param columnX       table中列名
     * @param columnXJoin   joinTable的列名X
     * @param where         ?
     * @param selectionArgs ?
     */
    public List<T> queryJoinList(String joinTable, String columnX, String columnXJoin, String where, String[] selectionArgs) {
        List<T> result = new ArrayList<T>();
        if (hasNoNulls(selectionArgs)) {
            final String selectTableSql = tableName + ".*";
            // Example: tableName deviceIr, joinTable device, both join columns deviceId and where
            // "deviceIr.uid = ?" give SELECT deviceIr.* FROM deviceIr INNER JOIN device ON
            // deviceIr.deviceId = device.deviceId WHERE deviceIr.delFlag = 0 AND device.delFlag =
            // 0 AND deviceIr.uid = ?. Because of the trailing AND, where must be a non-empty
            // condition.
            final String sql = "SELECT %s FROM %s INNER JOIN %s ON %s.%s = %s.%s WHERE %s.%s = %s AND %s.%s = %s AND %s";
            final String format = String.format(sql,
                    selectTableSql, tableName,
                    joinTable, tableName, columnX, joinTable, columnXJoin,
                    tableName, "delFlag", "0",
                    joinTable, "delFlag", "0",
                    where
            );
            synchronized (VicenterDatabaseHelper.transactionLock) {
                Cursor cursor = null;
                try {
                    // Only this table's columns are selected, so fromCursor sees the same layout
                    // as in a plain query on this table.
                    cursor = getDatabase().rawQuery(format, selectionArgs);
                    while (cursor.moveToNext()) {
                        result.add(fromCursor(cursor));
                    }
                } catch (Exception e) {
                    AppLogger.getCommDebugLogger().logException(e);
                } finally {
                    VicenterDatabaseHelper.closeCursor(cursor);
                }
            }
        }
        return result;
    }

    /**
     * 查询数据列
     *
     * @param columnName    列名
     * @param where
     * @param selectionArgs
     * @param withDelFlag   是否查询withDelFlag标志的数据
     */
    public List<String> queryColumn(String columnName, String where, String[] selectionArgs, boolean... withDelFlag) {
        List<String> result = new ArrayList<String>();
        if (hasNoNulls(selectionArgs)) {
            synchronized (VicenterDatabaseHelper.transactionLock) {
                Cursor cursor = null;
                try {
                    String selectSql = selectColumnSql(tableName, columnName);
                    cursor = getDatabase().rawQuery(selectSql + andDelFlagClause(where, withDelFlag), selectionArgs);
                    while (cursor.moveToNext()) {
                        // Each row adds the column's value as a string; a NULL value adds null to
                        // the list.
                        result.add(cursor.getString(cursor.getColumnIndex(columnName)));
                    }
                } catch (Exception e) {
                    AppLogger.getCommDebugLogger().logException(e);
                } finally {
                    VicenterDatabaseHelper.closeCursor(cursor);
                }
            }
        }
        return result;
    }

    /**
     * 通过join查询数据列
     *
     * @param columnName    列名
     * @param joinTable     join表
     * @param columnS       table中列名
     * @param columnSJoin   joinTable中列名
     * @param where
     * @param selectionArgs
     */
    public List<String> queryJoinColumn(String columnName, String joinTable, String columnS, String columnSJoin, String where,
                                        String[] selectionArgs) {
        List<String> result = new ArrayList<>();
        if (hasNoNulls(selectionArgs)) {
            // Same join as queryJoinList, but selecting one column qualified with this table's
            // name; rows of both tables must have delFlag 0.
            final String sql = "SELECT %s.%s FROM %s INNER JOIN %s ON %s.%s = %s.%s WHERE %s.%s = %s AND %s.%s = %s AND %s";
            final String format = String.format(sql,
                    tableName, columnName, tableName,
                    joinTable, tableName, columnS, joinTable, columnSJoin,
                    tableName, "delFlag", "0",
                    joinTable, "delFlag", "0",
                    where
            );
            synchronized (VicenterDatabaseHelper.transactionLock) {
                Cursor cursor = null;
                try {
                    cursor = getDatabase().rawQuery(format, selectionArgs);
                    while (cursor.moveToNext()) {
                        // Read by column name through getStringValue from the parent helper.
                        result.add(getStringValue(cursor, columnName));
                    }
                } catch (Exception e) {
                    AppLogger.getCommDebugLogger().logException(e);
                } finally {
                    VicenterDatabaseHelper.closeCursor(cursor);
                }
            }
        }
        return result;
    }

    /**
     * 查询数据
     *
     * @param columnName    查询列名
     * @param where         ?
     * @param selectionArgs ?
     * @param withDelFlag   是否查询withDelFlag标志的数据
     */
    public String queryString(String columnName, String where, String[] selectionArgs, boolean... withDelFlag) {
        String result = null;
        Cursor cursor = null;
        try {
            // queryCursor takes and releases the lock itself, so the rows are read here outside
            // it; the cursor is closed in finally either way.
            cursor = queryCursor(tableName, columnName, where, selectionArgs, withDelFlag);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    // Only the first row's value is returned; the result is null when nothing
                    // matches.
                    result = getStringValue(cursor, columnName);
                }
            }
        } catch (Exception e) {
            AppLogger.getCommDebugLogger().logException(e);
        } finally {
            closeCursor(cursor);
        }
        return result;
    }

    /**
     * 查询数据
     *
     * @param columnName    查询列名
     * @param where         ?
     * @param selectionArgs ?
     * @param withDelFlag   是否查询withDelFlag标志的数据
     * @return 查询不到时返回-1
     */
    public int queryInt(String columnName, String where, String[] selectionArgs, boolean... withDelFlag) {
        // -1 marks no match, rejected arguments or a failure, so callers cannot tell these apart
        // from a stored value of -1.
        int result = -1;
        Cursor cursor = null;
        try {
            cursor = queryCursor(tableName, columnName, where, selectionArgs, withDelFlag);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    result = getIntValue(cursor, columnName);
                }
            }
        } catch (Exception e) {
            AppLogger.getCommDebugLogger().logException(e);
        } finally {
            closeCursor(cursor);
        }
        return result;
    }

    /**
     * 查询数据
     *
     * @param tableName     表名
     * @param columnName    查询列名
     * @param where         ?
     * @param selectionArgs ?
     * @param withDelFlag   是否查询withDelFlag标志的数据
     */
    private Cursor queryCursor(String tableName, String columnName, String where, String[] selectionArgs, boolean... withDelFlag) {
        // Returns an open cursor that the caller must close, or null when hasNoNulls rejects the
        // arguments or the query throws.
        Cursor cursor = null;
        if (hasNoNulls(selectionArgs)) {
            synchronized (VicenterDatabaseHelper.transactionLock) {
                try {
                    String selectSql = selectColumnSql(tableName, columnName);
                    cursor = getDatabase().rawQuery(selectSql + andDelFlagClause(where, withDelFlag), selectionArgs);
                } catch (Exception e) {
                    AppLogger.getCommDebugLogger().logException(e);
                }
            }
        }
        return cursor;
    }

    /**
     * 通过where判断是否存在
     *
     * @param where         ?
     * @param selectionArgs ?
     */
    public boolean exists(String where, String[] selectionArgs) {
        boolean result = false;
        if (hasNoNulls(selectionArgs)) {
            synchronized (VicenterDatabaseHelper.transactionLock) {
                Cursor cursor = null;
                try {
                    String selectSql = selectWhereSql(tableName);
                    // No delete-flag clause is added, so rows with any delFlag count as existing.
                    cursor = getDatabase().rawQuery(selectSql + where, selectionArgs);
                    if (cursor.moveToFirst()) {
                        result = true;
                    }
                } catch (Exception e) {
                    AppLogger.getCommDebugLogger().logException(e);
                } finally {
                    VicenterDatabaseHelper.closeCursor(cursor);
                }
            }
        }
        return result;
    }

    /**
     * 删除数据
     */
    public void deleteWhere(String where, String[] selectionArgs) {
        if (hasNoNulls(selectionArgs)) {
            synchronized (VicenterDatabaseHelper.transactionLock) {
                try {
                    // Removes rows outright instead of setting their delFlag.
                    database.delete(tableName, where, selectionArgs);
                } catch (Exception e) {
                    AppLogger.getCommDebugLogger().logException(e);
                }
            }
        }
    }

    /**
     * 统计满足where的数据数量
     *
     * @param where         ?
     * @param selectionArgs ?
     * @return 数量
     */
    public int countRows(String where, String[] selectionArgs, boolean... withDelFlag) {
        // 0 when nothing matches, the arguments are rejected or the query fails.
        int result = 0;
        if (hasNoNulls(selectionArgs)) {
            synchronized (VicenterDatabaseHelper.transactionLock) {
                Cursor cursor = null;
                try {
                    String selectSql = countSql(tableName);
                    cursor = getDatabase().rawQuery(selectSql + andDelFlagClause(where, withDelFlag), selectionArgs);
                    if (cursor.moveToFirst()) {
                        result = cursor.getInt(0);
                    }
                } catch (Exception e) {
                    AppLogger.getCommDebugLogger().logException(e);
                } finally {
                    VicenterDatabaseHelper.closeCursor(cursor);
                }
            }
        }
        return result;
    }

    /**
     * 查询列名为columnName中的最小值
     *
     * @param columnName
     * @param where
     * @param selectionArgs
     * @param withDelFlag
     */
    public int queryMinInt(String columnName, String where, String[] selectionArgs, boolean... withDelFlag) {
        int result = 0;
        if (hasNoNulls(selectionArgs)) {
            synchronized (VicenterDatabaseHelper.transactionLock) {
                Cursor cursor = null;
                try {
                    // Runs the SQL text from countColumnSql and reads the first column of the
                    // first row; 0 is returned when no row comes back.
                    String selectSql = countColumnSql(columnName, tableName);
                    cursor = getDatabase().rawQuery(selectSql + andDelFlagClause(where, withDelFlag), selectionArgs);
                    if (cursor.moveToFirst()) {
                        result = cursor.getInt(0);
                    }
                } catch (Exception e) {
                    AppLogger.getCommDebugLogger().logException(e);
                } finally {
                    VicenterDatabaseHelper.closeCursor(cursor);
                }
            }
        }
        return result;
    }

    /**
     * 查询列名为columnName中的最大值
     *
     * @param columnName
     * @param where
     * @param selectionArgs
     * @param withDelFlag
     */
    public int queryMaxInt(String columnName, String where, String[] selectionArgs, boolean... withDelFlag) {
        // 0 is also the result for no rows or a failure, so a true maximum of 0 looks the same.
        int result = 0;
        if (hasNoNulls(selectionArgs)) {
            synchronized (VicenterDatabaseHelper.transactionLock) {
                Cursor cursor = null;
                try {
                    String selectSql = maxColumnSql(columnName, tableName);
                    cursor = getDatabase().rawQuery(selectSql + andDelFlagClause(where, withDelFlag), selectionArgs);
                    if (cursor.moveToFirst()) {
                        result = cursor.getInt(0);
                    }
                } catch (Exception e) {
                    AppLogger.getCommDebugLogger().logException(e);
                } finally {
                    VicenterDatabaseHelper.closeCursor(cursor);
                }
            }
        }
        return result;
    }

    /**
     * 执行sql
     *
     * @param sql
     */
    public void execSql(String sql) {
        // The statement runs without bound arguments, so any values must already be in sql.
        synchronized (VicenterDatabaseHelper.transactionLock) {
            try {
                getDatabase().execSQL(sql);
            } catch (Exception e) {
                AppLogger.getCommDebugLogger().logException(e);
            }
        }
    }

    /**
     * 删除数据，忽略异常
     */
    protected void deleteRaw(String whereClause, String[] whereArgs) {
        if (hasNoNulls(whereArgs)) {
            synchronized (VicenterDatabaseHelper.transactionLock) {
                try {
                    // Exceptions are dropped without logging, unlike in deleteWhere.
                    getDatabase().delete(tableName, whereClause, whereArgs);
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * 执行带参数的sql，忽略异常
     *
     * @param sql
     */
    public void execSqlWithArgs(String sql, String[] sqlArgs) {
        if (hasNoNulls(sqlArgs)) {
            synchronized (VicenterDatabaseHelper.transactionLock) {
                try {
                    // Failures are dropped without logging.
                    getDatabase().execSQL(sql, sqlArgs);
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * @param table         表名
     * @param column        列名
     * @param key           key column
     * @param selectionArgs
     */
    protected Cursor queryCursorBy(String table, String column, String key, String[] selectionArgs) {
        Cursor cursor = null;
        // An empty column name returns null without touching the database.
        if (TextUtils.isEmpty(column)) return null;
        String sql;
        // Example: with tableName deviceIr, column keyName, an empty table and key "deviceId = ?",
        // the SQL is select keyName from deviceIr where deviceIr.delFlag = 0 and deviceId = ?. The
        // delete-flag test always names this DAO's table, even when table names another.
        sql = String.format("select %s from %s where %s.%s = %s and %s", column, TextUtils.isEmpty(table) ? tableName : table, tableName,
                "delFlag", 0, key);
        // Runs without the transaction lock and without catching exceptions; the caller owns the
        // cursor and must close it.
        cursor = getDatabase().rawQuery(sql, selectionArgs);
        return cursor;
    }

    /**
     * 根据条件删除
     *
     * @param key   条件字段名
     * @param value 条件值
     */
    public void deleteByColumn(String key, String value) {
        // An empty key or value returns without touching the table.
        if (StringUtil2.isEmpty(key) || StringUtil2.isEmpty(value)) {
            return;
        }
        // Example: key deviceId and value d1 delete the rows matching "deviceId = ? " with d1
        // bound.
        deleteWhere(String.format("%s = ? ", key), new String[]{value});
    }

    /**
     * Alias that delegates to deleteByColumn.
     */
    public void deleteByField(String key, String value) {
        deleteByColumn(key, value);
    }

    public void deleteBy(String key, String value) {
        deleteByColumn(key, value);
    }
}
