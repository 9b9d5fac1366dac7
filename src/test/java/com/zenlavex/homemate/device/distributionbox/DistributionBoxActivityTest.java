/*
 * Builds the database rows the screen reads. These are a gateway bind of hub1 to family fam1, made
 * the current family, three devices on one address (the box at endpoint 0 and two breakers), and
 * the box's "general_gate" setting naming the main breaker. It then opens DistributionBoxActivity
 * for the box. The assertions read rows straight from the list adapter, inflating each into a
 * detached parent, rather than relying on the ListView's layout. tearDown clears the static
 * current family so that later tests start without one.
 */
package com.zenlavex.homemate.device.distributionbox;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceSetting;
import com.zenlavex.homemate.bo.UserGatewayBind;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.DeviceSettingDao;
import com.zenlavex.homemate.dao.UserGatewayBindDao;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.yidongtwo.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.Collections;

/**
 * The distribution box screen lists the breakers on the box's address, with the main breaker
 * (set in the box's "general_gate" setting) moved to the end under its own label. Only devices
 * of hosts bound to the current family are read.
 */
@RunWith(RobolectricTestRunner.class)
public class DistributionBoxActivityTest {

    /**
     * Every row shares uid "hub1" and ext address "ext1", which puts them on the same box; only
     * the endpoint and name differ.
     */
    private static Device endpoint(String deviceId, int endpoint, String name) {
        Device device = new Device();
        device.setDeviceId(deviceId);
        device.setUid("hub1");
        device.setExtAddr("ext1");
        device.setEndpoint(endpoint);
        device.setDeviceType(104);
        device.setDeviceName(name);
        device.setUpdateTime(1000L);
        return device;
    }

    @After
    public void tearDown() {
        // The current family id is static state and would otherwise carry into the next test.
        FamilyManager.clearCurrentFamilyId();
    }

    @Test
    public void showsBreakersWithTheMainBreakerLast() {
        UserGatewayBind bind = new UserGatewayBind();
        bind.setBindId("b1");
        bind.setUid("hub1");
        bind.setFamilyId("fam1");
        bind.setUpdateTime(1000L);
        // Without this bind and the current family below, hub1's devices would not be read at all.
        UserGatewayBindDao.getInstance().saveAll(Collections.singletonList(bind));
        FamilyManager.setCurrentFamilyId("fam1");
        Device box = endpoint("box", 0, "Box");
        // Three devices in; the box itself is not expected in the list.
        DeviceDao.getInstance().saveAll(Arrays.asList(box, endpoint("main", 1, "Incoming"),
                endpoint("kitchen", 2, "Kitchen")));
        DeviceSetting gate = new DeviceSetting();
        gate.setDeviceId("box");
        gate.setParamId("general_gate");
        // The setting's value is the device id of the breaker that is to be treated as the main
        // one.
        gate.setParamValue("main");
        gate.setUpdateTime(1000L);
        DeviceSettingDao.getInstance().saveSetting(gate);

        ActivityController<DistributionBoxActivity> controller = Robolectric.buildActivity(
                DistributionBoxActivity.class, new Intent().putExtra("device", box));
        // Theme before setup, as the layout needs AppTheme's attributes.
        controller.get().setTheme(R.style.AppTheme);
        DistributionBoxActivity activity = controller.setup().get();

        ListAdapter adapter = ((ListView) activity.findViewById(R.id.controllerList)).getAdapter();
        // Three devices but two rows: the box at endpoint 0 is left out.
        assertEquals(2, adapter.getCount());
        // A parent only so that getView can inflate rows with layout params; it is never attached.
        FrameLayout parent = new FrameLayout(activity);
        assertEquals("Kitchen", ((TextView) adapter.getView(0, null, parent).findViewById(R.id.controllerName)).getText().toString());
        // The main breaker comes last and shows the main_break label, not its own name "Incoming".
        assertEquals(activity.getString(R.string.main_break),
                ((TextView) adapter.getView(1, null, parent).findViewById(R.id.controllerName)).getText().toString());
        // Runs the rest of the lifecycle so that the activity's registrations end with the test.
        controller.pause().stop().destroy();
    }
}
