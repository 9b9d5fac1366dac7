/*
 * Owns the app's single SQLite database file: it builds every table and trigger on first open,
 * migrates older schemas when the version changes, and hands out a writable handle with retries. A
 * lazily created singleton wraps SQLiteOpenHelper, and callers reach it through getInstance and
 * then openDatabase. Most table SQL goes through buildCreateTableSql, which puts five shared
 * columns in front of each table's own columns. The app* tables write their full column list after
 * appendCreateTableStart. Below version 35 onUpgrade drops everything and reruns onCreate; from 35
 * up it applies each version step's additions and then reloads the bundled settings script.
 */
package com.zenlavex.homemate.data;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zenlavex.homemate.core.load.table.LoadTableCache;
import com.zenlavex.homemate.data.init.TableInitializer;
import com.zenlavex.homemate.prefs.UpdateTimePrefs;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.StringUtil2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * SQLiteDataBase Helper<br></br>
 */
public class VicenterDatabaseHelper extends SQLiteOpenHelper {

    /**
     * The one helper per process. initInstance sets it once and nothing here resets it, so the
     * Context passed on the first getInstance call is the one kept.
     */
    private static VicenterDatabaseHelper instance = null;

    /**
     * Used by onUpgrade to clear the stored update times and the load-table cache, and by
     * runSettingScript to open the bundled SQL asset.
     */
    private Context context;
    /**
     * Transaction lock<br></br>
     * 对beginTransaction、setTransactionSuccessful和endTransaction加锁。<br></br>
     */
    public static final Object transactionLock = new Object();

    private VicenterDatabaseHelper(Context context) {
        // A null factory means the default cursor factory. Version 43 is compared with the version
        // stored in the file: a newer number makes SQLiteOpenHelper call onUpgrade with the old
        // value on existing installs.
        super(context, "vicenter.db", null, 43);
        this.context = context;
    }

    /**
     * The first check takes no lock, so the common path stays cheap. Only when no instance exists
     * does it call the synchronized initInstance.
     */
    public static VicenterDatabaseHelper getInstance(Context context) {
        if (instance == null) {
            initInstance(context);
        }
        return instance;
    }

    /**
     * Checks again while holding the class lock, so two threads racing through the first call to
     * getInstance still construct just one helper.
     */
    private static synchronized void initInstance(Context context) {
        if (instance == null) {
            instance = new VicenterDatabaseHelper(context);
        }
    }

    /**
     * A null-safe close used in finally blocks. Any exception from close is printed and logged
     * rather than thrown, so it cannot replace the error that led to the finally block.
     */
    public static void closeCursor(Cursor cursor) {
        try {
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getCommDebugLogger().exception(e);
        }
    }

