/*
 * Abstract base for DAOs that get their SQLiteDatabase from the subclass's getDatabase() and pass
 * transaction and cursor handling on to VicenterDatabaseHelper. It also offers column-name readers
 * that return a string, int or long from the cursor's current row.
 */
package com.zenlavex.homemate.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenlavex.homemate.data.VicenterDatabaseHelper;

public abstract class BaseDao2 {
    /**
     * 如果不是事务,直接关闭,如果是事务,看是否有嵌套事务,没有则直接提交,有则等上层事务执行
     */
    protected void closeDb() {
        SQLiteDatabase db = getDatabase();
        VicenterDatabaseHelper.beginTransaction2(db);
    }

    /**
     * 结束db操作
     */
    protected void closeDbForced() {
        SQLiteDatabase db = getDatabase();
        VicenterDatabaseHelper.endTransaction2(db, true);
    }

    protected void closeCursor(Cursor cursor) {
        VicenterDatabaseHelper.closeCursor(cursor);
    }

    /**
     * getColumnIndex returns -1 for a name not in the query's columns, and the read then fails, so
     * columnName must be part of the result set.
     */
    protected String getStringValue(Cursor cursor, String columnName) {
        return cursor.getString(cursor.getColumnIndex(columnName));
    }

    protected int getIntValue(Cursor cursor, String columnName) {
        return cursor.getInt(cursor.getColumnIndex(columnName));
    }

    protected long getLongValue(Cursor cursor, String columnName) {
        return cursor.getLong(cursor.getColumnIndex(columnName));
    }

    public abstract SQLiteDatabase getDatabase();
}
