/*
 * Base for DAOs over the device description database, holding one static SQLiteDatabase that every
 * instance shares. openDatabase fetches it lazily from the DeviceDescDbHelper singleton, and
 * getDatabase supplies the application context. releaseDatabase closes the handle and clears the
 * field under the shared lock, so the next open fetches it again. Helpers copy delFlag, createTime
 * and updateTime between ContentValues, cursors and DeviceDescBaseBo objects, and
 * getLatestUpdateTime reads the newest update time across three tables.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.DeviceDescBaseBo;
import com.zenlavex.homemate.data.DeviceDescDbHelper;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.TimeUtil;

public class SyncBaseDao extends BaseDao2{
	
	
	/**
	 * volatile lets a handle set or cleared on one thread be seen by the others.
	 */
	public static volatile SQLiteDatabase database;
	
	/**
	 * Holds the last common values read by readCommonFields; they belong to this instance and are
	 * overwritten for each row.
	 */
	protected int delFlag;
	
	 
	protected String createTime;
	
	protected String updateTime;
	
	protected String tableName;  
 
	
	public static  SQLiteDatabase openDatabase(Context context) {
		if (database==null) {
			database = DeviceDescDbHelper.getInstance(context).getDatabase();
		}
		return database;
	}
	
	
	@Override
	public SQLiteDatabase getDatabase() {
		return openDatabase(ViHomeApplication.getContext());
	}
	
	public static void releaseDatabase() { 
		synchronized ("lock") {
			closeDatabase();
			database = null;
		}
	}

	/**
	 * Closes the database but leaves the field set, so openDatabase keeps returning the same
	 * object until releaseDatabase clears it. A failure to close is logged, not thrown.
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
	 * 添加通用基本字段
	 * @param values
	 */
	protected ContentValues putCommonValues(ContentValues values,int delFlag, String createTime, String updateTime) {
		values.put("delFlag", delFlag);
		values.put("updateTime", updateTime);
		values.put("createTime", createTime);
		return values;
	}

	/**
	 * 读取通用基本字段并写入bo.
	 * @param cursor
	 */
	protected void readCommonFields(Cursor cursor, DeviceDescBaseBo bo) {
		delFlag = cursor.getInt(cursor.getColumnIndex("delFlag"));
		updateTime = cursor.getString(cursor.getColumnIndex("updateTime"));
		createTime = cursor.getString(cursor.getColumnIndex("createTime"));
		bo.setCreateTime(createTime);
		bo.setDelFlag(delFlag);
		bo.setUpdateTime(updateTime);
	}

	public long getLatestUpdateTime() {
		synchronized ("lock") {
			long maxTime = 0;
			try {//取deviceDesc、deviceLanguage、qrCode三张表中最新的updateTime，单位为秒
				// Uses the static field directly rather than getDatabase, so the database must
				// already be open. If the field is null, these calls fail, the failures are
				// logged, and 0 is returned.
				database.beginTransaction();
				Cursor cursor = null;
				try {
					cursor = database.rawQuery("select max(updateTime) as updateTime from "
							+ "(select max(updateTime) as updateTime from deviceDesc UNION" +
							" select max(updateTime) as updateTime from deviceLanguage UNION" +
							" select max(updateTime) as updateTime from qrCode)" 
							, new String[]{});
					if (cursor.moveToFirst()) {
						// Integer division by 1000 drops the remainder of the parsed value.
						maxTime =TimeUtil.parseDateTime(cursor.getString(0)) / 1000;
					}
				} catch (Exception e) {
					e.printStackTrace();
					AppLogger.getCommDebugLogger().logException(e);
				} finally {
					DeviceDescDbHelper.closeCursor(cursor);
				}
				database.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
				AppLogger.getCommDebugLogger().logException(e);
			} finally {
				try {
					database.endTransaction();
				} catch (Exception e) {
					e.printStackTrace();
					AppLogger.getCommDebugLogger().logException(e);
				}
			}
			// Stays 0 when no row is read or when the query fails.
			return maxTime;
		}
	}

}
