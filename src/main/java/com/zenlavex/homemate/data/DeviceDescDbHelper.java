/*
 * Opens one shared SQLite database at schema version 1. getInstance keeps a single helper for the
 * whole process. onCreate builds the tables the first time the file is created.
 */
package com.zenlavex.homemate.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zenlavex.homemate.data.init.TableInitializer;
import com.zenlavex.homemate.util.AppLogger;

/**
 * The database device_desc.db, which holds the device description tables (see TableInitializer).
 */
public class DeviceDescDbHelper extends SQLiteOpenHelper {

    private static DeviceDescDbHelper instance;

    private DeviceDescDbHelper(Context context) {
        super(context, "device_desc.db", null, 1);
    }

    public static synchronized DeviceDescDbHelper getInstance(Context context) {
        if (instance == null) {
            // The application context is kept, so an activity passed in is not held past its life.
            instance = new DeviceDescDbHelper(context.getApplicationContext());
        }
        return instance;
    }

    public SQLiteDatabase getDatabase() {
        // The first call opens or creates the file and runs onCreate if needed. The helper then
        // reuses the open database.
        return getWritableDatabase();
    }

    public static void closeCursor(Cursor cursor) {
        // A null cursor is ignored, and close errors are logged rather than thrown, so this can
        // sit in a finally block.
        try {
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getCommDebugLogger().exception(e);
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        TableInitializer.createTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
