/*
 * Works on a fresh database with family famA. It stores floors, rooms, a gateway bind and a device
 * through the DAOs. It then asks RoomManager for the floor-room groups and asks
 * RoomManagerPresenter whether a floor may be deleted. The second test stands in for the
 * presenter's view with a dynamic proxy that records only what onFloorDeleteChecked receives.
 */
package com.zenlavex.homemate.roomfloor.manager;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Floor;
import com.zenlavex.homemate.base.FloorItemModel;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.bo.UserGatewayBind;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.FloorDao;
import com.zenlavex.homemate.dao.FreshDatabase;
import com.zenlavex.homemate.dao.RoomDao;
import com.zenlavex.homemate.dao.UserGatewayBindDao;
import com.zenlavex.homemate.model.family.FamilyManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The room manager lists each floor of the family with the rooms that were added to it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RoomManagerTest {

    private Application app;

    /**
     * FreshDatabase.open runs before each test, and the current family is set to famA, the family
     * that every row below uses.
     */
    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        FreshDatabase.open(app);
        FamilyManager.setCurrentFamilyId("famA");
    }

    /**
     * Every floor gets family famA and update time 1000, so only the id and the name vary.
     */
    private static Floor floor(String floorId, String name) {
        Floor floor = new Floor();
        floor.setFloorId(floorId);
        floor.setFamilyId("famA");
        floor.setFloorName(name);
        floor.setUpdateTime(1000L);
        return floor;
    }

    @Test
    public void roomsAreGroupedUnderTheirFloors() {
        FloorDao.getInstance().append("famA", floor("f1", "Ground"));
        FloorDao.getInstance().append("famA", floor("f2", "Upstairs"));
        // Kitchen is put on f1, and Bedroom and Study on f2, so the groups should hold 1 room and
        // 2 rooms.
        RoomDao.getInstance().saveRoom(new Room("hub1", null, "r1", "Kitchen", "f1", 0, 0, 1000L));
        RoomDao.getInstance().saveRoom(new Room("hub1", null, "r2", "Bedroom", "f2", 0, 0, 1000L));
        RoomDao.getInstance().saveRoom(new Room("hub1", null, "r3", "Study", "f2", 0, 0, 1000L));

        // The groups are expected in the order the floors were appended, f1 then f2. The boolean
        // argument is true.
        List<FloorItemModel> groups = RoomManager.getInstance().getFloorRoomGroups("famA", true);

        assertEquals(2, groups.size());
        assertEquals("f1", groups.get(0).floor.getFloorId());
        assertEquals(1, groups.get(0).getRooms().size());
        assertEquals("Kitchen", groups.get(0).getRooms().get(0).getRoomName());
        assertEquals(2, groups.get(1).getRooms().size());
    }

    @Test
    public void aFloorWhoseDevicesWereDeletedIsCheckedForItsRoomsOnly() {
        FloorDao.getInstance().append("famA", floor("f1", "Ground"));
        RoomDao.getInstance().saveRoom(new Room("hub1", null, "r1", "Kitchen", "f1", 0, 0, 1000L));
        // The bind links hub1 to famA, the family the presenter is created for, and hub1 is the
        // uid the lamp carries.
        UserGatewayBind bind = new UserGatewayBind();
        bind.setBindId("b1");
        bind.setUid("hub1");
        bind.setFamilyId("famA");
        bind.setUpdateTime(1000L);
        UserGatewayBindDao.getInstance().saveAll(Collections.singletonList(bind));
        Device lamp = new Device();
        lamp.setDeviceId("d1");
        lamp.setUid("hub1");
        lamp.setRoomId("r1");
        lamp.setDeviceType(1);
        lamp.setUpdateTime(1000L);
        DeviceDao.getInstance().saveDevice(lamp);
        // The lamp is deleted: its row stays, with the delete flag set.
        lamp.setDelFlag(1);
        lamp.setUpdateTime(2000L);
        // Saving device d1 again with the delete flag and the later update time 2000 records its
        // deletion.
        DeviceDao.getInstance().saveDevice(lamp);

        final List<Object> hasDevice = new ArrayList<>();
        // The proxy answers every view call with null, which suits only methods returning void or
        // an object, since a primitive return would throw. It stores the second argument of each
        // onFloorDeleteChecked call in hasDevice.
        RoomManagerContract.View2 view = (RoomManagerContract.View2) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{RoomManagerContract.View2.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("onFloorDeleteChecked")) {
                        hasDevice.add(args[1]);
                    }
                    return null;
                });
        // The first floor listed for famA is f1, the only floor stored in this test.
        new RoomManagerPresenter(app, view, "famA").tryDeleteFloor(FloorDao.getInstance().listByFamilyId("famA").get(0));

        // A single false means the check ran once and did not count the deleted lamp as a device,
        // although its room Kitchen is still on the floor.
        assertEquals(Collections.singletonList(false), hasDevice);
    }
}