    /**
     * 结束一个db事务操作。
     *
     * @param db        SQLiteDatabase对象。
     * @param succeeded 是否操作成功。事务操作全部成功时，才可以标志为true；否则，都应该标志为false。
     */
    public static void endTransaction2(SQLiteDatabase db, boolean succeeded) {
        // A null handle, such as openDatabase returns after three failed attempts, is logged and
        // ignored, so callers need not check it first.
        if (db == null) {
            AppLogger.getCommDebugLogger().d("endTransaction()-db is null.");
            return;
        }
        try {
            // The lock covers only these two calls, not the whole transaction, so it serialises
            // begin and end calls made through these helpers. With succeeded true the transaction
            // is marked and then committed by endTransaction. With false, endTransaction alone
            // rolls it back.
            synchronized (transactionLock) {
                if (succeeded) {
                    db.setTransactionSuccessful();
                }
                db.endTransaction();
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getCommDebugLogger().exception(e);
        }
    }

    /**
     * 开始一个db事务操作<br></br>
     *
     * @param db SQLiteDatabase对象
     */
    public static void beginTransaction2(SQLiteDatabase db) {
        if (db == null) {
            AppLogger.getCommDebugLogger().d("beginTransaction()-db is null.");
            return;
        }
        try {
            // Takes the same lock as endTransaction2. Each call must be paired with exactly one
            // endTransaction2 on the same handle, or the transaction stays open.
            synchronized (transactionLock) {
                db.beginTransaction();
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getCommDebugLogger().exception(e);
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs when the file has no schema yet, and from onUpgrade after dropAllTables. Every
        // builder emits CREATE TABLE IF NOT EXISTS, so a table that already exists is left as it
        // is instead of failing.
        db.execSQL(accountTableSql());
        db.execSQL(authorityTableSql());
        db.execSQL(deviceStatusTableSql());
        db.execSQL(deviceJoinInTableSql());
        db.execSQL(deviceTableSql());
        db.execSQL(floorTableSql());
        db.execSQL(roomTableSql());
        db.execSQL(sceneTableSql());
        db.execSQL(sceneBindTableSql());
        db.execSQL(remoteBindTableSql());
        db.execSQL(standardIrDeviceTableSql());
        db.execSQL(standardIrTableSql());
        db.execSQL(deviceIrTableSql());
        db.execSQL(timingTableSql());
        db.execSQL(cameraInfoTableSql());
        db.execSQL(alarmMessageTableSql());
        db.execSQL(gatewayTableSql());
        db.execSQL(userGatewayBindTableSql());
        db.execSQL(messageTableSql());
        db.execSQL(messageCommonTableSql());
        db.execSQL(messagePushTableSql());
        db.execSQL(linkageTableSql());
        db.execSQL(linkageConditionTableSql());
        db.execSQL(linkageOutputTableSql());
        db.execSQL(clotheShorseStatusTableSql());
        db.execSQL(clotheShorseCountdownTableSql());
        db.execSQL(authorizedUnlockTableSql());
        db.execSQL(doorUserTableSql());
        db.execSQL(frequentlyModeTableSql());
        db.execSQL(countdownTableSql());
        db.execSQL(securityTableSql());
        db.execSQL(kkIrTableSql());
        db.execSQL(kkDeviceTableSql());
        db.execSQL(thirdAccountTableSql());
        db.execSQL(statusRecordTableSql());
        db.execSQL(deviceSettingTableSql());
        db.execSQL(securityWarningTableSql());
        db.execSQL(warningMemberTableSql());
        db.execSQL(secLeftCallCountTableSql());
        db.execSQL(energyUploadTableSql());
        db.execSQL(energyUploadDayTableSql());
        db.execSQL(energyUploadWeekTableSql());
        db.execSQL(energyUploadMonthTableSql());
        db.execSQL(timingGroupTableSql());
        db.execSQL(channelCollectionTableSql());
        db.execSQL(sensorDataDayTableSql());
        db.execSQL(sensorDataMonthTableSql());
        db.execSQL(sensorDataWeekTableSql());
        db.execSQL(sensorEventTableSql());
        db.execSQL(sensorDataLastTableSql());
        db.execSQL(messageLastTableSql());
        db.execSQL(messageSecurityTableSql());
        db.execSQL(roomcommonsceneTableSql());
        db.execSQL(familyTableSql());
        db.execSQL(familyMemberTableSql());
        db.execSQL(familyInviteTableSql());
        db.execSQL(sensorAverageDataTableSql());
        db.execSQL(deviceBrandTableSql());
        db.execSQL(distributionBoxDataTableSql());
        db.execSQL(widgetTableSql());
        db.execSQL(authorityNewTableSql());
        db.execSQL(appSettingTableSql());
        db.execSQL(appSettingLanguageTableSql());
        db.execSQL(appNaviTabTableSql());
        db.execSQL(appNaviTabLanguageTableSql());
        db.execSQL(appProductTypeTableSql());
        db.execSQL(appProductTypeLanguageTableSql());
        db.execSQL(appMyCenterTableSql());
        db.execSQL(appMyCenterLanguageTableSql());
        db.execSQL(appServiceTableSql());
        db.execSQL(appServiceLanguageTableSql());
        db.execSQL(doorUserBindTableSql());
        // 本地布撤防排序表
        db.execSQL(localSecuritySortTableSql());
        db.execSQL(messageTypeTableSql());
        db.execSQL(homeMateAuthorityTableSql());
        // Runs after every table above exists, so statements in the asset can reach any of them.
        // Statements that fail are skipped inside runSettingScript.
        runSettingScript(db);
        // Adds the tables defined by TableInitializer on the same handle, before any trigger is
        // created.
        TableInitializer.createTables(db);
        // Triggers come last because each CREATE TRIGGER needs its ON table to exist. They have no
        // IF NOT EXISTS; this works on the rebuild path because dropAllTables drops the tables,
        // and their triggers with them, before onCreate runs again.
        createTriggers(db);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        AppLogger.getCommLogger().info("DB from " + oldVersion + " update to " + newVersion);
        // Schemas older than 35 are not migrated. Every table is dropped and rebuilt empty, and
        // the per-table update times and the load-table cache are cleared together with the rows.
        // For example, an install at version 30 goes straight to a fresh version 43 schema.
        if (oldVersion < 35) {
            dropAllTables(db);
            onCreate(db);
            UpdateTimePrefs.clearAllUpdateTimes(context);
            LoadTableCache.clearAll(context);
        } else {
            if (oldVersion < 36) {
                // Deletes every row of gatewayServer but keeps the table itself.
                db.delete("gatewayServer", null, null);
            }
            if (oldVersion < 38) {
                // Guarded by hasColumn because SQLite's ADD COLUMN fails when the column already
                // exists. The column added matches the one distributionBoxDataTableSql declares,
                // so fresh and upgraded tables agree.
                if (!hasColumn(db, "distributionBoxData", "AlarmMask_16bit")) {
                    db.execSQL("ALTER TABLE distributionBoxData ADD column AlarmMask_16bit integer");
                }
            }
            if (oldVersion < 40) {
                // This ALTER and the messageCommon, linkage and securityWarning ones below run
                // without a hasColumn check. They rely on every schema from 35 to 39 lacking these
                // columns. Each column they add is also declared in the matching create method.
                db.execSQL("ALTER TABLE device ADD column blueExtAddr text");
                // Creates doorUserBind for upgraded installs. IF NOT EXISTS makes this harmless
                // where the table is already present.
                db.execSQL(doorUserBindTableSql());
                //messageCommon表新增字段。
                db.execSQL("ALTER TABLE messageCommon ADD column infoType integer");
                db.execSQL("ALTER TABLE messageCommon ADD column type integer");
                db.execSQL("ALTER TABLE messageCommon ADD column classifiedSequence integer");
                db.execSQL("ALTER TABLE linkage ADD column conditionRelation text");

                db.execSQL("ALTER TABLE securityWarning ADD column familyId text");
            }
            if (oldVersion < 41) {
                // Only columns that hasColumn cannot find are added, so running this step on a
                // deviceIr or kkIr that already has sequence changes nothing.
                if (!hasColumn(db, "deviceIr", "sequence")) {
                    db.execSQL("ALTER TABLE deviceIr ADD column sequence integer");
                }
                if (!hasColumn(db, "kkIr", "sequence")) {
                    db.execSQL("ALTER TABLE kkIr ADD column sequence integer");
                }
                // The authorizer and messageCommon rule columns are added unguarded, while
                // isPreset below is guarded. appService, appServiceLanguage and localSecuritySort
                // are created here for upgraded installs. Because of IF NOT EXISTS, an existing
                // table is left untouched.
                db.execSQL("ALTER TABLE authorizedUnlock ADD column authorizer text");
                db.execSQL(appServiceTableSql());
                db.execSQL(appServiceLanguageTableSql());
                db.execSQL("ALTER TABLE messageCommon ADD column rule text");
                db.execSQL(localSecuritySortTableSql());
                if (!hasColumn(db, "device", "isPreset")) {
                    db.execSQL("ALTER TABLE device ADD column isPreset integer");
                }
            }
            if (oldVersion < 42) {
                // Adds messageType and two warningMember columns that warningMemberTableSql
                // already declares for fresh installs.
                db.execSQL(messageTypeTableSql());
                if (!hasColumn(db, "warningMember", "deviceId")) {
                    db.execSQL("ALTER TABLE warningMember ADD column deviceId text");
                }
                if (!hasColumn(db, "warningMember", "authorizedId")) {
                    db.execSQL("ALTER TABLE warningMember ADD column authorizedId integer");
                }
            }
            if (oldVersion < 43) {// 家庭权限功能
                // addColumn wraps the hasColumn check, so a statusRecord that already has type or
                // classifiedSequence is left unchanged.
                db.execSQL(homeMateAuthorityTableSql());
                addColumn(db, "statusRecord", "type", "integer");
                addColumn(db, "statusRecord", "classifiedSequence", "integer");
            }
            // Reloads the bundled settings script on every upgrade from 35 to 42. Upgrades from
            // below 35 take the other branch and have already run the script inside onCreate.
            if (oldVersion < 43) {
                runSettingScript(db);
            }
        }

    }

    /**
     * Drops every user table in the open database, so onCreate can rebuild the schema.
     */
    private void dropAllTables(SQLiteDatabase db) {
        List<String> tables = new ArrayList<String>();
        Cursor cursor = null;
        try {
            // Lists user tables from sqlite_master and leaves out SQLite's own sqlite_ tables and
            // Android's android_metadata locale table, which are not dropped.
            cursor = db.rawQuery("select name from sqlite_master where type = 'table'"
                    + " and name not like 'sqlite_%' and name != 'android_metadata'", null);
            // Names are collected first, and the cursor is closed before any DROP, so the schema
            // does not change while sqlite_master is still being read.
            while (cursor != null && cursor.moveToNext()) {
                tables.add(cursor.getString(0));
            }
        } finally {
            closeCursor(cursor);
        }
        for (String table : tables) {
            // Double quotes let a table name that is a keyword still parse. Dropping a table also
            // drops its triggers, which is what allows onCreate to recreate them without a name
            // clash.
            db.execSQL("DROP TABLE IF EXISTS \"" + table + "\"");
        }
    }

    /**
     * 添加字段到表中<br></br>
     *
     * @param db         SQLiteDatabase对象
     * @param tableName  表名
     * @param columnName 字段名
     * @param columnType 字段类型
     */
    private void addColumn(SQLiteDatabase db, String tableName, String columnName, String columnType) {
        // When db is null or StringUtil2.isEmpty reports any of the three strings empty, the
        // method logs an error and returns instead of running a malformed ALTER.
        if (db == null
                || StringUtil2.isEmpty(tableName)
                || StringUtil2.isEmpty(columnName)
                || StringUtil2.isEmpty(columnType)) {
            AppLogger.getKDebugLogger().e("the param is error:tableName:" + tableName
                    + ",columnName:" + columnName + ",columnType:" + columnType);
            return;
        }
        if (!hasColumn(db, tableName, columnName)) {
            // The statement is built by plain concatenation, so all three arguments must be
            // identifiers and types taken from code. For example, (statusRecord, type, integer)
            // gives ALTER TABLE statusRecord ADD column type integer.
            db.execSQL("ALTER TABLE " + tableName + " ADD column " + columnName + " " + columnType);
        }
    }

    /**
     * 执行配置数据sql文件
     *
     * @param db
     */
    private void runSettingScript(SQLiteDatabase db) {
        try {
            // Reads the whole app_setting.sql asset into memory in 1024-byte chunks.
            // ByteArrayOutputStream.toString decodes it with the platform default charset.
            InputStream input = context.getAssets().open("app_setting.sql");
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len = 0;
            while ((len = input.read(buffer)) != -1) {
                output.write(buffer, 0, len);
            }
            String sql = output.toString();
            // A script with no semicolon is ignored entirely. Otherwise the text is split at every
            // ';', so the asset's statements must not hold a semicolon inside a string literal.
            // The piece after the last ';' is also passed to execSQL.
            if (sql.contains(";")) {
                String[] lines = sql.split(";");
                AppLogger.getKDebugLogger().info("begin transaction>>>>>>>>>>>>>>>>>>>>");
                // Uses the raw begin and end calls, not beginTransaction2, so transactionLock is
                // not taken here. Wrapping every statement in one transaction commits them
                // together.
                db.beginTransaction();
                for (String line : lines) {
                    try {
                        // Each statement's SQLException is logged and skipped, so one bad
                        // statement does not stop the rest. The transaction is still marked
                        // successful with whatever did run.
                        db.execSQL(line);
                    } catch (SQLException e) {
                        AppLogger.getCommDebugLogger().warn("execSQL transaction exception");
                    }
                }
                db.setTransactionSuccessful();
                db.endTransaction();
                AppLogger.getKDebugLogger().info("end transaction>>>>>>>>>>>>>>>>>>>>");
            }
        } catch (IOException e) {
            e.printStackTrace();
            AppLogger.getCommDebugLogger().exception(e);
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getCommDebugLogger().exception(e);
        }

    }

    /**
     * account表
     *
     * @return
     */
    private String accountTableSql() {
        // Rows are keyed by userId. Deleting an account fires delete_account_v8, which removes
        // that user's authority rows and their userGatewayBind rows with userType 2.
        StringBuffer buffer = new StringBuffer();
        // 添加自己的字段
        buffer.append("userId text PRIMARY KEY,").append("password text,")
                .append("familyId text ,").append("phone text,").append("email text,")
                .append("userType integer, ").append("registerType integer ,")
                .append("idc integer,").append("country text,").append("state text,")
                .append("city text");

        return buildCreateTableSql("account", buffer.toString());
    }

    /**
     * authority表
     *
     * @return
     */
    private String authorityTableSql() {
        // These rows are removed through userId when their account is deleted.
        StringBuffer buffer = new StringBuffer();
        // 添加自己的字段
        buffer.append("authorityId text PRIMARY KEY,").append("userId text,")
                .append("authorityLever integer,").append("authorityType integer,")
                .append("roomNo text");

        return buildCreateTableSql("authority", buffer.toString());
    }

    /**
     * deviceStatus 表
     *
     * @return
     */
    private String deviceStatusTableSql() {
        // statusId is the key. The update_status trigger deletes any row with the same uid and
        // statusId before each insert, so inserting a status again replaces the old row instead of
        // breaking the primary key.
        StringBuffer buffer = new StringBuffer();
        // 添加自己的字段
        buffer.append("statusId text PRIMARY KEY,").append("deviceId text,")
                .append("value1 integer, ").append("value2 integer ,")
                .append("value3 integer, ").append("value4 integer, ")
                .append("online integer,").append("alarmType integer");

        return buildCreateTableSql("deviceStatus", buffer.toString());
    }

    /**
     * deviceJoinIn 表
     *
     * @return
     */
    private String deviceJoinInTableSql() {
        // Rows are removed when a gateway with the same uid is deleted.
        StringBuilder buffer = new StringBuilder();
        // 添加自己的字段
        buffer.append("joinInId text PRIMARY KEY,").append("extAddr text,")
                .append("capabilities integer,").append("activeType integer, ")
                .append("endpointNum integer ,").append("actualNum integer");

        return buildCreateTableSql("deviceJoinIn", buffer.toString());
    }

    /**
     * device 表
     *
     * @return
     */
    private String deviceTableSql() {
        // blueExtAddr and isPreset come last, in the same order the version 40 and 41 steps append
        // them, so fresh and upgraded device tables end with the same columns. Deleting a device
        // fires three triggers, which clear its deviceIr, message and linkageOutput rows.
        StringBuilder buffer = new StringBuilder();
        // 添加自己的字段
        buffer.append("deviceId text PRIMARY KEY,")
                .append("extAddr text,").append("endpoint integer, ")
                .append("profileID integer ,").append("deviceName text,")
                .append("appDeviceId integer ,").append("deviceType integer ,")
                .append("zoneId integer ,").append("roomId text ,")
                .append("irDeviceId text ,").append("company text,")
                .append("model text,").append("subDeviceType integer,")
                .append("version text,").append("sequence integer,")
                .append("blueExtAddr text,")
                .append("isPreset integer");

        return buildCreateTableSql("device", buffer.toString());
    }

    /**
     * floor 表
     *
     * @return
     */
    private String floorTableSql() {
        // Deleting a floor fires delete_room, which removes every room with that floorId.
        StringBuilder buffer = new StringBuilder();
        // 添加自己的字段
        buffer.append("floorId text PRIMARY KEY,").append("userId TEXT ,")
                .append("is_default_floor integer ,").append("sequence integer ,")
                .append("familyId text ,").append("floorName text");
        return buildCreateTableSql("floor", buffer.toString());
    }

    /**
     * room 表
     *
     * @return
     */
    private String roomTableSql() {
        // Deleting a room fires reset_roomId, which sets device.roomId to an empty string rather
        // than deleting the devices.
        StringBuilder buffer = new StringBuilder();
        // 添加自己的字段
        buffer.append("roomId text PRIMARY KEY,")
                .append("roomName text ,").append("floorId text ,")
                .append("imgUrl text ,").append("sequence integer ,")
                .append("roomType integer");
        return buildCreateTableSql("room", buffer.toString());
    }

    /**
     * scene 表
     *
     * @return
     */
    private String sceneTableSql() {
        // The primary key is sceneNo, not sceneId. delete_scene_bind matches sceneBind.sceneNo and
        // remoteBind.bindedDeviceId against it.
        StringBuilder buffer = new StringBuilder();
        // 添加自己的字段
        buffer.append("familyId text ,").append("userId text ,")
                .append("sceneNo text PRIMARY KEY ,").append("sceneName text ,")
                .append("roomId text ,").append("onOffFlag integer ,")
                .append("pic integer ,").append("sceneId integer ,")
                .append("sceneSequence integer ,").append("groupId integer");

        return buildCreateTableSql("scene", buffer.toString());
    }

    /**
     * sceneBind 表
     *
     * @return
     */
    private String sceneBindTableSql() {
        // Child rows of a scene, linked by sceneNo. They are removed by delete_scene_bind, or
        // through uid when their gateway is deleted.
        StringBuilder buffer = new StringBuilder();
        // 添加自己的字段
        buffer.append("sceneBindId text PRIMARY KEY ,").append("sceneNo text ,")
                .append("deviceId text ,").append("actionName text ,")
                .append("command text ,").append("value1 integer, ")
                .append("value2 integer ,").append("value3 integer, ")
                .append("value4 integer, ").append("freq integer ,")
                .append("pluseNum integer ,").append("pluseData text ,")
                .append("delayTime integer");

        return buildCreateTableSql("sceneBind", buffer.toString());
    }

    /**
     * remoteBind 表
     *
     * @return
     */
    private String remoteBindTableSql() {
        // Mixing + with append produces the same text. When command is 'scene control',
        // bindedDeviceId holds a sceneNo, and that is the case delete_scene_bind cleans up.
        StringBuilder buffer = new StringBuilder();
        // 添加自己的字段
        buffer.append("remoteBindId text PRIMARY KEY," + "familyId text,")
                .append("deviceId text,").append("keyNo integer,")
                .append("keyAction integer,").append("bindedDeviceId text,")
                .append("command text,").append("value1 integer,")
                .append("value2 integer,").append("value3 integer,")
                .append("value4 integer,").append("freq integer,")
                .append("pluseNum integer,").append("actionName text,")
                .append("pluseData text");

        return buildCreateTableSql("remoteBind", buffer.toString());
    }

    /**
     * standardIrDevice 表
     *
     * @return
     */
    private String standardIrDeviceTableSql() {
        StringBuilder buffer = new StringBuilder();
        // 添加自己的字段
        buffer.append("irDeviceId text PRIMARY KEY,").append("company text,")
                .append("model text");

        return buildCreateTableSql("standardIrDevice",
                buffer.toString());
    }

    /**
     * standardIr 表
     *
     * @return
     */
    private String standardIrTableSql() {
        // The ir column is a blob, so codes are stored as raw bytes rather than text.
        StringBuilder buffer = new StringBuilder();
        // 添加自己的字段
        buffer.append("standardIrId text PRIMARY KEY,")
                .append("irDeviceId text ,").append("command text,")
                .append("ir blob");

        return buildCreateTableSql("standardIr", buffer.toString());
    }

    /**
     * deviceIr 表
     *
     * @return
     */
    private String deviceIrTableSql() {
        // sequence comes last here, and the version 41 step adds it to older deviceIr tables. Rows
        // are removed when their device (same deviceId and uid) or their gateway is deleted.
        StringBuilder buffer = new StringBuilder();
        // 添加自己的字段
        buffer.append("deviceIrId text PRIMARY KEY,").append("deviceId text,")
                .append("command text, ").append("keyName text ,")
                .append("deviceAddress text, ").append("length integer ,")
                .append("ir blob ,").append("sequence integer");

        return buildCreateTableSql("deviceIr", buffer.toString());
    }

    /**
     * timing 表
     *
     * @return
     */
    private String timingTableSql() {
        StringBuilder buffer = new StringBuilder();
        // 添加自己的字段
        buffer.append("timingId text PRIMARY KEY,")
                .append("timingGroupId text,").append("showIndex integer,")
                .append("name text,").append("deviceId text,")
                .append("command text,").append("value1 integer, ")
                .append("value2 integer, ").append("value3 integer, ")
                .append("value4 integer, ").append("hour integer ,")
                .append("minute integer ,").append("second integer ,")
                .append("week integer ,").append("isPause integer ,")
                .append("freq integer ,").append("pluseNum integer ,")
                .append("pluseData text ,").append("timingType integer,")
                .append("resourceId text ,").append("typeId integer ,")
                .append("isHD integer");

        return buildCreateTableSql("timing", buffer.toString());
    }

    /**
     * cameraInfo 表
     *
     * @return
     */
    private String cameraInfoTableSql() {
        StringBuilder buffer = new StringBuilder();
        // 添加自己的字段
        buffer.append("cameraInfoId text PRIMARY KEY,")
                .append("deviceId text,").append("url text, ")
                .append("port integer,").append("type integer,")
                .append("cameraUid text, ").append("user text, ")
                .append("password text");

        return buildCreateTableSql("cameraInfo", buffer.toString());
    }

    /**
     * alarmMessage 表
     *
     * @return
     */
    private String alarmMessageTableSql() {
        // There is no primary key, so repeated inserts of the same messageId are all kept.
        StringBuilder buffer = new StringBuilder();
        // 添加自己的字段
        buffer.append("messageId text,").append("deviceId text,")
                .append("type integer, ").append("time integer, ")
                .append("message text,").append("readType integer, ")
                .append("disarmFlag integer");

        return buildCreateTableSql("alarmMessage", buffer.toString());
    }

    /**
     * gateway 表
     *
     * @return
     */
    private String gatewayTableSql() {
        // Keyed by gatewayId. Deleting a gateway fires delete_gateway, which clears fourteen
        // tables by that row's uid. externalPanID is declared long; SQLite gives that name numeric
        // affinity, as it does the shared createTime and updateTime columns.
        StringBuilder buffer = new StringBuilder();
        // 添加自己的字段
        buffer.append("gatewayId text PRIMARY KEY,").append("versionID integer,")
                .append("hardwareVersion text,").append("softwareVersion text,")
                .append("coordinatorVersion text,").append("systemVersion text,")
                .append("staticServerPort integer, ").append("staticServerIP text ,")
                .append("domainServerPort integer, ").append("domainName text ,")
                .append("localStaticIP text ,").append("localGateway text ,")
                .append("localNetMask text ,").append("dhcpMode integer, ")
                .append("model text ,").append("homeName text ,")
                .append("password text ,").append("timeZone text ,")
                .append("dst integer, ").append("channel integer, ")
                .append("panID integer, ").append("externalPanID long, ")
                .append("externalPasecurityKeyID text ,").append("masterSlaveFlag integer");

        return buildCreateTableSql("gateway", buffer.toString());
    }

    /**
     * userGatewayBind 表
     *
     * @return
     */
    private String userGatewayBindTableSql() {
        // Removed by uid when its gateway is deleted. When its account is deleted, it is removed
        // only if its userType is 2.
        StringBuilder buffer = new StringBuilder();
        // 添加自己的字段
        buffer.append("bindId text PRIMARY KEY ,").append("userId text ,")
                .append("longitude text ,").append("latotide text ,")
                .append("country text ,").append("city text ,")
                .append("state text ,").append("userType integer ,")
                .append("familyId text");

        return buildCreateTableSql("userGatewayBind", buffer.toString());
    }

    /**
     * message 表
     *
     * @return
     */
    private String messageTableSql() {
        // There is no primary key. Rows are removed by delete_device_message when a device with
        // the same deviceId is deleted.
        StringBuilder buffer = new StringBuilder();
        // 添加自己的字段
        buffer.append("messageId text,").append("userId text ,")
                .append("deviceId text ,").append("text text ,")
                .append("readType integer ,").append("time integer ,")
                .append("deviceType integer,").append("value1 integer ,")
                .append("value2 integer ,").append("value3 integer ,")
                .append("value4 integer");
        return buildCreateTableSql("message", buffer.toString());
    }

    /**
     * messageCommon 表
     *
     * @return
     */
    private String messageCommonTableSql() {
        // The table-level PRIMARY KEY clause must stay after every column. That holds because
        // buildCreateTableSql appends these fields last. infoType, type, classifiedSequence and
        // rule are the columns the version 40 and 41 steps add.
        StringBuilder buffer = new StringBuilder();
        // 添加自己的字段
        buffer.append("messageCommonId text ,").append("userId text ,")
                .append("familyId text ,").append("deviceId text ,")
                .append("text text ,").append("params text ,")
                .append("readType integer ,").append("time integer ,")
                .append("deviceType integer,").append("value1 integer ,")
                .append("value2 integer ,").append("value3 integer ,")
                .append("value4 integer ,").append("sequence integer ,")
                .append("isPush integer ,").append("infoType integer ,")
                .append("type integer ,").append("classifiedSequence integer ,")
                .append("rule text ,")
                .append("PRIMARY KEY (messageCommonId, userId)");
        return buildCreateTableSql("messageCommon", buffer.toString());
    }

    /**
     * messagePush 表
     *
     * @return
     */
    private String messagePushTableSql() {
        // Keyed by the pair pushId and userId, so one push id can appear once for each user.
        StringBuilder buffer = new StringBuilder();
        // 添加自己的字段
        buffer.append("pushId text,").append("userId text,")
                .append("type integer,").append("familyId text,")
                .append("taskId text,").append("authorizedId integer,")
                .append("isPush integer,").append("startTime text,")
                .append("endTime text,").append("week integer,")
                .append("PRIMARY KEY (pushId, userId)");
        return buildCreateTableSql("messagePush", buffer.toString());
    }

    /**
     * clotheShorseStatus 表
     *
     * @return
     */
    private String clotheShorseStatusTableSql() {
        // deviceId is not a key here, so nothing prevents two status rows for the same device.
        StringBuilder buffer = new StringBuilder();
        // 添加自己的字段
        buffer.append("deviceId text,").append("motorState text,")
                .append("motorStateTime text,").append("motorPosition integer,")
                .append("motorPositionTime text,").append("lightingState text,")
                .append("lightingStateTime text,").append("sterilizingState text,")
                .append("sterilizingStateTime text,").append("heatDryingState text,")
                .append("heatDryingStateTime text,").append("windDryingState text,")
                .append("windDryingStateTime text,").append("mainSwitchState text,")
                .append("mainSwitchStateTime text,").append("exceptionInfo text,")
                .append("exceptionInfoTime text,").append("online integer");

        return buildCreateTableSql("clotheShorseStatus", buffer.toString());
    }

    /**
     * clotheShorseCountdown 表
     *
     * @return
     */
    private String clotheShorseCountdownTableSql() {
        StringBuilder buffer = new StringBuilder();
        // 添加自己的字段
        buffer.append("deviceId text,").append("lightingTime integer,")
                .append("sterilizingTime integer,").append("heatDryingTime integer,")
                .append("windDryingTime integer");

        return buildCreateTableSql("clotheShorseCountdown", buffer.toString());
    }

    /**
     * authorizedUnlock 表
     *
     * @return
     */
    private String authorizedUnlockTableSql() {
        // authorizer is also added to older tables, unguarded, by the version 41 step.
        StringBuilder buffer = new StringBuilder();
        // 添加自己的字段
        buffer.append("authorizedUnlockId text PRIMARY KEY,").append("deviceId text,")
                .append("authorizedId integer,").append("phone text,")
                .append("time integer,").append("number integer,")
                .append("startTime integer,").append("unlockNum integer,")//授权开锁次数
                .append("isSmsResend integer,")//是否需要重发短信
                .append("authorizer text,")//授权人
                .append("authorizeStatus integer");//门锁授权状态
        return buildCreateTableSql("authorizedUnlock", buffer.toString());
    }

    /**
     * doorUser 表
     *
     * @return
     */
    private String doorUserTableSql() {
        StringBuilder buffer = new StringBuilder();
        // 添加自己的字段
        buffer.append("doorUserId text PRIMARY KEY,").append("deviceId text,")
                .append("authorizedId integer,").append("type integer,")
                .append("name text");

        return buildCreateTableSql("doorUser", buffer.toString());
    }

    /**
     * linkage 表
     *
     * @return
     */
    private String linkageTableSql() {
        // linkageSequence takes -1 when an insert leaves it out. conditionRelation is the column
        // the version 40 step adds.
        StringBuilder buffer = new StringBuilder();
        // 添加自己的字段
        buffer.append("linkageId text PRIMARY KEY ,")
                .append("linkageName text ,").append("userId text ,")
                .append("familyId text ,").append("conditionRelation text ,")
                .append("isPause integer ,")
                .append("linkageSequence integer DEFAULT -1");
        return buildCreateTableSql("linkage", buffer.toString());
    }

    /**
     * linkageCondition 表
     *
     * @return
     */
    private String linkageConditionTableSql() {
        // Rows are removed through linkageId when their linkage is deleted, or through uid when
        // their gateway is deleted.
        StringBuilder buffer = new StringBuilder();
        // 添加自己的字段
        buffer.append("linkageConditionId text PRIMARY KEY ,")
                .append("linkageId text ,").append("linkageType integer ,")
                .append("keyNo integer ,").append("keyAction integer ,")
                .append("bindedDeviceId text ,").append("condition integer ,")
                .append("deviceId text ,").append("authorizedId text ,")
                .append("statusType integer ,").append("value integer");

        return buildCreateTableSql("linkageCondition", buffer
                .toString());
    }

    /**
     * linkageOutput 表
     *
     * @return
     */
    private String linkageOutputTableSql() {
        // Rows are removed when their linkage is deleted, when their gateway is deleted through
        // uid, or when delete_device fires for a device with a matching deviceId.
        StringBuilder buffer = new StringBuilder();
        // 添加自己的字段
        buffer.append("linkageOutputId text PRIMARY KEY,")
                .append("linkageId text ,").append("outputType integer ,")
                .append("deviceId text ,").append("command text ,")
                .append("actionName text ,").append("value1 integer ,")
                .append("value2 integer ,").append("value3 integer ,")
                .append("value4 integer ,").append("delayTime integer ,")
                .append("freq integer ,").append("pluseNum integer ,")
                .append("pluseData text");

        return buildCreateTableSql("linkageOutput", buffer.toString());
    }

    /**
     * FrequentlyMode 表
     *
     * @return
     */
    private String frequentlyModeTableSql() {
        StringBuilder buffer = new StringBuilder();
        // 添加自己的字段
        buffer.append("frequentlyModeId text PRIMARY KEY,")
                .append("modeId integer,").append("name text,")
                .append("deviceId text,").append("command text,")
                .append("value1 integer,").append("value2 integer,")
                .append("value3 integer,").append("value4 integer");

        return buildCreateTableSql("frequentlyMode", buffer.toString());
    }

    /**
     * countdown 表
     *
     * @return
     */
    private String countdownTableSql() {
        // Removed through uid when their gateway is deleted.
        StringBuilder buffer = new StringBuilder();
        // 添加自己的字段
        buffer.append("countdownId text PRIMARY KEY,")
                .append("deviceId text,").append("name text,")
                .append("command text,").append("value1 integer, ")
                .append("value2 integer, ").append("value3 integer, ")
                .append("value4 integer, ").append("time integer ,")
                .append("startTime integer ,").append("isPause integer ,")
                .append("freq integer ,").append("pluseNum integer ,")
                .append("pluseData text");

        return buildCreateTableSql("countdown", buffer.toString());
    }

    /**
     * security 表
     *
     * @return
     */
    private String securityTableSql() {
        StringBuilder buffer = new StringBuilder();
        // 添加自己的字段
        buffer.append("securityId text PRIMARY KEY,")
                .append("familyId text,").append("name text,")
                .append("isArm integer,").append("type integer, ")
                .append("secType integer, ").append("isOccurred integer");
        return buildCreateTableSql("security", buffer.toString());
    }

    /**
     * kkDevice 表
     *
     * @return
     */
    private String kkDeviceTableSql() {
        StringBuilder buffer = new StringBuilder();
        buffer.append("kkDeviceId text PRIMARY KEY,")
                .append("rid integer,").append("freq integer,").append("deviceId text,")
                .append("type integer,").append("exts text");
        return buildCreateTableSql("kkDevice", buffer.toString());
    }

    /**
     * deviceSetting 表
     * <p/>
     * 设备参数表
     *
     * @return
     */
    private String deviceSettingTableSql() {
        // There is no key, so nothing enforces a single row per deviceId and paramId pair.
        StringBuilder buffer = new StringBuilder();
        // 添加自己的字段
        buffer.append("deviceId text,").append("paramId text,")
                .append("paramType integer,").append("paramValue text");
        return buildCreateTableSql("deviceSetting", buffer.toString());
    }

    /**
     * statusRecord 表
     *
     * @return
     */
    private String statusRecordTableSql() {
        // type and classifiedSequence are the columns the version 43 step adds to older
        // statusRecord tables through addColumn.
        StringBuilder buffer = new StringBuilder();
        // 添加自己的字段
        buffer.append("messageId text PRIMARY KEY,")
                .append("deviceId text,").append("userId text,")
                .append("familyId text,").append("sequence integer,")
                .append("text text,").append("readType integer,")
                .append("time integer,").append("value1 integer,")
                .append("value2 integer,").append("value3 integer,")
                .append("value4 integer,").append("deviceType integer,")
                .append("type integer,")
                .append("classifiedSequence integer,")
                .append("isPush integer");
        return buildCreateTableSql("statusRecord", buffer.toString());
    }

    /**
     * kkIr 表
     *
     * @return
     */
    private String kkIrTableSql() {
        // sequence is the column the version 41 step adds when it is missing.
        StringBuilder buffer = new StringBuilder();
        // 添加自己的字段
        buffer.append("kkIrId text PRIMARY KEY, ")
                .append("rid integer,").append("fid integer,")
                .append("freq integer,").append("deviceId text,")
                .append("fKey text,").append("fName text,")
                .append("bindDeviceId text,").append("scode text,")
                .append("dcode text,").append("keyType integer,")
                .append("format integer,").append("pluse text,")
                .append("sequence integer");

        return buildCreateTableSql("kkIr", buffer.toString());
    }

    /**
     * thirdAccount 表
     *
     * @return
     */
    private String thirdAccountTableSql() {
        StringBuilder buffer = new StringBuilder();
        // 添加自己的字段
        buffer.append("thirdAccountId text PRIMARY KEY,")
                .append("userId text,").append("thirdId text ,")
                .append("thirdUserName text,").append("token text,")
                .append("file text,").append("userType integer, ")
                .append("registerType integer");
        return buildCreateTableSql("thirdAccount", buffer.toString());
    }

    /**
     * securityWarning 表
     *
     * @return
     */
    private String securityWarningTableSql() {
        StringBuilder buffer = new StringBuilder();
        // familyId is also added to older tables, unguarded, by the version 40 step.
        buffer.append("secWarningId text PRIMARY KEY,")
                .append("familyId text,").append("userId text,")
                .append("securityId text,").append("warning_type integer");
        return buildCreateTableSql("securityWarning", buffer.toString());
    }

    /**
     * warningMember 表
     *
     * @return
     */
    private String warningMemberTableSql() {
        StringBuilder buffer = new StringBuilder();
        // deviceId and authorizedId are the columns the version 42 step adds when they are
        // missing.
        buffer.append("warningMemberId text PRIMARY KEY,")
                .append("secWarningId text,").append("memberSortNum integer ,")
                .append("memberName text ,").append("memberPhone text ,")
                .append("deviceId text ,")
                .append("authorizedId integer");
        return buildCreateTableSql("warningMember", buffer.toString());
    }

    /**
     * secLeftCallCount 表
     *
     * @return
     */
    private String secLeftCallCountTableSql() {
        StringBuilder buffer = new StringBuilder();
        buffer.append("secLeftCallCountId text PRIMARY KEY,")
                .append("userId text,").append("leftCount integer");
        return buildCreateTableSql("secLeftCallCount", buffer.toString());
    }

    /**
     * ChannelCollection 表
     *
     * @return
     */
    private String channelCollectionTableSql() {
        StringBuilder buffer = new StringBuilder();
        buffer.append("channelCollectionId text PRIMARY KEY,")
                .append("deviceId text,").append("channelId integer ,")
                .append("isHd integer,")
                .append("countryId text");
        return buildCreateTableSql("channelCollection", buffer.toString());
    }

    /**
     * energyUpload 表
     *
     * @return
     */
    private String energyUploadTableSql() {
        StringBuilder buffer = new StringBuilder();
        buffer.append("energyUploadId text PRIMARY KEY,")
                .append("deviceId text,").append("energy text,")
                .append("stamp integer");
        return buildCreateTableSql("energyUpload", buffer.toString());
    }

    /**
     * energyUploadDay 表
     *
     * @return
     */
    private String energyUploadDayTableSql() {
        StringBuilder buffer = new StringBuilder();
        // energy and day are stored as text and workingTime as an integer; the week and month
        // tables below follow the same layout.
        buffer.append("energyUploadDayId text PRIMARY KEY,")
                .append("userId text,")
                .append("familyId text,")
                .append("deviceId text,")
                .append("energy text,")
                .append("workingTime integer,")
                .append("day text");
        return buildCreateTableSql("energyUploadDay", buffer.toString());
    }

    /**
     * energyUploadWeek 表
     *
     * @return
     */
    private String energyUploadWeekTableSql() {
        StringBuilder buffer = new StringBuilder();
        buffer.append("energyUploadWeekId text PRIMARY KEY,")
                .append("userId text,")
                .append("familyId text,")
                .append("deviceId text,")
                .append("energy text,")
                .append("workingTime integer,")
                .append("week text");
        return buildCreateTableSql("energyUploadWeek", buffer.toString());
    }

    /**
     * energyUploadMonth 表
     *
     * @return
     */
    private String energyUploadMonthTableSql() {
        StringBuilder buffer = new StringBuilder();
        buffer.append("energyUploadMonthId text PRIMARY KEY,")
                .append("userId text,")
                .append("familyId text,")
                .append("deviceId text,")
                .append("energy text,")
                .append("workingTime integer,")
                .append("month text");
        return buildCreateTableSql("energyUploadMonth", buffer.toString());
    }

    /**
     * timingGroup 表
     *
     * @return
     */
    private String timingGroupTableSql() {
        StringBuilder buffer = new StringBuilder();
        // Removed through uid when their gateway is deleted.
        buffer.append("timingGroupId text PRIMARY KEY,")
                .append("name text,")
                .append("deviceId text,")
                .append("isPause integer");
        return buildCreateTableSql("timingGroup", buffer.toString());
    }

    /**
     * messageSecurity 表
     *
     * @return
     */
    private String messageSecurityTableSql() {
        StringBuilder buffer = new StringBuilder();
        // The last column is spelled ispush. SQLite column names are case-insensitive, so isPush
        // in a query resolves to it.
        buffer.append("messageSecurityId text PRIMARY KEY,")
                .append("userId text ,")
                .append("familyId text ,")
                .append("deviceId text ,")
                .append("params text ,")
                .append("text text ,")
                .append("readType integer ,")
                .append("time integer ,")
                .append("deviceType integer,")
                .append("value1 integer ,")
                .append("value2 integer ,")
                .append("value3 integer ,")
                .append("value4 integer ,")
                .append("sequence integer ,")
                .append("ispush integer");
        return buildCreateTableSql("messageSecurity", buffer.toString());
    }

    /**
     * sensorDataDay 表
     *
     * @return
     */
    private String sensorDataDayTableSql() {
        StringBuilder buffer = new StringBuilder();
        buffer.append("sensorDataDayId text PRIMARY KEY,")
                .append("userId text,")
                .append("familyId text,")
                .append("deviceId text,")
                .append("avgCO text,")
                .append("avgHCHO text,")
                .append("avgHumidity text,")
                .append("avgTemp text,")
                .append("minCO text,")
                .append("maxCO text,")
                .append("minHCHO text,")
                .append("maxHCHO text,")
                .append("minHumidity text,")
                .append("maxHumidity text,")
                .append("minTemp text,")
                .append("maxTemp text,")
                .append("day text");
        return buildCreateTableSql("sensorDataDay", buffer.toString());
    }

    /**
     * sensorDataWeek 表
     *
     * @return
     */
    private String sensorDataWeekTableSql() {
        StringBuilder buffer = new StringBuilder();
        buffer.append("sensorDataWeekId text PRIMARY KEY,")
                .append("userId text,")
                .append("familyId text,")
                .append("deviceId text,")
                .append("avgCO text,")
                .append("avgHCHO text,")
                .append("avgHumidity text,")
                .append("avgTemp text,")
                .append("minCO text,")
                .append("maxCO text,")
                .append("minHCHO text,")
                .append("maxHCHO text,")
                .append("minHumidity text,")
                .append("maxHumidity text,")
                .append("minTemp text,")
                .append("maxTemp text,")
                .append("week text");
        return buildCreateTableSql("sensorDataWeek", buffer.toString());
    }

    /**
     * sensorDataMonth 表
     *
     * @return
     */
    private String sensorDataMonthTableSql() {
        StringBuilder buffer = new StringBuilder();
        buffer.append("sensorDataMonthId text PRIMARY KEY,")
                .append("userId text,")
                .append("familyId text,")
                .append("deviceId text,")
                .append("avgCO text,")
                .append("avgHCHO text,")
                .append("avgHumidity text,")
                .append("avgTemp text,")
                .append("minCO text,")
                .append("maxCO text,")
                .append("minHCHO text,")
                .append("maxHCHO text,")
                .append("minHumidity text,")
                .append("maxHumidity text,")
                .append("minTemp text,")
                .append("maxTemp text,")
                .append("month text");
        return buildCreateTableSql("sensorDataMonth", buffer.toString());
    }

    /**
     * sensorDataLast 表
     *
     * @return
     */
    private String sensorDataLastTableSql() {
        StringBuilder buffer = new StringBuilder();
        // Unlike the day, week and month aggregate tables, this table stores its readings as
        // integers.
        buffer.append("sensorDataLastId text PRIMARY KEY,")
                .append("deviceId text,")
                .append("timestamp integer, ")
                .append("batteryValue integer, ")
                .append("coConcentration integer, ")
                .append("hchoConcentration integer, ")
                .append("temperature integer, ")
                .append("humidity integer, ")
                .append("alarmStatus integer");
        return buildCreateTableSql("sensorDataLast", buffer.toString());
    }

    /**
     * sensorEvent 表
     *
     * @return
     */
    private String sensorEventTableSql() {
        StringBuilder buffer = new StringBuilder();
        buffer.append("sensorEventId text PRIMARY KEY,")
                .append("deviceId text,")
                .append("powerStatus text, ")
                .append("deviceStatus text, ")
                .append("muteStatus text, ")
                .append("voiceStatus text, ")
                .append("brightness text, ")
                .append("aramlevel text");
        return buildCreateTableSql("sensorEvent", buffer.toString());
    }

    /**
     * messageLast 表
     *
     * @return
     */
    private String messageLastTableSql() {
        StringBuilder buffer = new StringBuilder();
        // 添加自己的字段
        buffer.append("messageLastId text PRIMARY KEY,")
                .append("familyId text ,")
                .append("userId text ,")
                .append("deviceId text ,")
                .append("text text ,")
                .append("readType integer ,")
                .append("time integer ,")
                .append("deviceType integer,")
                .append("value1 integer ,")
                .append("value2 integer ,")
                .append("value3 integer ,")
                .append("value4 integer");
        return buildCreateTableSql("messageLast", buffer.toString());
    }

    /**
     * deviceBrand表
     *
     * @return
     */
    private String deviceBrandTableSql() {
        // The two spaces between brandId and its type do not matter to SQLite.
        StringBuilder buffer = new StringBuilder();
        // 添加自己的字段
        buffer.append("brandId  text PRIMARY KEY,")
                .append("brandType integer ,")
                .append("deviceType integer ,")
                .append("brandName text ,")
                .append("language text ,")
                .append("sequence integer");
        return buildCreateTableSql("deviceBrand", buffer.toString());
    }

    /**
     * family表
     *
     * @return
     */
    private String familyTableSql() {
        // The key is familyId even though pic is declared first; column order does not affect the
        // key.
        StringBuilder buffer = new StringBuilder();
        // 添加自己的字段
        buffer.append("pic text,")
                .append("familyId text PRIMARY KEY,").append("familyName text,")
                .append("nicknameInFamily text,").append("email text,")
                .append("phone text,").append("isAdmin integer,")
                .append("userId text,")
                .append("sequence integer,")
                .append("showIndex integer,")
                .append("userType integer,")
                .append("creator text");

        return buildCreateTableSql("family", buffer.toString());
    }

    /**
     * familyMember表
     *
     * @return
     */
    private String familyMemberTableSql() {
        StringBuilder buffer = new StringBuilder();
        // 添加自己的字段
        buffer.append("familyUserId text PRIMARY KEY,")
                .append("familyId text,")
                .append("userId text,")
                .append("phone text,").append("email text,")
                .append("nicknameInFamily text,")
                .append("userType integer");
        return buildCreateTableSql("familyMember", buffer.toString());
    }

    /**
     * familyInvite表
     *
     * @return
     */
    private String familyInviteTableSql() {
        StringBuilder buffer = new StringBuilder();
        // 添加自己的字段
        buffer.append("familyInviteId text PRIMARY KEY,")
                .append("familyId text,")
                .append("sendUserId text,")
                .append("receiveUserId text,")
                .append("status integer");
        return buildCreateTableSql("familyInvite", buffer.toString());
    }

    /**
     * roomcommonscene表
     *
     * @return
     */
    private String roomcommonsceneTableSql() {
        // There is no key, so a room can hold any number of common-scene rows, including repeats.
        StringBuilder buffer = new StringBuilder();
        // 添加自己的字段
        buffer.append("roomId text,")
                .append("userId text,").append("sceneNo text,")
                .append("sceneSequence integer");
        return buildCreateTableSql("roomcommonscene", buffer.toString());
    }

    /**
     * 空气参数均值表
     *
     * @return
     */
    private String sensorAverageDataTableSql() {
        StringBuilder buffer = new StringBuilder();
        // 添加自己的字段
        buffer.append("deviceId text ,")
                .append("familyId text ,")
                .append("dataType text ,")
                .append("time text ,")
                .append("average text ,")
                .append("max text ,")
                .append("min text");
        return buildCreateTableSql("sensorAverageData", buffer.toString());
    }

    /**
     * 配电箱显示状态表
     *
     * @return
     */
    private String distributionBoxDataTableSql() {
        // AlarmMask_16bit is the column the version 38 step adds when it is missing.
        StringBuilder buffer = new StringBuilder();
        // 添加自己的字段
        buffer.append("deviceId text,")
                .append("extAddr text,").append("power integer,")
                .append("powerFactor integer,").append("mainsCurrent integer,")
                .append("mainsAlarmMask integer,").append("AlarmMask_16bit integer,")
                .append("mainsVoltage integer,").append("currentOverload integer,")
                .append("voltageOverload integer");
        return buildCreateTableSql("distributionBoxData", buffer.toString());
    }

    /**
     * widget 表
     *
     * @return
     */
    private String widgetTableSql() {
        StringBuilder buffer = new StringBuilder();

        // INTEGER PRIMARY KEY AUTOINCREMENT makes widgetId the rowid, so SQLite assigns
        // ever-increasing ids that are not reused after deletes. It comes after the five shared
        // columns that buildCreateTableSql puts in front.
        buffer.append("widgetId  INTEGER PRIMARY KEY AUTOINCREMENT,")
                .append("widgetName text, ")
                .append("tableName text, ")
                .append("tableId Integer, ")
                .append("sceneNo text, ")
                .append("typle text, ")
                .append("deviceType text, ")
                .append("deviceId text, ")
                .append("iconId text, ")
                .append("status text, ")
                .append("roomId text, ")
                .append("position text");

        return buildCreateTableSql("widget", buffer.toString());
    }

    /**
     * 获取authorityNew表
     *
     * @return
     */
    private String authorityNewTableSql() {
        StringBuilder buffer = new StringBuilder();

        buffer.append("authorityId text PRIMARY KEY,")
                .append("familyId text,")
                .append("userId text,")
                .append("objId text,")
                .append("authorityType integer");

        return buildCreateTableSql("authorityNew", buffer.toString());
    }

    /**
     * 获取appSetting表
     *
     * @return
     */
    private String appSettingTableSql() {
        StringBuffer buffer = new StringBuffer();
        // The app* builders skip buildCreateTableSql, so these tables have no uid or userName
        // columns and declare their own updateTime, createTime and delFlag as text and integer.
        // The last append must close the list with ');'.
        appendCreateTableStart(buffer, "appSetting")
                .append("id text PRIMARY KEY,")
                .append("factoryId text,")
                .append("platform text,")
                .append("bgColor text,")
                .append("fontColor text,")
                .append("topicColor text,")
                .append("securityBgColor text,")
                .append("startSec integer,")
                .append("qqAuth text,")
                .append("wechatAuth text,")
                .append("weiboAuth text,")
                .append("xiaoFAuthority text,")
                .append("daLaCoreCode text,")
                .append("aMapKey text,")
                .append("updateTime text,")
                .append("scanBarEnable integer,")
                .append("smsRegisterEnable integer,")
                .append("emailRegisterEnable integer,")
                .append("createTime text,")
                .append("delFlag integer);");
        return buffer.toString();
    }

    /**
     * 获取appSettingLanguage表
     *
     * @return
     */
    private String appSettingLanguageTableSql() {
        StringBuffer buffer = new StringBuffer();
        appendCreateTableStart(buffer, "appSettingLanguage")
                .append("id text PRIMARY KEY,")
                .append("factoryId text,")
                .append("language text,")
                .append("companyName text,")
                .append("companyContact text,")
                .append("companyTel text,")
                .append("companyMail text,")
                .append("emailCtx text,")
                .append("smsCtx text,")
                .append("appName text,")
                .append("shopName text,")
                .append("startTxt text,")
                .append("agreementUrl text,")
                .append("shopUrl text,")
                .append("adviceUrl text,")
                .append("sourceUrl text,")
                .append("updateHistoryUrl text,")
                .append("updateTime text,")
                .append("createTime text,")
                .append("delFlag integer);");
        return buffer.toString();
    }

    /**
     * 获取appNaviTab表
     *
     * @return
     */
    private String appNaviTabTableSql() {
        StringBuffer buffer = new StringBuffer();
        appendCreateTableStart(buffer, "appNaviTab")
                .append("naviTabId text PRIMARY KEY,")
                .append("factoryId text,")
                .append("sequence integer,")
                .append("verCode integer,")
                .append("defaultIconUrl text,")
                .append("selectedIconUrl text,")
                .append("defaultFontColor text,")
                .append("selectedFontColor text,")
                .append("viewId text,")
                .append("updateTime text,")
                .append("createTime text,")
                .append("delFlag integer);");
        return buffer.toString();
    }

    /**
     * 获取appNaviTabLanguage表
     *
     * @return
     */
    private String appNaviTabLanguageTableSql() {
        StringBuffer buffer = new StringBuffer();
        appendCreateTableStart(buffer, "appNaviTabLanguage")
                .append("id text PRIMARY KEY,")
                .append("naviTabId text,")
                .append("language text,")
                .append("naviName text,")
                .append("updateTime text,")
                .append("createTime text,")
                .append("delFlag integer);");
        return buffer.toString();
    }

    /**
     * 获取appProductType表
     *
     * @return
     */
    private String appProductTypeTableSql() {
        StringBuffer buffer = new StringBuffer();
        appendCreateTableStart(buffer, "appProductType")
                .append("productTypeId text PRIMARY KEY,")
                .append("preProductTypeId text,")
                .append("verCode integer,")
                .append("language text,")
                .append("customName text,")
                .append("factoryId text,")
                .append("sequence integer,")
                .append("level integer,")
                .append("productNameId text,")
                .append("smallIconUrl text,")
                .append("detailIconUrl text,")
                .append("viewUrl text,")
                .append("updateTime text,")
                .append("createTime text,")
                .append("delFlag integer);");
        return buffer.toString();
    }

    /**
     * 获取appProductTypeLanguage表
     *
     * @return
     */
    private String appProductTypeLanguageTableSql() {
        StringBuffer buffer = new StringBuffer();
        appendCreateTableStart(buffer, "appProductTypeLanguage")
                .append("id text PRIMARY KEY,")
                .append("productNameId text,")
                .append("language text,")
                .append("productName text,")
                .append("productType text,")
                .append("preProductType text,")
                .append("level integer,")
                .append("deviceType text,")
                .append("updateTime text,")
                .append("createTime text,")
                .append("delFlag integer);");
        return buffer.toString();
    }

    /**
     * 获取appMyCenter表
     *
     * @return
     */
    private String appMyCenterTableSql() {
        StringBuffer buffer = new StringBuffer();
        appendCreateTableStart(buffer, "appMyCenter")
                .append("myCenterId text PRIMARY KEY,")
                .append("factoryId text,")
                .append("groupIndex integer,")
                .append("sequence integer,")
                .append("verCode integer,")
                .append("iconUrl text,")
                .append("viewId text,")
                .append("updateTime text,")
                .append("createTime text,")
                .append("delFlag integer);");
        return buffer.toString();
    }

    /**
     * 获取appMyCenterLanguage表
     *
     * @return
     */
    private String appMyCenterLanguageTableSql() {
        StringBuffer buffer = new StringBuffer();
        appendCreateTableStart(buffer, "appMyCenterLanguage")
                .append("id text PRIMARY KEY,")
                .append("myCenterId text,")
                .append("language text,")
                .append("name text,")
                .append("updateTime text,")
                .append("createTime text,")
                .append("delFlag integer);");
        return buffer.toString();
    }

    /**
     * 获取appService表
     *
     * @return
     */
    private String appServiceTableSql() {
        StringBuffer buffer = new StringBuffer();
        // Also created by the version 41 step. Because of IF NOT EXISTS, a change to these columns
        // does not reach a table that already exists.
        appendCreateTableStart(buffer, "appService")
                .append("id text PRIMARY KEY,")
                .append("factoryId text,")
                .append("name text,")
                .append("groupId text,")
                .append("groupIndex integer,")
                .append("sequence integer,")
                .append("verCode integer,")
                .append("iconUrl text,")
                .append("viewId text,")
                .append("delFlag integer,")
                .append("updateTime text,")
                .append("createTime text);");
        return buffer.toString();
    }

    /**
     * 获取appServiceLanguage表
     *
     * @return
     */
    private String appServiceLanguageTableSql() {
        StringBuffer buffer = new StringBuffer();
        appendCreateTableStart(buffer, "appServiceLanguage")
                .append("id text PRIMARY KEY,")
                .append("serviceId text,")
                .append("language text,")
                .append("name text,")
                .append("delFlag integer,")
                .append("updateTime text,")
                .append("createTime text);");
        return buffer.toString();
    }

    /**
     * doorUserBind表
     *
     * @return
     */
    private String doorUserBindTableSql() {
        StringBuilder buffer = new StringBuilder();
        // extAddr is NOT NULL, so an insert without it fails. The table is created by onCreate and
        // by the version 40 step.
        buffer.append("bindId text PRIMARY KEY,")
                .append("authorizedId integer,")
                .append("userId text,")
                .append("name text,")
                .append("fp1 text,")
                .append("fp2 text,")
                .append("fp3 text,")
                .append("fp4 text,")
                .append("pwd1 text,")
                .append("pwd2 text,")
                .append("extAddr text not null");
        return buildCreateTableSql("doorUserBind", buffer.toString());
    }

    /**
     * messageType表
     *
     * @return
     */
    private String messageTypeTableSql() {
        StringBuilder buffer = new StringBuilder();
        buffer.append("typeId text PRIMARY KEY,")
                .append("type integer,")
                .append("familyId text");
        return buildCreateTableSql("messageType", buffer.toString());
    }

    /**
     * 本地布撤防排序表
     *
     * @return
     */
    private String localSecuritySortTableSql() {
        StringBuilder buffer = new StringBuilder();
        // There is no key. The table is also created by the version 41 step.
        buffer.append("familyId text,")
                .append("userId text,")
                .append("deviceId text");
        return buildCreateTableSql("localSecuritySort", buffer.toString());
    }

    /**
     * 获取homeMateAuthority表
     *
     * @return
     */
    private String homeMateAuthorityTableSql() {
        StringBuilder buffer = new StringBuilder();

        // There is no primary key. The table is created by onCreate and by the version 43 step.
        buffer.append("familyId TEXT,")
                .append("objId TEXT,")
                .append("authorityType INTEGER,")
                .append("isAuthorized INTEGER,")
                .append("authorityRange INTEGER");

        return buildCreateTableSql("homeMateAuthority", buffer.toString());
    }

    /**
     * 加锁，同步打开数据库。
     *
     * @return
     */
    public synchronized SQLiteDatabase openDatabase() {
        // Returns null when all three attempts throw, so callers must handle null. The static
        // transaction helpers log a null db and skip it.
        SQLiteDatabase db = null;
        // Makes up to three attempts and sleeps 200 ms after each failure, including the last, so
        // a total failure waits about 600 ms before returning null. An interrupt during a sleep is
        // caught and ignored, and the loop goes on.
        for (int i = 0; i < 3; i++) {
            try {
                // onCreate or onUpgrade runs inside the first successful getWritableDatabase call;
                // later calls return the handle that is already open.
                db = this.getWritableDatabase();
                break;
            } catch (Exception e) {
                try {
                    Thread.sleep(200);
                } catch (InterruptedException ie) {
                }
                e.printStackTrace();
                AppLogger.getCommDebugLogger().exception(e);
            }
        }
        return db;
    }

    /**
     * create table trggers
     *
     * @param db
     */
    private void createTriggers(SQLiteDatabase db) {

        // 由于删除场景时，必须删除此场景下的场景控制器的按键，所以需要此trigger<br></br>
        createSceneTrigger(db);

        // 由于删除楼层时，必须删除此楼层下的房间，所以需要此trigger<br></br>
        db
                .execSQL("CREATE TRIGGER delete_room BEFORE DELETE ON floor FOR EACH ROW BEGIN delete from room where floorId = old.floorId; END;");

        // 由于删除房间时，必须把这个房间的设备的房间Id清空，所以需要此trigger<br></br>
        db
                .execSQL("CREATE TRIGGER reset_roomId BEFORE DELETE ON room FOR EACH ROW BEGIN update device set roomId = '' where roomId = old.roomId; END;");

        // Deletes a device's IR rows only when both deviceId and uid match the deleted device, so
        // the same deviceId under another uid is kept.
        db
                .execSQL("CREATE TRIGGER delete_deviceIr BEFORE DELETE ON device FOR EACH ROW BEGIN delete from deviceIr where deviceId = old.deviceId and uid = old.uid; END;");

        // Deleting any row with the same uid and statusId just before each insert makes a plain
        // insert act like a replace for that pair.
        db
                .execSQL("CREATE TRIGGER update_status BEFORE INSERT ON deviceStatus FOR EACH ROW BEGIN delete from deviceStatus where uid = new.uid and statusId = new.statusId; END;");

        // trigger about delete gateway
        createGatewayTrigger(db);

        // trigger about delete account
        createAccountTrigger(db);

        // trigger about delete linkage
        createLinkageTrigger(db);

        // trigger about delete device
        createDeviceLinkageTrigger(db);

        // trigger about delete device
        createDeviceMessageTrigger(db);

        // Drops a trigger by this name if one exists, so none is left after onCreate. IF EXISTS
        // keeps the statement from failing on a fresh database.
        db.execSQL("DROP TRIGGER IF EXISTS delete_device_message_common");
    }

    /**
     * Create scene triggers
     *
     * @param db
     */
    private void createSceneTrigger(SQLiteDatabase db) {
        // Runs before the scene row is removed. Besides the scene's sceneBind rows, it deletes
        // remote buttons bound to the scene, matched where bindedDeviceId equals sceneNo and
        // command is 'scene control'.
        String createDeviceEventTrigger = "CREATE TRIGGER delete_scene_bind BEFORE DELETE ON scene FOR EACH ROW BEGIN "
                + "delete from sceneBind where sceneNo = old.sceneNo; "
                + "delete from remoteBind where bindedDeviceId = old.sceneNo and command = 'scene control'; "
                + "END;";
        db.execSQL(createDeviceEventTrigger);
    }

    /**
     * create Gateway trigger
     *
     * @param db
     */
    private void createGatewayTrigger(SQLiteDatabase db) {
        // Every delete matches old.uid, the deleted gateway's uid, so rows sharing that uid in all
        // fourteen tables go with it. Each listed table has uid because buildCreateTableSql adds
        // it.
        String createGatewayTrigger = "CREATE TRIGGER delete_gateway BEFORE DELETE ON gateway FOR EACH ROW BEGIN "
                + "delete from userGatewayBind where uid = old.uid; "
                + "delete from device where uid = old.uid; "
                + "delete from deviceStatus where uid = old.uid; "
                + "delete from deviceIr where uid = old.uid; "
                + "delete from deviceJoinIn where uid = old.uid; "
                + "delete from timing where uid = old.uid; "
                + "delete from countdown where uid = old.uid; "
                + "delete from cameraInfo where uid = old.uid; "
                + "delete from remoteBind where uid = old.uid; "
                + "delete from sceneBind where uid = old.uid; "
                + "delete from alarmMessage where uid = old.uid; "
                + "delete from linkageCondition where uid = old.uid; "
                + "delete from linkageOutput where uid = old.uid; "
                + "delete from timingGroup where uid = old.uid; "
                + "END;";
        db.execSQL(createGatewayTrigger);
    }

    /**
     * Create device message trigger
     *
     * @param db
     */
    private void createDeviceMessageTrigger(SQLiteDatabase db) {
        // Matches message rows on deviceId only, so messages with that deviceId are removed
        // whatever their uid.
        String createDeviceEventTrigger = "CREATE TRIGGER delete_device_message BEFORE DELETE ON device FOR EACH ROW BEGIN "
                + "delete from message where deviceId = old.deviceId; "
                + "END;";
        db.execSQL(createDeviceEventTrigger);
    }

    /**
     * Create account trigger
     *
     * @param db
     */
    private void createAccountTrigger(SQLiteDatabase db) {
        // Only userGatewayBind rows with userType 2 are removed with the account; the user's other
        // bind rows stay.
        String createAccountTrigger = "CREATE TRIGGER delete_account_v8 BEFORE DELETE ON account FOR EACH ROW BEGIN "
                + "delete from userGatewayBind where userId = old.userId and userType = 2; "
                + "delete from authority where userId = old.userId; "
                + "END;";
        db.execSQL(createAccountTrigger);
    }

    /**
     * Create linkage trigger
     *
     * @param db
     */
    private void createLinkageTrigger(SQLiteDatabase db) {
        // Fires after the linkage row is gone, but old still holds its linkageId, so the linkage's
        // conditions and outputs are still cleared.
        String createAccountTrigger = "CREATE TRIGGER delete_linkage AFTER DELETE ON linkage FOR EACH ROW BEGIN "
                + "delete from linkageCondition where linkageId = old.linkageId; "
                + "delete from linkageOutput where linkageId = old.linkageId; "
                + "END;";
        db.execSQL(createAccountTrigger);
    }

    /**
     * Create device linkage trigger
     *
     * @param db
     */
    private void createDeviceLinkageTrigger(SQLiteDatabase db) {
        // Fires after the delete, alongside two BEFORE DELETE triggers on device. It clears
        // linkageOutput rows that reference the device by deviceId, whatever their uid.
        String createAccountTrigger = "CREATE TRIGGER delete_device AFTER DELETE ON device FOR EACH ROW BEGIN "
                + "delete from linkageOutput where deviceId = old.deviceId; "
                + "END;";
        db.execSQL(createAccountTrigger);
    }

    /**
     * Writes the create-table prefix without the shared columns and returns the same buffer for
     * chaining; the caller supplies every column and the closing ');'. For appNaviTab the text
     * starts as create table IF NOT EXISTS appNaviTab (.
     */
    private StringBuffer appendCreateTableStart(StringBuffer buffer, String tableName) {
        return buffer.append("create table ").append("IF NOT EXISTS").append(" ")
                .append(tableName).append(" (");
    }

    /**
     * Wraps a column list in CREATE TABLE IF NOT EXISTS, putting uid, userName, delFlag,
     * createTime and updateTime first. For example, messageType with typeId text PRIMARY KEY,type
     * integer,familyId text gives create table IF NOT EXISTS messageType (uid text,userName
     * text,delFlag integer,createTime long,updateTime long,typeId text PRIMARY KEY,type
     * integer,familyId text);. fields must not end in a comma.
     */
    private String buildCreateTableSql(String tableName, String fields) {
        StringBuffer buffer = new StringBuffer();

        buffer.append("create table ").append("IF NOT EXISTS").append(" ")
                .append(tableName);
        buffer.append(" (").append("uid text,").append("userName text,");
        buffer.append("delFlag integer,").append("createTime long,")
                .append("updateTime long,");
        buffer.append(fields).append(");");
        return buffer.toString();
    }

    /**
     * A thin alias for checkColumnExists, called by onUpgrade and addColumn.
     */
    private boolean hasColumn(SQLiteDatabase db, String tableName,
                              String columnName) {
        return checkColumnExists(db, tableName, columnName);
    }


    /**
     * Check the column exists
     *
     * @param db        The database
     * @param tableName The table name
     * @param columnName The column name
     * @return True if the column exists, false if not
     */
    private boolean checkColumnExists(final SQLiteDatabase db,
                                      final String tableName, final String columnName) {
        boolean result = false;
        Cursor cursor = null;
        try {
            // Reads the table's stored CREATE statement from sqlite_master. SQLite rewrites that
            // text on ALTER TABLE ADD COLUMN, so columns added by upgrades are seen too.
            cursor = db
                    .rawQuery(
                            "select sql from sqlite_master where type = 'table' and name = ?",
                            new String[]{tableName});
            String content = null;
            // A missing table returns no row, so content stays null and the result is false.
            if (null != cursor && cursor.moveToFirst()) {
                content = cursor.getString(cursor.getColumnIndex("sql"));
            }
            // The test is a case-sensitive substring match on the whole statement, so a name found
            // inside a longer word still counts as present. For example, asking for ext on a table
            // whose SQL contains extAddr returns true.
            if (null == content || !content.contains(columnName)) {
                result = false;
            } else {
                result = true;
            }
        } finally {
            // The cursor is closed directly here rather than through closeCursor, so an exception
            // from close reaches the caller.
            if (null != cursor) {
                cursor.close();
            }
        }
        return result;
    }
}
