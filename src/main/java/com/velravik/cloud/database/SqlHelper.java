/*
 * Keeps a local SQLite copy of cloud file metadata, transfer records and payment records in three
 * tables, and offers insert, query, update and delete methods over them. onCreate builds the
 * tables when SQLiteOpenHelper first creates the database file. init must run before any other
 * method, because every operation goes through the two database handles it caches. File rows are
 * identified locally by the autoincrement local_id and remotely by real_id plus user_name;
 * transfer rows point back to file rows through local_id, and the join queries combine the two
 * tables. Directory sync uses check_flag as a mark: updateFile(FileObject, String) sets it, and
 * deleteRedundant deletes unmarked rows that are not in transfer, then clears the marks.
 */
package com.velravik.cloud.database;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.velravik.cloud.comparator.SortBySys;
import com.velravik.cloud.database.util.DBService;
import com.velravik.cloud.utils.LogUtil;
import com.velravik.video.sdk.cloud.storage.VelravikCloud;
import com.velravik.video.sdk.cloud.storage.constant.FileObjectType;
import com.velravik.video.sdk.cloud.storage.entity.FileObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class SqlHelper extends SQLiteOpenHelper {
	/**
	 * Passed to the superclass as the schema version; SQLiteOpenHelper calls onCreate for a new
	 * database and onUpgrade when this number exceeds the stored one, and onUpgrade here is empty.
	 */
	private static int db_version = 1;
	private static final String DB_NAME = "velravik_cloud.db";
	private static final String FILE_INFO_TABLE = "file_info";
	private static final String FILE_TRANSPORT_TABLE = "file_transport";
	private static final String PAYMENT_TABLE = "payment";

	/**
	 * Set only by init and used by every insert, update and delete; it stays null until init runs,
	 * so a write before that throws NullPointerException.
	 */
	private SQLiteDatabase mWriteDatabase;
	/**
	 * Set only by init and used by every query, with the same null rule as the write handle.
	 */
	private SQLiteDatabase mReadDatabase;

	public SqlHelper(Context context) {
		super(context, DB_NAME, null, db_version);
	}

	/**
	 * Called by SQLiteOpenHelper when the database file is first created. "if not exists" makes
	 * each statement harmless if its table is already there. An exception is only printed, so any
	 * table after a failing statement is not created.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		try {
			db.execSQL("create table if not exists "
					+ FILE_INFO_TABLE
					+ "(local_id integer primary key autoincrement,"
					+ "real_id text,"
					+ "user_name text,"
					+ "dir_id text,"
					+ "last_modify_time integer,"
					+ "file_name text,"
					+ "file_size real,"
					+ "file_type integer,"
					+ "suffix text,"
					+ "in_transport integer,"
					+ "check_flag integer,"
					+ "cloud_file_name text "
					+ ")");
			// This table has no primary key, so several transfer rows can share one local_id; the
			// lookups keyed by local_id read only the first of them.
			db.execSQL("create table if not exists " + FILE_TRANSPORT_TABLE
					+ "(site_url text," + "site_path text,"
					+ "cloud_file_name text," + "local_path text,"
					+ "transfer_size real," + "local_id integer,"
					+ "transport_type integer," + "transport_state integer,"
					+ "transport_time integer, "
					+ "foreign key(local_id) references " + FILE_INFO_TABLE
					+ "(local_id) )");
			// order_id is unique, so a second insert of the same order fails (see insertPayment).
			db.execSQL("create table if not exists "
					+ PAYMENT_TABLE
					+ "(buyer_email text,"
					+ "buyer_id text,"
					+ "notify_time text,"
					+ "notify_type text,"
					+ "order_id text unique,"
					+ "payment_fee text,"
					+ "seller_email text,"+ "seller_id text," + "total_fee text," + "status integer)");
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Call this after construction and before any other method; opening the database here is what
	 * triggers onCreate on first use.
	 */
	public void init() {
		mWriteDatabase = this.getWritableDatabase();
		mReadDatabase = this.getReadableDatabase();
	}

	/**
	 * 
	 * @param cloudFile
	 * @return new inserted file's rowId in the sql database;if failed,return -1
	 */
	public long insertFile(DBCloudFileEntity cloudFile) {
		// local_id is left out so SQLite's autoincrement assigns it, and the row id returned below
		// is that new local_id.
		ContentValues values = new ContentValues();
		values.put("check_flag", cloudFile.getCheck_flag());
		values.put("dir_id", cloudFile.getDir_id());
		values.put("file_name", cloudFile.getFile_name());
		values.put("file_size", cloudFile.getFile_size());
		values.put("file_type", cloudFile.getFile_type());
		values.put("last_modify_time", cloudFile.getLast_modify_time());
		values.put("real_id", cloudFile.getReal_id());
		values.put("suffix", cloudFile.getSuffix());
		values.put("user_name", cloudFile.getUser_name());
		values.put("in_transport", cloudFile.getIn_transport());
		values.put("cloud_file_name", cloudFile.getCloud_file_name());
		// Stays -1 if insert throws, because the exception is printed and swallowed; insert itself
		// also returns -1 when SQLite rejects the row.
		long row_id = -1;
		mWriteDatabase.beginTransaction();
		try {
			row_id = mWriteDatabase.insert(FILE_INFO_TABLE, null, values);
			mWriteDatabase.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			mWriteDatabase.endTransaction();
		}

		return row_id;
	}

	/**
	 * insert a transport information
	 * 
	 * @param objectTransport
	 */
	public void insertTransport(DBCloudTransportEntity objectTransport) {
		mWriteDatabase.beginTransaction();
		try {
			// Values are positional, so their order must match the column order of the create
			// statement: site_url, site_path, cloud_file_name, local_path, transfer_size,
			// local_id, transport_type, transport_state, transport_time. Adding a column to the
			// table breaks this statement until a value is added here.
			mWriteDatabase.execSQL("insert into " + FILE_TRANSPORT_TABLE
					+ " values(?,?,?,?,?,?,?,?,?)", new Object[] {
					objectTransport.getSite_url(),
					objectTransport.getSite_path(),
					objectTransport.getCloud_file_name(),
					objectTransport.getLocal_path(),
					objectTransport.getTransfer_size(),
					objectTransport.getLocal_id(),
					objectTransport.getTransport_type(),
					objectTransport.getTransport_state(),
					objectTransport.getTransport_time() });
			mWriteDatabase.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			mWriteDatabase.endTransaction();
		}

	}

	/**
	 * delete a file by localId
	 * 
	 * @param row_id
	 */
	public void deleteFile(long row_id) {
		// Removes only the file_info row; transfer rows with the same local_id are removed
		// separately through deleteTransport. Any exception is discarded, and endTransaction then
		// rolls back.
		mWriteDatabase.beginTransaction();
		try {
			mWriteDatabase.execSQL("delete from " + FILE_INFO_TABLE
					+ " where local_id= ?", new Object[] { row_id });
			mWriteDatabase.setTransactionSuccessful();
		} catch (Exception e) {
		} finally {
			mWriteDatabase.endTransaction();
		}
	}

	/**
	 * delete file by its realId
	 * 
	 * @param list
	 */
	public void deleteFileByRealId(List<String> list) {
		// Returning early avoids opening a transaction; an empty list would otherwise produce the
		// clause "() and user_name = ?".
		if (null == list || 0 == list.size()) {
			return;
		}

		// build the ? sql expression according to the size of list.
		StringBuilder condition = new StringBuilder();
		// One slot per id plus one for the user name, which fills the final ? after the loop.
		String[] args = new String[list.size() + 1];
		for (int i = 0; i < list.size(); i++) {
			// The last id gets no trailing " or ", so the string can be wrapped in parentheses and
			// followed by " and user_name = ?".
			if (i == list.size() - 1) {
				condition.append("real_id = ?");
			} else {
				condition.append("real_id = ? or ");
			}

			args[i] = String.valueOf(list.get(i));
		}
		// The user filter uses the name held by the VelravikCloud singleton, not a caller
		// argument.
		args[list.size()] = VelravikCloud.getVelravikCloud().getUserName();
		mWriteDatabase.beginTransaction();
		try {
			// The parentheses matter because and binds tighter than or. For ids a and b the clause
			// is (real_id = ? or real_id = ?) and user_name = ? with args {a, b, user}; without
			// them only b would be limited to the current user. Failures are discarded and the
			// transaction rolls back.
			mWriteDatabase
					.delete(FILE_INFO_TABLE, "(" + condition.toString() + ") and user_name = ?", args);
			mWriteDatabase.setTransactionSuccessful();
		} catch (Exception e) {
		} finally {
			mWriteDatabase.endTransaction();
		}
	}

	/**
	 * Deletes every transfer row with this local_id, since the table allows several.
	 */
	public void deleteTransport(long row_id) {
		mWriteDatabase.beginTransaction();
		try {
			mWriteDatabase.delete(FILE_TRANSPORT_TABLE, "local_id=?",
					new String[] { row_id + "" });
			mWriteDatabase.setTransactionSuccessful();
		} catch (Exception e) {
		} finally {
			mWriteDatabase.endTransaction();
		}
	}

	/**
	 * Returns the matching row, or null when none exists. The entity's local id is the argument
	 * itself rather than a column read, and in_transport is not among the values read back. The
	 * cursor is closed in finally on both paths.
	 */
	public DBCloudFileEntity getFileByLocalID(long row_id) {
		Cursor cursor = null;
		try {
			String id = row_id + "";
			cursor = mReadDatabase.query(FILE_INFO_TABLE, null, "local_id=?",
					new String[] { id }, null, null, null);
			if (cursor.moveToFirst()) {
				DBCloudFileEntity cloudFile = new DBCloudFileEntity(
						row_id,
						cursor.getString(cursor.getColumnIndex("real_id")),
						cursor.getString(cursor.getColumnIndex("user_name")),
						cursor.getString(cursor.getColumnIndex("dir_id")),
						cursor.getLong(cursor
								.getColumnIndex("last_modify_time")),
						cursor.getString(cursor.getColumnIndex("file_name")),
						cursor.getDouble(cursor.getColumnIndex("file_size")),
						cursor.getInt(cursor.getColumnIndex("file_type")),
						cursor.getString(cursor.getColumnIndex("suffix")),
						cursor.getInt(cursor.getColumnIndex("check_flag")),
						cursor.getString(cursor
								.getColumnIndex("cloud_file_name")));
				return cloudFile;
			} else {
				return null;
			}
		} finally {
			if (cursor != null)
				cursor.close();
		}
	}

	/**
	 * id + "" turns a null id into the text "null" instead of binding null. Returns the first row
	 * for this real id and user, or null.
	 */
	public DBCloudFileEntity getFileByID(String id, String userName) {
		Cursor cursor = null;
		try {
			cursor = mReadDatabase.query(FILE_INFO_TABLE, null,
					"real_id=? and user_name=?", new String[] { id + "",
							userName }, null, null, null);
			if (cursor.moveToFirst()) {
				DBCloudFileEntity cloudFile = new DBCloudFileEntity(
						cursor.getLong(cursor.getColumnIndex("local_id")),
						cursor.getString(cursor.getColumnIndex("real_id")),
						cursor.getString(cursor.getColumnIndex("user_name")),
						cursor.getString(cursor.getColumnIndex("dir_id")),
						cursor.getLong(cursor
								.getColumnIndex("last_modify_time")),
						cursor.getString(cursor.getColumnIndex("file_name")),
						cursor.getDouble(cursor.getColumnIndex("file_size")),
						cursor.getInt(cursor.getColumnIndex("file_type")),
						cursor.getString(cursor.getColumnIndex("suffix")),
						cursor.getInt(cursor.getColumnIndex("check_flag")),
						cursor.getString(cursor
								.getColumnIndex("cloud_file_name")));
				return cloudFile;
			} else {
				return null;
			}
		} finally {
			if (cursor != null)
				cursor.close();
		}
	}

	/**
	 * Returns the first transfer row for the file, or null; local_id comes from the argument
	 * rather than the row.
	 */
	public DBCloudTransportEntity getTransportByLocalID(long local_id) {
		Cursor cursor = null;
		try {
			cursor = mReadDatabase.query(FILE_TRANSPORT_TABLE, null,
					"local_id=?", new String[] { local_id + "" }, null, null,
					null);

			if (cursor.moveToFirst()) {
				DBCloudTransportEntity cloudFileTransport = new DBCloudTransportEntity(
						cursor.getString(cursor.getColumnIndex("site_url")),
						cursor.getString(cursor.getColumnIndex("site_path")),
						cursor.getString(cursor
								.getColumnIndex("cloud_file_name")),
						cursor.getString(cursor.getColumnIndex("local_path")),
						cursor.getDouble(cursor.getColumnIndex("transfer_size")),
						local_id,
						cursor.getInt(cursor.getColumnIndex("transport_type")),
						cursor.getInt(cursor.getColumnIndex("transport_state")),
						cursor.getLong(cursor.getColumnIndex("transport_time")));
				return cloudFileTransport;
			} else {
				return null;
			}
		} finally {
			if (null != cursor)
				cursor.close();
		}
	}

	/**
	 * update a file's parameters by its real id and user name and mark it as
	 * checked.
	 */
	public void updateFile(FileObject object, String userName) {

		// The remote create time is what gets stored as last_modify_time, which is the value
		// checkFileModifyTime later compares.
		long modifyTime = object.getCreateTime();
		String dirId = object.getDirId();
		String fileName = object.getFileName();
		double fileSize = object.getFileSize();
		FileObjectType fileType = object.getFileType();
		String id = object.getId();
		String suffix = object.getSuffix();

		ContentValues values = new ContentValues();
		values.put("last_modify_time", modifyTime);
		values.put("dir_id", dirId);
		values.put("file_name", fileName);
		values.put("file_size", fileSize);
		values.put("file_type", DBService.castFileType(fileType));
		values.put("suffix", suffix);
		// SQLite stores the boolean as 1, which marks the row as seen so the next deleteRedundant
		// pass keeps it.
		values.put("check_flag", true);
		values.put("cloud_file_name", object.getCloudObjectName());
		// Runs outside any transaction and without a catch, so an exception from update reaches
		// the caller; zero matching rows is not reported.
		mWriteDatabase.update(FILE_INFO_TABLE, values, "real_id=? and user_name= ?",
				new String[] { id + "", userName });
	}

	/**
	 * Overwrites every column except local_id from the entity, matched by its local id, so real_id
	 * and user_name can change too.
	 */
	public void updateFile(DBCloudFileEntity dbFile) {
		ContentValues values = new ContentValues();
		values.put("real_id", dbFile.getReal_id());
		values.put("user_name", dbFile.getUser_name());
		values.put("dir_id", dbFile.getDir_id());
		values.put("last_modify_time", dbFile.getLast_modify_time());
		values.put("file_name", dbFile.getFile_name());
		values.put("file_size", dbFile.getFile_size());
		values.put("file_type", dbFile.getFile_type());
		values.put("suffix", dbFile.getSuffix());
		values.put("check_flag", dbFile.getCheck_flag());
		values.put("in_transport", dbFile.getIn_transport());
		values.put("cloud_file_name", dbFile.getCloud_file_name());
		mWriteDatabase.update(FILE_INFO_TABLE, values, "local_id=?", new String[] { "" + dbFile.getLocal_id() });

	}

	/**
	 * Updates only dir_id and file_name for each object, all in one transaction; if any update
	 * throws, setTransactionSuccessful is skipped and endTransaction rolls back the whole batch.
	 */
	public void updateObjectModify(List<FileObject> list) {
		if (list == null || list.size() == 0) {
			return;
		}
		String userName = VelravikCloud.getVelravikCloud().getUserName();
		mWriteDatabase.beginTransaction();
		try {
			for (FileObject object : list) {
				ContentValues values = new ContentValues();
				values.put("dir_id", object.getDirId());
				values.put("file_name", object.getFileName());
				String[] args = { String.valueOf(object.getId()), userName };
				mWriteDatabase.update(FILE_INFO_TABLE, values, "real_id = ? and user_name= ?", args);
			}
			mWriteDatabase.setTransactionSuccessful();
		} catch (Exception e) {
			// do nothing
		}finally {
			mWriteDatabase.endTransaction();
		}
	}

	/**
	 * Updates every transfer row that shares the entity's local_id; local_id itself is never
	 * changed.
	 */
	public void updateTransport(DBCloudTransportEntity dbTransport) {
		ContentValues values = new ContentValues();
		values.put("site_url", dbTransport.getSite_url());
		values.put("site_path", dbTransport.getSite_path());
		values.put("cloud_file_name", dbTransport.getCloud_file_name());
		values.put("local_path", dbTransport.getLocal_path());
		values.put("transfer_size", dbTransport.getTransfer_size());
		values.put("transport_type", dbTransport.getTransport_type());
		values.put("transport_state", dbTransport.getTransport_state());
		values.put("transport_time", dbTransport.getTransport_time());

		mWriteDatabase.update(FILE_TRANSPORT_TABLE, values, "local_id=?", new String[] { dbTransport.getLocal_id()+"" });
	}

	/**
	 * check if a certain file with <i>real_id</i> and <i>user_name</i> has been
	 * modify
	 */
	public boolean checkFileModifyTime(long modifyTime, String id,
			String userName) {
		Cursor cursor = null;
		try {
			cursor = mReadDatabase.query(FILE_INFO_TABLE,
					new String[] { "last_modify_time" },
					"real_id=? and user_name=?",
					new String[] { id + "", userName }, null, null, null);
			// Only the first matching row is compared. The method returns true only when a row
			// exists and its stored time equals modifyTime; a missing row is logged and also
			// yields false, so callers cannot tell not-found from changed.
			if (cursor.moveToFirst()) {
				long dbModify = cursor.getLong(cursor.getColumnIndex("last_modify_time"));
				if (dbModify != modifyTime)
					return false;
				else
					return true;
			} else {
				LogUtil.e( "sql error in method checkFileModifyTime in class Sqlhelper");
				return false;
			}
		} finally {
			if (cursor != null)
				cursor.close();
		}
	}

	/**
	 * mark a file as checked by its <i>realId</i> and it's <i>userName</i>
	 */
	public void setFileChecked(String realId, boolean flag, String userName) {
		// The boolean flag is bound as 1 or 0, matching the "0" that deleteRedundant tests for.
		// Runs with no transaction and no catch.
		mWriteDatabase
				.execSQL("update "
						+ FILE_INFO_TABLE
						+ " set check_flag=? where real_id=? and user_name=?",
						new Object[] { flag, realId, userName });
	}

	/**
	 * 
	 * @param realId
	 * @param userName
	 * @return true if file with certain realId exists and <i>in_transport</i>=0
	 */
	public boolean checkFileExistence(String realId,String userName){
		Cursor cursor = null;
		try {
			// The text "0" matches stored integers because in_transport is declared integer and
			// SQLite applies that column's affinity to the compared value; rows with in_transport
			// 1 count as absent.
			cursor = mReadDatabase.query(FILE_INFO_TABLE, null,
					"real_id=? and user_name =? and in_transport =?",
					new String[] {  realId + "" ,userName,"0"}, null, null, null);
			if (cursor.moveToFirst()){
				return true;
			}else {
				return false;
			}
		} finally {
			if (null != cursor){
				cursor.close();
			}
		}
	}
	
	/**
	 * Mark-and-sweep over one directory of one user. The delete removes rows that were not marked
	 * since the last pass and are not in transfer, and the update then resets check_flag to 0 on
	 * every remaining row, so the next sync must mark them again. Reversing the two statements
	 * would delete every row not in transfer. They run without a transaction, so a failure between
	 * them leaves the marks in place.
	 */
	public void deleteRedundant(String dirId, String userName) {
		mWriteDatabase.delete(FILE_INFO_TABLE, "dir_id=? and user_name=? and check_flag=? and in_transport=?",
				new String[] { dirId + "", userName, "0", "0" });
		mWriteDatabase
				.execSQL("update "
						+ FILE_INFO_TABLE
						+ " set check_flag= 0 where dir_id=? and user_name=?",
						new String[] { dirId + "", userName });
	}

	public List<DBCloudFileEntity> getFileListByDir(String dirId, String userName) {
		Cursor cursor = null;
		List<DBCloudFileEntity> files = new ArrayList<DBCloudFileEntity>();
		try {
			cursor = mReadDatabase.query(FILE_INFO_TABLE, null,
					"dir_id=? and user_name=? and in_transport=?",
					new String[] { dirId + "", userName ,"0" }, null, null, null);
			// Rows in transfer are excluded. user_name and dir_id are filled from the arguments,
			// which equal the matched columns. The list is sorted with SortBySys after the cursor
			// closes and is empty when nothing matches.
			while (cursor.moveToNext()) {

				DBCloudFileEntity cloudFile = new DBCloudFileEntity(
						cursor.getLong(cursor.getColumnIndex("local_id")),
						cursor.getString(cursor.getColumnIndex("real_id")),
						userName,
						dirId,
						cursor.getLong(cursor
								.getColumnIndex("last_modify_time")),
						cursor.getString(cursor.getColumnIndex("file_name")),
						cursor.getDouble(cursor.getColumnIndex("file_size")),
						cursor.getInt(cursor.getColumnIndex("file_type")),
						cursor.getString(cursor.getColumnIndex("suffix")),
						cursor.getInt(cursor.getColumnIndex("check_flag")),
						cursor.getString(cursor
								.getColumnIndex("cloud_file_name")));
				files.add(cloudFile);
			}
		} finally {
			if (cursor != null)
				cursor.close();
		}
		Collections.sort(files, new SortBySys());
		return files;
	}

	/**
	 * True when at least one transfer row has this local_id.
	 */
	public boolean checkTransportExistence(long local_id){
		Cursor cursor = null;
		try {
			cursor = mReadDatabase.query(FILE_TRANSPORT_TABLE, null,
					"local_id=?",
					new String[] { local_id + ""  }, null, null, null);
			if (cursor.moveToFirst()){
				// an existing record counts whatever its local path is
				return true;
			}else {
				return false;
			}
		} finally {
			if (null != cursor){
				cursor.close();
			}
		}
	}
	
	public DBCloudFileEntity getFileByRowId(long row_id) {
		Cursor cursor = null;
		try {
			// local_id is the primary key, so at most one row can match and the order and limit do
			// not change the result; this equals getFileByLocalID except that local_id is read
			// from the row.
			cursor = mReadDatabase.query(FILE_INFO_TABLE, null, "local_id=?",
					new String[] { row_id + "" }, null, null, "local_id DESC", "1");
			if (cursor.moveToFirst()) {
				DBCloudFileEntity cloudFile = new DBCloudFileEntity(
						cursor.getLong(cursor.getColumnIndex("local_id")),
						cursor.getString(cursor.getColumnIndex("real_id")),
						cursor.getString(cursor.getColumnIndex("user_name")),
						cursor.getString(cursor.getColumnIndex("dir_id")),
						cursor.getLong(cursor
								.getColumnIndex("last_modify_time")),
						cursor.getString(cursor.getColumnIndex("file_name")),
						cursor.getDouble(cursor.getColumnIndex("file_size")),
						cursor.getInt(cursor.getColumnIndex("file_type")),
						cursor.getString(cursor.getColumnIndex("suffix")),
						cursor.getInt(cursor.getColumnIndex("check_flag")),
						cursor.getString(cursor.getColumnIndex("cloud_file_name")));
				return cloudFile;
			} else {
				return null;
			}
		} finally {
			if (cursor != null)
				cursor.close();
		}
	}

	public List<DBCloudFileEntity> getTransportList(String userName,
			int transport_type) {
		Cursor cursor = null;
		List<DBCloudFileEntity> files = new ArrayList<DBCloudFileEntity>();
		try {
			// select * over the join returns local_id from both tables; the join condition makes
			// them equal, so reading it by name gives the same value either way. Only file_info
			// fields go into the entities, while transfer columns serve only as filters. The list
			// is not sorted.
			String sql = "select * from " + FILE_INFO_TABLE + " as f join "
					+ FILE_TRANSPORT_TABLE
					+ " as t on f.local_id =t.local_id"
					+ " where f.user_name=? and t.transport_type=?";
			cursor = mReadDatabase.rawQuery(sql, new String[] { userName,
					transport_type + "" });
			while (cursor.moveToNext()) {

				DBCloudFileEntity cloudFile = new DBCloudFileEntity(
						cursor.getLong(cursor.getColumnIndex("local_id")),
						cursor.getString(cursor.getColumnIndex("real_id")),
						cursor.getString(cursor.getColumnIndex("user_name")),
						cursor.getString(cursor.getColumnIndex("dir_id")),
						cursor.getLong(cursor
								.getColumnIndex("last_modify_time")),
						cursor.getString(cursor.getColumnIndex("file_name")),
						cursor.getDouble(cursor.getColumnIndex("file_size")),
						cursor.getInt(cursor.getColumnIndex("file_type")),
						cursor.getString(cursor.getColumnIndex("suffix")),
						cursor.getInt(cursor.getColumnIndex("check_flag")),
						cursor.getString(cursor
								.getColumnIndex("cloud_file_name")));
				files.add(cloudFile);
			}
		} finally {
			if (cursor != null)
				cursor.close();
		}

		return files;
	}

	public DBCloudFileEntity getFileByOther(Map<String, Object> otherParams) {
		Cursor cursor = null;
		// Builds an and-only equality query from the map, with keys used as column names and
		// values bound as text (a null value becomes "null"). For {user_name=u, dir_id=d} the loop
		// yields "where user_name=? and dir_id=? and ", and the delete below trims the trailing
		// "and ". Condition order follows the map's iteration order.
		StringBuilder sql = new StringBuilder("select * from " + FILE_INFO_TABLE + " where ");
		String[] args = new String[otherParams.size()];
		int i = 0;
		for (Map.Entry<String, Object> per : otherParams.entrySet()) {
			sql.append(per.getKey() + "=? and ");
			args[i++] = per.getValue() + "";
		}

		// With an empty map no "and" exists, so lastIndexOf returns -1 and delete throws
		// StringIndexOutOfBoundsException before any query runs.
		sql.delete(sql.lastIndexOf("and"), sql.length());
		try {

			cursor = mReadDatabase.rawQuery(sql.toString(), args);
			if (cursor.moveToFirst()) {
				DBCloudFileEntity cloudFile = new DBCloudFileEntity(
						cursor.getLong(cursor.getColumnIndex("local_id")),
						cursor.getString(cursor.getColumnIndex("real_id")),
						cursor.getString(cursor.getColumnIndex("user_name")),
						cursor.getString(cursor.getColumnIndex("dir_id")),
						cursor.getLong(cursor
								.getColumnIndex("last_modify_time")),
						cursor.getString(cursor.getColumnIndex("file_name")),
						cursor.getDouble(cursor.getColumnIndex("file_size")),
						cursor.getInt(cursor.getColumnIndex("file_type")),
						cursor.getString(cursor.getColumnIndex("suffix")),
						cursor.getInt(cursor.getColumnIndex("check_flag")),
						cursor.getString(cursor
								.getColumnIndex("cloud_file_name")));
				return cloudFile;
			} else {
				return null;
			}
		} finally {
			if (cursor != null)
				cursor.close();
		}
	}

	/**
	 * Empty, so raising db_version reaches this method and nothing alters the existing tables.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * 
	 * @param userName
	 * @return the folders (file_type 1 or 2) directly under the given dir of the user.
	 */
	public List<DBCloudFileEntity> getFolderList(String currentDirId, String userName) {
		Cursor cursor = null;
		List<DBCloudFileEntity> files;
		try {
			// Type 1 is what insertSearchFile stores for NORMAL_DIR, and 2 is what it stores for
			// any type other than NORMAL_DIR and USER_UPLOAD_FILE. Unlike getFileListByDir, rows
			// in transfer are included and the list is unsorted.
			String sql = "select * from " + FILE_INFO_TABLE
					+ " where (dir_id = ? and user_name = ? and file_type = 1) or (dir_id = ? and user_name = ? and file_type = 2);";
			String[] args = { currentDirId, userName, currentDirId, userName };
			cursor = mReadDatabase.rawQuery(sql, args);
			files = new ArrayList<DBCloudFileEntity>();
			while (cursor.moveToNext()) {
				DBCloudFileEntity cloudFile = new DBCloudFileEntity(
						cursor.getLong(cursor.getColumnIndex("local_id")),
						cursor.getString(cursor.getColumnIndex("real_id")),
						cursor.getString(cursor.getColumnIndex("user_name")),
						cursor.getString(cursor.getColumnIndex("dir_id")),
						cursor.getLong(cursor
								.getColumnIndex("last_modify_time")),
						cursor.getString(cursor.getColumnIndex("file_name")),
						cursor.getDouble(cursor.getColumnIndex("file_size")),
						cursor.getInt(cursor.getColumnIndex("file_type")),
						cursor.getString(cursor.getColumnIndex("suffix")),
						cursor.getInt(cursor.getColumnIndex("check_flag")),
						cursor.getString(cursor
								.getColumnIndex("cloud_file_name")));

				files.add(cloudFile);
			}

		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return files;
	}

	public int getTranportingEntityAmount(String userName) {
		int amount = 0;
		// count(*) always yields one row, so when nothing matches the result is 0; the null check
		// and moveToFirst only guard the read.
		String sql = "select count(*) from " + FILE_INFO_TABLE
				+ " where (user_name = ? and in_transport = 1)";

		Cursor cursor = mReadDatabase.rawQuery(sql, new String[] { userName });

		if (null != cursor) {
			try {
				if (cursor.moveToFirst()) {
					amount = cursor.getInt(0);
				}
			} finally {
				cursor.close();
			}
		}

		return amount;
	}

	public List<DBCloudFileEntity> getCompletedTransportFileList(
			String user_name, int transport_type, boolean trans_or_download) {
		Cursor cursor = null;
		List<DBCloudFileEntity> files = new ArrayList<DBCloudFileEntity>();

		int flag;

		// flag is 3 when trans_or_download is true and 4 otherwise; only transfer rows whose state
		// equals it are returned.
		if (trans_or_download)
			flag = 3;
		else
			flag = 4;

		try {
			String sql = "select * from " + FILE_INFO_TABLE + " as f join "
					+ FILE_TRANSPORT_TABLE
					+ " as t on f.local_id =t.local_id"
					+ " where f.user_name=? and t.transport_type=? and t.transport_state= ?";
			cursor = mReadDatabase.rawQuery(sql, new String[] { user_name,
					transport_type + "", flag + "" });
			while (cursor.moveToNext()) {

				DBCloudFileEntity cloudFile = new DBCloudFileEntity(
						cursor.getLong(cursor.getColumnIndex("local_id")),
						cursor.getString(cursor.getColumnIndex("real_id")),
						cursor.getString(cursor.getColumnIndex("user_name")),
						cursor.getString(cursor.getColumnIndex("dir_id")),
						cursor.getLong(cursor
								.getColumnIndex("last_modify_time")),
						cursor.getString(cursor.getColumnIndex("file_name")),
						cursor.getDouble(cursor.getColumnIndex("file_size")),
						cursor.getInt(cursor.getColumnIndex("file_type")),
						cursor.getString(cursor.getColumnIndex("suffix")),
						cursor.getInt(cursor.getColumnIndex("check_flag")),
						cursor.getString(cursor
								.getColumnIndex("cloud_file_name")));
				files.add(cloudFile);
			}
		} finally {
			if (cursor != null)
				cursor.close();
		}

		return files;
	}

	public List<DBCloudFileEntity> getLoadingTransportFileList(
			String user_name, int transport_type, boolean trans_or_download) {
		Cursor cursor = null;
		List<DBCloudFileEntity> files = new ArrayList<DBCloudFileEntity>();

		int flag;

		// Uses the same 3-or-4 choice as getCompletedTransportFileList but keeps states that
		// differ from it, so for the same arguments the two lists split the joined rows between
		// them. A null transport_state matches neither, since <> against null is not true.
		if (trans_or_download)
			flag = 3;
		else
			flag = 4;

		try {
			String sql = "select * from " + FILE_INFO_TABLE + " as f join "
					+ FILE_TRANSPORT_TABLE
					+ " as t on f.local_id =t.local_id"
					+ " where f.user_name=? and t.transport_type=? and t.transport_state<>?";
			cursor = mReadDatabase.rawQuery(sql, new String[] { user_name,
					transport_type + "", flag + "" });
			while (cursor.moveToNext()) {

				DBCloudFileEntity cloudFile = new DBCloudFileEntity(
						cursor.getLong(cursor.getColumnIndex("local_id")),
						cursor.getString(cursor.getColumnIndex("real_id")),
						cursor.getString(cursor.getColumnIndex("user_name")),
						cursor.getString(cursor.getColumnIndex("dir_id")),
						cursor.getLong(cursor.getColumnIndex("last_modify_time")),
						cursor.getString(cursor.getColumnIndex("file_name")),
						cursor.getDouble(cursor.getColumnIndex("file_size")),
						cursor.getInt(cursor.getColumnIndex("file_type")),
						cursor.getString(cursor.getColumnIndex("suffix")),
						cursor.getInt(cursor.getColumnIndex("check_flag")),
						cursor.getString(cursor.getColumnIndex("cloud_file_name")));
				files.add(cloudFile);
			}
		} finally {
			if (cursor != null)
				cursor.close();
		}

		return files;
	}

	/**
	 * 
	 * @param remoteFile
	 * @param userName
	 * @return the entity of the file, whether it was already in the database
	 *         or has just been inserted; null if it cannot be read back.
	 */
	@SuppressLint("NewApi")
	public DBCloudFileEntity insertSearchFile(FileObject remoteFile, String userName) {
		Cursor cursor = null;
		try {
			// Looks the file up by real id and user; when found, the row is read again through
			// getFileByLocalID to build the entity.
			cursor = mReadDatabase.query(true, FILE_INFO_TABLE, null,
					"real_id=? and user_name =? ",
					new String[] { remoteFile.getId(), userName },
					null, null, null, null, null);
			if (cursor.moveToFirst()) {
				LogUtil.d("id=" + remoteFile.getId() + "; name="
						+ remoteFile.getFileName() + " is in database");
				DBCloudFileEntity dbFile = getFileByLocalID(cursor
						.getLong(cursor.getColumnIndex("local_id")));
				return dbFile;
			} else {
				// insert into database
				int fileType;
				// Maps USER_UPLOAD_FILE to 0, NORMAL_DIR to 1 and every other type to 2;
				// getFolderList selects types 1 and 2.
				if (remoteFile.getFileType() == FileObjectType.USER_UPLOAD_FILE) {
					fileType = 0;
				} else if (remoteFile.getFileType() == FileObjectType.NORMAL_DIR) {
					fileType = 1;
				} else {
					fileType = 2;
				}
				// The -1 local id is never written, because insertFile leaves local_id out;
				// check_flag starts at 0.
				DBCloudFileEntity newEntity = new DBCloudFileEntity(
						-1, remoteFile.getId(), userName,
						remoteFile.getDirId(), remoteFile.getCreateTime(),
						remoteFile.getFileName(), remoteFile.getFileSize(),
						fileType, remoteFile.getSuffix(), 0, remoteFile.getCloudObjectName());
				insertFile(newEntity);
				// Reading back by real id and user picks up the local_id SQLite assigned; if the
				// insert failed, this returns null.
				newEntity = getFileByID(remoteFile.getId(), userName);
				return newEntity;
			}
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}
	}

	/**
	 * 保存购买记录
	 * @param dbPaymentEntity
	 */
	public void insertPayment(DBPaymentEntity dbPaymentEntity){
		ContentValues values = new ContentValues();
		values.put("buyer_email" , dbPaymentEntity.getBuyer_email());
		values.put("buyer_id" , dbPaymentEntity.getBuyer_id());
		values.put("notify_time" , dbPaymentEntity.getNotify_time());
		values.put("notify_type" , dbPaymentEntity.getNotify_type());
		values.put("order_id" , dbPaymentEntity.getOrder_id());
		values.put("payment_fee" , dbPaymentEntity.getPayment_fee());
		values.put("seller_email" , dbPaymentEntity.getSeller_email());
		values.put("seller_id" , dbPaymentEntity.getSeller_id());
		values.put("total_fee" , dbPaymentEntity.getTotal_fee());
		values.put("status" , dbPaymentEntity.getStatus());
		
		mWriteDatabase.beginTransaction();
		try{
			// A duplicate order_id violates the unique constraint, so insert returns -1, the
			// transaction is not marked successful and endTransaction rolls it back.
			long row_id = mWriteDatabase.insert(PAYMENT_TABLE, null, values);
			if (-1 != row_id){
				mWriteDatabase.setTransactionSuccessful();
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			mWriteDatabase.endTransaction();
		}
	}
	
	public List<DBPaymentEntity> getPaymentEntity() {
		List<DBPaymentEntity> list = new ArrayList<DBPaymentEntity>();

		Cursor cursor = null;
		try {
			// Only rows with status 0 are returned. The constructor takes the columns in its own
			// order, not the table's. The list is empty when none match.
			cursor = mReadDatabase.query(PAYMENT_TABLE, null,
					"status=?",
					new String[] { "0"}, null, null, null);

			while(cursor.moveToNext()){
				DBPaymentEntity dbPayment = new DBPaymentEntity(
						cursor.getString(cursor.getColumnIndex("order_id")),
						cursor.getString(cursor.getColumnIndex("seller_id")),
						cursor.getString(cursor.getColumnIndex("seller_email")),
						cursor.getString(cursor.getColumnIndex("buyer_id")),
						cursor.getString(cursor.getColumnIndex("buyer_email")),
						cursor.getString(cursor.getColumnIndex("notify_time")),
						cursor.getString(cursor.getColumnIndex("notify_type")),
						cursor.getString(cursor.getColumnIndex("total_fee")),
						cursor.getString(cursor.getColumnIndex("payment_fee")),
						cursor.getInt(cursor.getColumnIndex("status")));
				list.add(dbPayment);
			}
			return list;
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}
	}

	public void removePaymentFromDb(DBPaymentEntity dbPaymentEntity) {

		mWriteDatabase.beginTransaction();
		try {
			String[] args = { dbPaymentEntity.getOrder_id() };
			// order_id is unique, so this removes at most one row.
			mWriteDatabase.delete(PAYMENT_TABLE, "order_id = ?", args);
			mWriteDatabase.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			mWriteDatabase.endTransaction();
		}
		
	}
}
