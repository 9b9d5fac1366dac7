/*
 * Robolectric tests that fill the app's DAO singletons and prefs with a signed-in user, a current
 * family bound to hub1, rooms and devices, then drive a RoomDevicePresenter against a stub view.
 * They check that only the shown room's devices are listed, that tapping an on lamp sends one off
 * command through a recording DeviceController, that property reports clear DeviceAnimator's
 * pending updates, that unregisterListeners and registerListeners gate the animator's posted
 * changes, and that the settings button opens the settings screen. Posted work runs only when a
 * test idles the main looper.
 */
package com.zenlavex.homemate.device.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.bo.UserGatewayBind;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;
import com.zenlavex.homemate.model.control.DeviceController;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.dao.RoomDao;
import com.zenlavex.homemate.dao.UserGatewayBindDao;
import com.zenlavex.homemate.prefs.RoomStorePrefs;
import com.zenlavex.homemate.prefs.UserPrefs;
import com.zenlavex.yidongtwo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * The home page lists the devices of the shown room as the database holds them.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomDevicePresenterTest {

    /**
     * Stub view whose only kept data is the list handed to refreshDevices; every other callback is
     * a no-op, so a test that needs one overrides it, as the closed-screen test does with
     * showMessage.
     */
    private static class DeviceListView implements DeviceListContract.View2 {
        /**
         * Null until refreshDevices is first called, then the last main device list passed in.
         */
        List<Device> shown;

        @Override
        public void showLoading() {
        }

        @Override
        public void dismissLoading() {
        }

        @Override
        public void showMessage(int position) {
        }

        @Override
        public void showStatusText(int visibility) {
        }

        @Override
        public void showToast(String toastMessage) {
        }

        @Override
        public void showDevice(Device device) {
        }

        @Override
        public void removeDevice(Device device) {
        }

        @Override
        public void refreshDevices(List<Device> devices, List<Device> otherDevices, Map<String, DeviceStatus> deviceStatusMap, boolean isRefresh) {
            // Only the first list is kept; otherDevices, the status map and the refresh flag are
            // ignored.
            shown = devices;
        }

        @Override
        public void updateDeviceState(Device device, boolean ifClickArrow) {
        }
    }

    /**
     * Every built device has uid hub1, the hub bound to fam1 in inFamilyOfHub1, and a fixed type 1
     * and update time.
     */
    private static Device device(String deviceId, String roomId, String name) {
        Device device = new Device();
        device.setDeviceId(deviceId);
        device.setUid("hub1");
        device.setRoomId(roomId);
        device.setDeviceType(1);
        device.setDeviceName(name);
        device.setUpdateTime(1000L);
        return device;
    }

    /**
     * user1 is signed in, family fam1 is the current one and hub1 is bound to it.
     */
    private static void inFamilyOfHub1(Context context) {
        // user1 is also the user key passed to RoomStorePrefs.saveRoomStoreByKey, so both values
        // must stay in step.
        UserPrefs.saveCurrentUserId(context, "user1");
        FamilyManager.setCurrentFamilyId("fam1");
        UserGatewayBind bind = new UserGatewayBind();
        bind.setBindId("b1");
        bind.setUid("hub1");
        bind.setFamilyId("fam1");
        bind.setUpdateTime(1000L);
        // The bind ties uid hub1 to fam1, the family id each test gives the presenter.
        UserGatewayBindDao.getInstance().saveAll(Collections.singletonList(bind));
    }

    @Test
    public void theDevicesOfTheRoomAreListed() {
        Context context = RuntimeEnvironment.getApplication();
        inFamilyOfHub1(context);
        // Both rooms sit under hub1, so the room id alone decides which devices are listed.
        Room kitchen = new Room("hub1", null, "r1", "Kitchen", "f1", 0, 0, 1000L);
        RoomDao.getInstance().saveRoom(kitchen);
        RoomDao.getInstance().saveRoom(new Room("hub1", null, "r2", "Garage", "f1", 0, 0, 1000L));
        DeviceDao.getInstance().saveDevice(device("lamp", "r1", "Lamp"));
        DeviceDao.getInstance().saveDevice(device("garageLamp", "r2", "Garage lamp"));
        // Stores r1 as the room key for user1 in fam1.
        RoomStorePrefs.saveRoomStoreByKey(context, "user1", "fam1", "r1");

        DeviceListView view = new DeviceListView();
        // initDevices(true) delivers its list to the view without idling the looper, since the
        // assertions follow at once.
        new RoomDevicePresenter(view, context, kitchen, "fam1", "Kitchen").initDevices(true);

        // garageLamp is in r2, so only lamp from r1 remains: size 1.
        assertEquals(1, view.shown.size());
        assertEquals("lamp", view.shown.get(0).getDeviceId());
    }

    /**
     * Records the commands the app's device controller hands to the message layer.
     */
    private static class RecordingController extends DeviceController {
        /**
         * One entry per command, as deviceId:command:value1, for example hallLamp:off:1.
         */
        final List<String> commands = new ArrayList<>();

        RecordingController(Context context) {
            super(context);
        }

        @Override
        public void startControlDevice(String familyId, String uid, String deviceId, String command,
                                       int value1, int value2, int value3, int value4, int irKey,
                                       boolean isControlByRemote, int startTime, int controlSource) {
            // Records the call instead of passing it on; every parameter but deviceId, command and
            // value1 is dropped.
            commands.add(deviceId + ":" + command + ":" + value1);
        }

        @Override
        public void onControlDeviceResult(String uid, String deviceId, int result) {
        }
    }

    /** Stores the lamp's status as the hub reports it: online and on (value1 0). */
    private static void storeLampOn(String deviceId) {
        DeviceStatus status = new DeviceStatus();
        status.setDeviceId(deviceId);
        status.setUid("hub1");
        status.setValue1(0);
        status.setOnline(1);
        status.setUpdateTime(1000L);
        // The status id is derived from the device id, for example s-hallLamp, so each lamp's
        // stored status has its own id.
        status.setStatusId("s-" + deviceId);
        DeviceStatusDao.getInstance().insertStatus(status);
    }

    /**
     * Shared setup: room r3 Hall with hallLamp stored as on, r3 saved as the stored room, and
     * initDevices(true) already run on the returned presenter.
     */
    private static RoomDevicePresenter presenterWithLampOn(Context context, DeviceListView view) {
        inFamilyOfHub1(context);
        Room room = new Room("hub1", null, "r3", "Hall", "f1", 0, 0, 1000L);
        RoomDao.getInstance().saveRoom(room);
        DeviceDao.getInstance().saveDevice(device("hallLamp", "r3", "Hall lamp"));
        storeLampOn("hallLamp");
        RoomStorePrefs.saveRoomStoreByKey(context, "user1", "fam1", "r3");
        RoomDevicePresenter presenter = new RoomDevicePresenter(view, context, room, "fam1", "Hall");
        presenter.initDevices(true);
        return presenter;
    }

    @Test
    public void tappingALampThatIsOnSendsOffOnceUntilItsReportComes() {
        Context context = RuntimeEnvironment.getApplication();
        DeviceListView view = new DeviceListView();
        RoomDevicePresenter presenter = presenterWithLampOn(context, view);
        RecordingController controller = new RecordingController(context);
        // An empty set is passed as the second argument.
        presenter.setControllers(controller, new HashSet<String>());
        Device lamp = DeviceDao.getInstance().getDeviceById("hallLamp");

        presenter.controlDevice(lamp, new View(context));
        // a second tap while the first command is in flight is dropped
        presenter.controlDevice(lamp, new View(context));

        // The lamp's stored status is on (value1 0), so the single recorded command is off with
        // value1 1.
        assertEquals(Collections.singletonList("hallLamp:off:1"), controller.commands);
    }

    /** Hall lamp, desk lamp, then each again, each report back before the next tap: no row stays pressed. */
    @Test
    public void twoLampsTappedInTurnTwiceBothLeaveThePressedState() {
        Context context = RuntimeEnvironment.getApplication();
        // deskLamp is saved before presenterWithLampOn runs, so it is already in r3 when
        // initDevices lists the room.
        DeviceDao.getInstance().saveDevice(device("deskLamp", "r3", "Desk lamp"));
        storeLampOn("deskLamp");
        RoomDevicePresenter presenter = presenterWithLampOn(context, new DeviceListView());
        presenter.setControllers(new RecordingController(context), new HashSet<String>());
        Device hallLamp = DeviceDao.getInstance().getDeviceById("hallLamp");
        Device deskLamp = DeviceDao.getInstance().getDeviceById("deskLamp");

        // Order hall, desk, hall, desk: each lamp is tapped again after the other lamp has been
        // tapped in between.
        for (Device lamp : Arrays.asList(hallLamp, deskLamp, hallLamp, deskLamp)) {
            presenter.controlDevice(lamp, new View(context));
            // Hands the presenter the lamp's stored status as if the hub had reported it, with
            // null as the third argument, before the next tap.
            presenter.onNewPropertyReport(lamp, DeviceStatusDao.getInstance().findByDeviceId(lamp.getDeviceId()), null);
        }
        // Advancing the main looper one second runs any work posted with a delay of up to a
        // second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // A pending update is what keeps a row's pressed background (DeviceListAdapter).
        assertFalse(DeviceAnimator.getInstance().hasPendingUpdate(hallLamp));
        assertFalse(DeviceAnimator.getInstance().hasPendingUpdate(deskLamp));
    }

    /** The room's screen closed (unregisterListeners), a tapped lamp's delayed change no longer reaches it; shown again (registerListeners), it does. */
    @Test
    public void aClosedRoomScreenTakesNoTapChangesUntilShownAgain() {
        Context context = RuntimeEnvironment.getApplication();
        List<Integer> changed = new ArrayList<>();
        // Anonymous subclass that records each position passed to showMessage, the callback this
        // test uses to see a tap change reach the screen.
        RoomDevicePresenter presenter = presenterWithLampOn(context, new DeviceListView() {
            @Override
            public void showMessage(int position) {
                changed.add(position);
            }
        });
        Device lamp = DeviceDao.getInstance().getDeviceById("hallLamp");

        // With the listeners removed, the update scheduled next must not reach showMessage even
        // after the looper runs.
        presenter.unregisterListeners();
        DeviceAnimator.getInstance().scheduleDeviceUpdate(lamp);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(Collections.emptyList(), changed);

        presenter.registerListeners();
        DeviceAnimator.getInstance().scheduleDeviceUpdate(lamp);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Once re-registered, the same scheduled update reaches the view once, with position 0.
        assertEquals(Collections.singletonList(0), changed);
    }

    @Test
    public void theSettingsButtonOfADeviceOpensItsSettingsScreen() {
        Application context = RuntimeEnvironment.getApplication();
        RoomDevicePresenter presenter = presenterWithLampOn(context, new DeviceListView());
        View settingsButton = new View(context);
        // The id iv_home_setting selects the settings branch of onClick, and the device is read
        // from the tag under R.id.device.
        settingsButton.setId(R.id.iv_home_setting);
        settingsButton.setTag(R.id.device, DeviceDao.getInstance().getDeviceById("hallLamp"));

        presenter.onClick(settingsButton);

        // The Robolectric shadow records the started Intent instead of launching the activity.
        Intent started = shadowOf(context).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(BaseDeviceSettingActivity.class.getName(), started.getComponent().getClassName());
        // The device travels as a Serializable extra under the key device.
        assertEquals("hallLamp", ((Device) started.getSerializableExtra("device")).getDeviceId());
    }
}
