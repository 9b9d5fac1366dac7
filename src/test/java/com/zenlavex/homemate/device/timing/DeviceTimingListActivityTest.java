package com.zenlavex.homemate.device.timing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Timing;
import com.zenlavex.homemate.dao.TimingDao;
import com.zenlavex.yidongtwo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The timing list of a device shows the timings stored for it, and adding one opens the timing
 * editor for this device in add mode.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceTimingListActivityTest {

    private static Timing timing(String timingId, String deviceId, int hour) {
        Timing timing = new Timing();
        timing.setTimingId(timingId);
        timing.setUid("hub1");
        timing.setDeviceId(deviceId);
        timing.setCommand("on");
        timing.setHour(hour);
        timing.setMinute(30);
        timing.setWeek(255);
        timing.setTimingType(0);
        timing.setUpdateTime(1000L);
        return timing;
    }

    private static DeviceTimingListActivity open(Device device) {
        ActivityController<DeviceTimingListActivity> controller = Robolectric.buildActivity(DeviceTimingListActivity.class,
                new Intent().putExtra("device", device));
        controller.get().setTheme(R.style.AppTheme);
        return controller.setup().get();
    }

    @Test
    public void timingsOfTheDeviceAreListedAndAddOpensTheEditor() {
        TimingDao timingDao = new TimingDao();
        timingDao.updateTiming(timing("t1", "lamp", 7));
        timingDao.updateTiming(timing("t2", "lamp", 22));
        timingDao.updateTiming(timing("t3", "other", 8));
        Device device = new Device();
        device.setDeviceId("lamp");
        device.setUid("hub1");
        device.setDeviceName("Lamp");
        device.setDeviceType(1);

        DeviceTimingListActivity activity = open(device);
        ListView listView = (ListView) activity.findViewById(R.id.timingListView);
        assertEquals(2, listView.getAdapter().getCount());
        assertEquals(View.GONE, activity.findViewById(R.id.emptyView).getVisibility());

        activity.onBarRightClick(null);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(BaseTimingCreateActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("edit_type", -1));
        assertEquals(0, started.getIntExtra("timing_type", -1));
        assertEquals("lamp", ((Device) started.getSerializableExtra("device")).getDeviceId());
    }

    @Test
    public void aDeviceWithoutTimingsShowsTheEmptyView() {
        Device device = new Device();
        device.setDeviceId("fan");
        device.setUid("hub1");
        DeviceTimingListActivity activity = open(device);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.emptyView).getVisibility());
    }
}
