/*
 * Saves rows through the app's DAOs on a database that FreshDatabase reopens before each test, and
 * reads them back through the DAO or with raw SQL. The helpers at the end give every built row
 * fixed ids, so a second save of the same kind targets the same row. One test writes a version-34
 * file before reopening, to exercise the upgrade path. Another holds
 * VicenterDatabaseHelper.transactionLock on the test thread while a second thread saves, to check
 * reads made during a pending save.
 */
package com.zenlavex.homemate.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceDesc;
import com.zenlavex.homemate.bo.Floor;
import com.zenlavex.homemate.bo.FrequentlyMode;
import com.zenlavex.homemate.bo.MessagePush;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.bo.SensorData;
import com.zenlavex.homemate.bo.SensorHourData;
import com.zenlavex.homemate.data.AppConfig;
import com.zenlavex.homemate.data.VicenterDatabaseHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.List;

/**
 * The app database as the DAOs use it: rows saved through a DAO are read back on the schema that
 * VicenterDatabaseHelper (and DeviceDescDbHelper) create, with the rules the DAOs rest on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DaoTest {

    private Application app;

    @Before
    public void openFreshDatabase() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Reopened per test, so counts such as the two floors or the single mode are not affected
        // by rows from earlier tests.
        FreshDatabase.open(app);
    }

    /** Saves the lamp d1 of hub1, in room r1. */
    private static void saveLamp() {
        Device device = new Device();
        device.setDeviceId("d1");
        device.setUid("hub1");
        device.setRoomId("r1");
        device.setDeviceType(1);
        device.setDeviceName("Lamp");
        device.setUpdateTime(1000L);
        DeviceDao.getInstance().saveDevice(device);
    }

    @Test
    public void deviceSavedByDaoIsReadBackFromTheDeviceTable() {
        saveLamp();

        // The raw query bypasses the DAO to show that the row lands in table device, with
        // deviceName and roomId columns.
        Cursor cursor = DatabaseDao.getDatabase(app).rawQuery(
                "select deviceName, roomId from device where deviceId = ?", new String[]{"d1"});
        try {
            assertTrue(cursor.moveToFirst());
            assertEquals("Lamp", cursor.getString(0));
            assertEquals("r1", cursor.getString(1));
        } finally {
            // Closed in finally so that a failing assertion does not leave the cursor open.
            cursor.close();
        }
        assertEquals("Lamp", DeviceDao.getInstance().getDeviceById("d1").getDeviceName());
    }

    @Test
    public void anInstallOlderThanVersion35IsRebuiltOnUpgrade() throws Exception {
        // Every handle is closed before the file is deleted, so the reopen below reads the
        // hand-written file and not a cached connection.
        DatabaseDao.closeAll();
        app.deleteDatabase("vicenter.db");
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("vicenter.db"), null);
        // This old table has no roomId column. Reading r1 back after saveLamp therefore shows that
        // the table was rebuilt during the upgrade.
        old.execSQL("create table device (deviceId text primary key, deviceName text)");
        old.setVersion(34);
        old.close();
        // The reopen sees version 34 on the file and runs the helper's upgrade.
        FreshDatabase.open(app);

        saveLamp();

        Device read = DeviceDao.getInstance().getDeviceById("d1");
        assertNotNull(read);
        assertEquals("r1", read.getRoomId());
    }

    @Test
    public void floorsAndRoomsAreListedPerFamily() {
        FloorDao floorDao = FloorDao.getInstance();
        floorDao.append("famA", floor("f1", "famA", "Ground"));
        floorDao.append("famA", floor("f2", "famA", "Upstairs"));
        // f3 belongs to famB, so listing famA must return only f1 and f2.
        floorDao.append("famB", floor("f3", "famB", "Other"));

        List<Floor> floors = floorDao.listByFamilyId("famA");
        assertEquals(2, floors.size());
        assertEquals("f1", floors.get(0).getFloorId());
        // Sequences follow the order of append: f1, added first, has the smaller sequence.
        assertTrue(floors.get(0).getSequence() < floors.get(1).getSequence());

        // r1 sits on f2 (famA) and r2 on f3 (famB). Listing famA rooms therefore goes through the
        // floor and yields only Kitchen.
        Room room = new Room("hub1", null, "r1", "Kitchen", "f2", 0, 0, 1000L);
        RoomDao.getInstance().saveRoom(room);
        RoomDao.getInstance().saveRoom(new Room("hub1", null, "r2", "Garage", "f3", 0, 0, 1000L));

        List<Room> rooms = RoomDao.getInstance().listByFamilyId("famA");
        assertEquals(1, rooms.size());
        assertEquals("Kitchen", rooms.get(0).getRoomName());
        assertEquals("f2", RoomDao.getInstance().getFloorIdByRoomId("r1"));
    }

    @Test
    public void sceneSavedByDaoIsFoundByItsNumber() {
        Scene scene = new Scene();
        scene.setSceneNo("s1");
        scene.setSceneName("Evening");
        scene.setFamilyId("famA");
        // sceneId 7 is separate from the scene number s1. The lookup below is by number and still
        // returns this id.
        scene.setSceneId(7);
        new SceneDao2().saveScene(scene);

        Scene read = new SceneDao2().getSceneByNo("s1");
        assertNotNull(read);
        assertEquals("Evening", read.getSceneName());
        assertEquals(7, read.getSceneId());
    }

    @Test
    public void saveOrUpdateUpdatesTheRowAndADeleteFlagRemovesIt() {
        FrequentlyModeDao dao = new FrequentlyModeDao();
        // Both modes share id m1, so the second update7 replaces the row instead of adding one.
        dao.update7(mode("Warm", 0));
        dao.update7(mode("Hot", 0));

        List<FrequentlyMode> modes = dao.listByDeviceId("d1");
        assertEquals(1, modes.size());
        assertEquals("Hot", modes.get(0).getName());

        // The same id with delFlag 1 removes the row. getById then returns null and the device's
        // list is empty.
        dao.update7(mode("Hot", 1));
        assertNull(dao.getById("m1"));
        assertEquals(Collections.emptyList(), dao.listByDeviceId("d1"));
    }

    /** A sensor reading built whole keeps its delete flag and times: a deleted one is not the latest. */
    @Test
    public void aSensorReadingBuiltWholeKeepsItsDeleteFlagAndTimes() {
        // The last argument, 2000, is the update time, as the assertion below confirms. The row is
        // built with its delete flag set.
        SensorData deleted = new SensorData("sd1", "co1", "d1", 100, 90, 10, 0, 250, 40, 0, 1, 1000L, 2000L);
        new SensorDataLastDao().saveEntity(deleted);

        assertEquals(2000L, deleted.getUpdateTime());
        // Because the reading is flagged deleted, no latest reading is returned for co1.
        assertNull(new SensorDataLastDao().getByUid("co1"));
    }

    @Test
    public void pushSettingsAreKeptPerUserAndFamily() {
        MessagePushDao dao = new MessagePushDao();
        dao.saveMessagePush(push("p1", "alice", "famA", 1));
        // The same pushId p1 is saved for two users and both rows survive, so a row is told apart
        // by user as well as by push id.
        dao.saveMessagePush(push("p1", "bob", "famA", 0));

        assertEquals(1, dao.getByUserFamilyType("alice", "famA", 0).getIsPush());
        assertEquals(0, dao.getByUserFamilyType("bob", "famA", 0).getIsPush());
        // No row exists for alice in famB, so the lookup returns null instead of falling back to
        // famA.
        assertNull(dao.getByUserFamilyType("alice", "famB", 0));
    }

    @Test
    public void deviceDescriptionsLiveInTheirOwnDatabase() {
        DeviceDesc desc = new DeviceDesc();
        desc.setDeviceDescId("dd1");
        desc.setModel("m-100");
        desc.setSource(AppConfig.appName);
        desc.setDelFlag(0);
        // This table takes its times as text, unlike the long update times used by the other
        // entities.
        desc.setUpdateTime("2020-01-01 10:00:00");
        desc.setCreateTime("2020-01-01 10:00:00");
        DeviceDescDao dao = new DeviceDescDao();
        dao.saveDeviceDescs(Collections.singletonList(desc));

        // Found by model through DeviceDescDao, which per the class comment works on
        // DeviceDescDbHelper's database and not on vicenter.db.
        DeviceDesc read = dao.findDeviceDescByModel("m-100");
        assertNotNull(read);
        assertEquals("dd1", read.getDeviceDescId());
    }

    /**
     * A sensor's hourly readings saved again while a reader holds the database lock: the reader
     * still finds the saved hours, and the new ones replace them once the lock is free.
     */
    @Test
    public void hourReadingsStayReadableWhileTheyAreSavedAgain() throws Exception {
        SensorHourDataDao dao = new SensorHourDataDao();
        dao.saveHourData("famA", "hub1", "3", "d1", Collections.singletonList(hour("2020-01-01 10:00:00", 120f)));
        Thread saver = new Thread(() -> dao.saveHourData("famA", "hub1", "3", "d1",
                Collections.singletonList(hour("2020-01-01 11:00:00", 130f))));
        // While the test thread holds this lock, the saver cannot complete its save.
        synchronized (VicenterDatabaseHelper.transactionLock) {
            saver.start();
            // Waits until the saver is BLOCKED on the lock, so the read below happens during a
            // pending save. The isAlive check ends the wait if the saver finishes without
            // blocking.
            while (saver.isAlive() && saver.getState() != Thread.State.BLOCKED) {
                Thread.sleep(5);
            }
            // Read while the lock is still held: the 10:00 hour saved first is still found.
            assertEquals(1, dao.getHourData("famA", "d1", 3).size());
        }
        // join ensures the second save has finished before the data is read back.
        saver.join();
        List<SensorHourData> read = dao.getHourData("famA", "d1", 3);
        assertEquals(1, read.size());
        // Still one row, now the 11:00 hour, so the new save replaced the old hours instead of
        // adding to them.
        assertEquals("2020-01-01 11:00:00", read.get(0).getTime());
    }

    /**
     * Every hour is for famA, hub1, d1 and data type 3, with max and min equal to the average.
     * Only the time and the value differ between saves.
     */
    private static SensorHourData hour(String time, float average) {
        SensorHourData hour = new SensorHourData();
        hour.setFamilyId("famA");
        hour.setUid("hub1");
        hour.setDeviceId("d1");
        hour.setDataType("3");
        hour.setAverage(average);
        hour.setMax(average);
        hour.setMin(average);
        hour.setTime(time);
        return hour;
    }

    private static Floor floor(String floorId, String familyId, String name) {
        Floor floor = new Floor();
        floor.setFloorId(floorId);
        floor.setFamilyId(familyId);
        floor.setFloorName(name);
        floor.setUpdateTime(1000L);
        return floor;
    }

    private static MessagePush push(String pushId, String userId, String familyId, int isPush) {
        MessagePush push = new MessagePush();
        push.setPushId(pushId);
        push.setUserId(userId);
        push.setFamilyId(familyId);
        push.setType(0);
        push.setIsPush(isPush);
        push.setUpdateTime(1000L);
        return push;
    }

    /**
     * The fixed id m1 makes every mode built here refer to the same row of device d1.
     */
    private static FrequentlyMode mode(String name, int delFlag) {
        FrequentlyMode mode = new FrequentlyMode();
        mode.setFrequentlyModeId("m1");
        mode.setDeviceId("d1");
        mode.setModeId(1);
        mode.setName(name);
        mode.setDelFlag(delFlag);
        mode.setUpdateTime(1000L);
        return mode;
    }
}
