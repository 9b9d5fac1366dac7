/*
 * Creates the romupdate_info database, whose single RomUpdateInfo table has the columns
 * RomUpdateDao reads and writes.
 */
package com.zenlavex.homemate.device.velravik.romupgrade;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class RomUpdateDbHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "romupdate_info";
	/**
	 * The schema version handed to SQLiteOpenHelper; raising it makes the helper call onUpgrade on
	 * existing databases.
	 */
	private static final int version = 1;

	public RomUpdateDbHelper(Context context) {
		super(context, DB_NAME, null, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		this.createTable(db);
	}

	private void createTable(SQLiteDatabase db) {
		// id_ is an autoincrement key, so inserts omit it. hasUpdate holds 1 or 0, and
		// romUpdateState holds RomUpdateState.getValue().
		String createTailSql = "create table RomUpdateInfo(id_ integer primary key autoincrement,ownerId varchar(100),deviceId varchar(100),hasUpdate tinyint(1),newestRomVersion varchar(80),currentRomVersion varchar(80),createTime bigint,changeLog text,downUrl varchar(150),romUpdateState integer,fileMd5 varchar(100))";
		db.execSQL(createTailSql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
