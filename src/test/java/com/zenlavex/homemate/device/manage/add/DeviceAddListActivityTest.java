package com.zenlavex.homemate.device.manage.add;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlavex.homemate.dao.FreshDatabase;
import com.zenlavex.homemate.user.ScreenTaps;
import com.zenlavex.homemate.user.StandInLogin;
import com.zenlavex.yidongtwo.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceAddListActivityTest {

    /** The test ends its connections and the app's threads that it started. */
    @Rule
    public final TestRule endsItsRun = StandInLogin.endsItsRun();

    @Test
    public void addDeviceListsThePresetProductTypesAndASensorsSecondLevel() throws Exception {
        // A fresh database holds the product types of the preset assets/app_setting.sql.
        FreshDatabase.open(RuntimeEnvironment.getApplication());

        DeviceAddListActivity list = Robolectric.buildActivity(DeviceAddListActivity.class).setup().get();
        assertNames(list, "Hub", "Switch", "Light", "Curtain", "Sensor", "Door lock", "Remote control", "Camera");

        // The sensor type has no add screen of its own: it opens the second level.
        ListView listView = list.findViewById(R.id.deviceListView);
        shadowOf(listView).performItemClick(4);
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(DeviceAddTwoPageActivity.class.getName(), next.getComponent().getClassName());
        DeviceAddTwoPageActivity sensors = Robolectric.buildActivity(DeviceAddTwoPageActivity.class, next).setup().get();
        assertNames(sensors, "Motion sensor", "Door and window sensor", "Smoke sensor",
                "Gas sensor", "CO sensor", "Water leak sensor",
                "Emergency button");
    }

    private static void assertNames(Activity activity, String... names) {
        ScreenTaps.laidOut(activity.getWindow().getDecorView(), 2400);
        ListView listView = activity.findViewById(R.id.deviceListView);
        assertEquals(names.length, listView.getChildCount());
        for (int i = 0; i < names.length; i++) {
            TextView name = listView.getChildAt(i).findViewById(R.id.deviceBrandTextView);
            assertEquals(names[i], name.getText().toString());
        }
    }
}
