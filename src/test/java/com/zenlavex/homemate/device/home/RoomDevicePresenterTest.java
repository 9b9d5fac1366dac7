package com.zenlavex.homemate.device.home;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.bo.UserGatewayBind;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.RoomDao;
import com.zenlavex.homemate.dao.UserGatewayBindDao;
import com.zenlavex.homemate.prefs.RoomStorePrefs;
import com.zenlavex.homemate.prefs.UserPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The home page lists the devices of the shown room as the database holds them.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomDevicePresenterTest {

    private static class DeviceListView implements DeviceListContract.View2 {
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
            shown = devices;
        }

        @Override
        public void updateDeviceState(Device device, boolean ifClickArrow) {
        }
    }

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

    @Test
    public void theDevicesOfTheRoomAreListed() {
        Context context = RuntimeEnvironment.getApplication();
        UserGatewayBind bind = new UserGatewayBind();
        bind.setBindId("b1");
        bind.setUid("hub1");
        bind.setFamilyId("fam1");
        bind.setUpdateTime(1000L);
        UserGatewayBindDao.getInstance().saveAll(Collections.singletonList(bind));
        Room kitchen = new Room("hub1", null, "r1", "Kitchen", "f1", 0, 0, 1000L);
        RoomDao.getInstance().saveRoom(kitchen);
        RoomDao.getInstance().saveRoom(new Room("hub1", null, "r2", "Garage", "f1", 0, 0, 1000L));
        DeviceDao.getInstance().saveDevice(device("lamp", "r1", "Lamp"));
        DeviceDao.getInstance().saveDevice(device("garageLamp", "r2", "Garage lamp"));
        RoomStorePrefs.saveRoomStoreByKey(context, UserPrefs.getCurrentUserId(context), "fam1", "r1");

        DeviceListView view = new DeviceListView();
        new RoomDevicePresenter(view, context, kitchen, "fam1", "Kitchen").initDevices(true);

        assertEquals(1, view.shown.size());
        assertEquals("lamp", view.shown.get(0).getDeviceId());
    }
}
