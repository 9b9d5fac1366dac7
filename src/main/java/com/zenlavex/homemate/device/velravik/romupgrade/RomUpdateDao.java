/*
 * Stores RomUpdateInfo records as rows of the RomUpdateInfo SQLite table opened through
 * RomUpdateDbHelper, and reads back every row for one owner. save picks insert or update from id_:
 * a negative id_ means the record is not stored yet, and after an insert the new key is looked up
 * by ownerId and deviceId. Each save is bracketed by beginWrite, markWriteSuccessful and endWrite.
 * inTransaction is false from the constructor and nothing here changes it, so these calls take and
 * release the ReentrantLock instead of opening a database transaction. The progress counters and
 * the task handle are never stored.
 */
package com.zenlavex.homemate.device.velravik.romupgrade;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.zenlavex.homemate.device.velravik.romupgrade.RomUpdateInfo.RomUpdateState;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class RomUpdateDao {

	private RomUpdateDbHelper dbHelper;
	private SQLiteDatabase db;
	private Lock lock;
	/**
	 * Chooses between SQLite transactions and the lock in the three write methods; only the
	 * constructor assigns it.
	 */
	private boolean inTransaction;
	/**
	 * True while this DAO's lock is held, so endWrite unlocks only after beginWrite has taken the
	 * lock.
	 */
	private volatile boolean locked;

	public RomUpdateDao(Context context) {
		this.inTransaction = false;
		this.lock = new ReentrantLock();
		this.locked = false;
		this.dbHelper = new RomUpdateDbHelper(context);
		// Opened once and kept for the DAO's lifetime; both reads and writes use it.
		this.db = this.dbHelper.getWritableDatabase();
	}

	/**
	 * 将info保存到数据库
	 */
	public void save(RomUpdateInfo info) {
		try{
			beginWrite();
			// A negative id_, which defaults to -1, means a new row.
			if (info.id_ < 0) {
				insert(info);
				// insert does not pass back the new key, so it is queried inside the same locked
				// section as the insert.
				fetchNewPrimaryKey(info);
			} else {
				update(info);
			}
			markWriteSuccessful();
		}finally {
			// endWrite sits in finally so the lock is released even when insert or update throws.
			endWrite();
		}
	}

	/**
	 * 通过用户登录ID查询用户下所有设备的升级信息
	 * 
	 * @return 查询的所有用户信息
	 */
	public List<RomUpdateInfo> findAll(String ownerId) {
		// Takes no lock. An owner with no rows gets an empty list. Each record's progress counters
		// and handler stay at their defaults.
		Log.i("RomUpdateDao", "findAll : start =" + ownerId);
		List<RomUpdateInfo> romUpdateInfos = new ArrayList<RomUpdateInfo>();
		String selection = "ownerId = ?";
		String[] selectionArgs = new String[] { ownerId };
		Cursor cursor = this.db.query("RomUpdateInfo", null, selection,
				selectionArgs, null, null, null);
		while (cursor.moveToNext()) {
			RomUpdateInfo romUpdateInfo = new RomUpdateInfo();
			romUpdateInfo.id_ = cursor.getInt(cursor.getColumnIndex("id_"));
			romUpdateInfo.ownerId = cursor.getString(cursor
					.getColumnIndex("ownerId"));
			romUpdateInfo.deviceId = cursor.getString(cursor
					.getColumnIndex("deviceId"));
			// hasUpdate is stored as 1 or 0, so only 1 reads back as true.
			romUpdateInfo.hasUpdate = cursor.getInt(cursor
					.getColumnIndex("hasUpdate")) == 1;
			romUpdateInfo.newestRomVersion = cursor.getString(cursor
					.getColumnIndex("newestRomVersion"));
			romUpdateInfo.currentRomVersion = cursor.getString(cursor
					.getColumnIndex("currentRomVersion"));
			romUpdateInfo.createTime = cursor.getLong(cursor
					.getColumnIndex("createTime"));
			romUpdateInfo.changeLog = cursor.getString(cursor
					.getColumnIndex("changeLog"));
			romUpdateInfo.downUrl = cursor.getString(cursor
					.getColumnIndex("downUrl"));
			romUpdateInfo.fileMd5 = cursor.getString(cursor
					.getColumnIndex("fileMd5"));
			// Any stored number with no matching state comes back as NONE.
			romUpdateInfo.romUpdateState = RomUpdateState
					.getType(cursor.getInt(cursor
							.getColumnIndex("romUpdateState")));
			romUpdateInfos.add(romUpdateInfo);
			Log.i("RomUpdateDao", "findAll : " + romUpdateInfo.toString());
		}
		Log.i("RomUpdateDao", "findAll : end");
		return romUpdateInfos;
	}
	
	/**
	 * 插入设备升级信息
	 * 
	 * @param romUpdateInfo
	 *            需要插入的设备升级信息
	 */
	private void insert(RomUpdateInfo romUpdateInfo) {
		// id_ is left out so the autoincrement column assigns the key.
		ContentValues values = new ContentValues();
		values.put("ownerId", romUpdateInfo.ownerId);
		values.put("deviceId", romUpdateInfo.deviceId);
		values.put("hasUpdate", romUpdateInfo.hasUpdate);
		values.put("newestRomVersion", romUpdateInfo.newestRomVersion);
		values.put("currentRomVersion", romUpdateInfo.currentRomVersion);
		values.put("createTime", romUpdateInfo.createTime);
		values.put("changeLog", romUpdateInfo.changeLog);
		values.put("downUrl", romUpdateInfo.downUrl);
		values.put("fileMd5", romUpdateInfo.fileMd5);
		// The state is stored as its number; for example, DOWNLOAD_ING is stored as 102.
		values.put("romUpdateState", romUpdateInfo.romUpdateState.getValue());
		long id = this.db.insert("RomUpdateInfo", null, values);
		Log.i("RomUpdateDao", "insert:" + id + "saveWithoutTransaction : "
				+ romUpdateInfo.toString());
	}

	/**
	 * 获取自动增长的主键id_，通过用户登录ID和设备id查询到设备的升级信息，也就找到了id_，给romUpdateInfo变量赋值
	 * 
	 * @param romUpdateInfo
	 *            需要获取主键的设备升级信息
	 */
	private void fetchNewPrimaryKey(RomUpdateInfo romUpdateInfo) {
		Log.i("RomUpdateDao", "findNewAddPrimaryKey_0 : "
				+ romUpdateInfo.toString());
		String[] columns = new String[] { "id_" };
		String selection = "ownerId = ? and deviceId = ?";
		String[] selectionArgs = new String[] { romUpdateInfo.ownerId,
				romUpdateInfo.deviceId };
		Cursor cursor = this.db.query("RomUpdateInfo", columns, selection,
				selectionArgs, null, null, null);
		// If several rows share the owner and device, the loop keeps the last one read. If none
		// match, id_ stays -1 and the next save inserts again.
		while (cursor.moveToNext()) {
			romUpdateInfo.id_ = cursor.getInt(cursor.getColumnIndex("id_"));
		}
		Log.i("RomUpdateDao", "findNewAddPrimaryKey_1 : "
				+ romUpdateInfo.toString());
	}

	/**
	 * 更新设备升级信息
	 * 
	 * @param romUpdateInfo
	 *            更新设备升级信息
	 */
	private void update(RomUpdateInfo romUpdateInfo) {
		Log.i("RomUpdateDao", "updateWithoutTransaction_0 : "
				+ romUpdateInfo.toString());
		// ownerId, deviceId and createTime are never rewritten here, and the row is found by id_
		// alone.
		ContentValues values = new ContentValues();
		values.put("hasUpdate", romUpdateInfo.hasUpdate);
		values.put("newestRomVersion", romUpdateInfo.newestRomVersion);
		values.put("currentRomVersion", romUpdateInfo.currentRomVersion);
		values.put("changeLog", romUpdateInfo.changeLog);
		values.put("downUrl", romUpdateInfo.downUrl);
		values.put("fileMd5", romUpdateInfo.fileMd5);
		values.put("romUpdateState", romUpdateInfo.romUpdateState.getValue());
		String whereClause = "id_= ?";
		String[] whereArgs = new String[] { String.valueOf(romUpdateInfo.id_) };
		int updateCount = this.db.update("RomUpdateInfo", values, whereClause,
				whereArgs);
		Log.i("RomUpdateDao", "update : " + updateCount
				+ " updateWithoutTransaction_1 : " + romUpdateInfo.toString());
	}

	/**
	 * In transaction mode this begins a SQLite transaction; otherwise it blocks until the lock is
	 * free.
	 */
	public void beginWrite() {
		if (this.inTransaction) {
			this.db.beginTransaction();
		} else {
			this.lock.lock();
			this.locked = true;
		}
	}

	/**
	 * Has no effect outside transaction mode.
	 */
	public void markWriteSuccessful() {
		if (this.inTransaction) {
			this.db.setTransactionSuccessful();
		}
	}

	public void endWrite() {
		if (this.inTransaction) {
			this.db.setTransactionSuccessful();
		} else if (this.locked) {
			this.locked = false;
			this.lock.unlock();
		}
	}
}
