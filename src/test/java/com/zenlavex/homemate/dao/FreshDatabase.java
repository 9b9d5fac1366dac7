/*
 * Points the app's statically held database state at the current test's application. It sets
 * ViHomeApplication.context, nulls the private helper singletons by reflection, nulls the DAO
 * database fields, and then opens the database once so the schema exists on the new files. Tests
 * call open before each test and again after replacing the database file.
 */
package com.zenlavex.homemate.dao;

import android.app.Application;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.data.DeviceDescDbHelper;
import com.zenlavex.homemate.data.VicenterDatabaseHelper;

import java.lang.reflect.Field;

/**
 * Test helper: opens the app database on this test's application. Each test has a new application
 * and files; the database handles the app keeps in static fields must follow.
 */
public final class FreshDatabase {

    private FreshDatabase() {
    }

    public static void open(Application app) throws Exception {
        // The context and the reset fields are set before getDatabase runs at the end, so the
        // database is opened for this application and not for an earlier test's.
        ViHomeApplication.context = app;
        setStatic(VicenterDatabaseHelper.class, "instance", null);
        setStatic(DeviceDescDbHelper.class, "instance", null);
        DatabaseDao.database = null;
        SyncBaseDao.database = null;
        DatabaseDao.getDatabase(app);
    }

    /**
     * Writes a static field by reflection, private fields included. A renamed field throws
     * NoSuchFieldException, which fails the test setup.
     */
    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
