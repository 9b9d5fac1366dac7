package com.zenlavex.homemate.device.manage.add;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.widget.ImageView;
import android.widget.ListView;

import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.user.StandInLogin;
import com.zenlavex.yidongtwo.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ZigBeeDeviceAddActivityTest {

    /** The test ends its connections and the app's threads that it started. */
    @Rule
    public final TestRule endsItsRun = StandInLogin.endsItsRun();

    @Test
    public void helpTipOpensTheSensorsAnimatedGuideAndNextClosesIt() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZigBeeDeviceAddActivity.class)
                .putExtra("add_device_scheme", "sensor/motionsensor");
        ZigBeeDeviceAddActivity activity = Robolectric.buildActivity(ZigBeeDeviceAddActivity.class, intent).setup().get();

        activity.findViewById(R.id.tipTextView2).performClick();

        Dialog guide = ShadowDialog.getLatestDialog();
        assertTrue(guide.isShowing());
        ImageView tip = guide.getWindow().findViewById(R.id.tipImageView);
        assertTrue(((AnimationDrawable) tip.getDrawable()).isRunning());
        guide.getWindow().findViewById(R.id.nextButton).performClick();
        assertFalse(guide.isShowing());
    }

    @Test
    public void lightAddingWithoutNetworkShowsTheNoNetworkMessageAndStays() throws Exception {
        assertNotNull(StandInLogin.signIn(StandInLogin.openLoginScreen(), "demo@example.com", "demo1234"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.addDeviceImageView).performClick();
        DeviceAddListActivity list = Robolectric.buildActivity(DeviceAddListActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        shadowOf((ListView) list.findViewById(R.id.deviceListView)).performItemClick(2);
        ZigBeeDeviceAddActivity add = Robolectric.buildActivity(ZigBeeDeviceAddActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        ConnectivityManager connectivity = (ConnectivityManager) add.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);

        add.findViewById(R.id.nextButton).performClick();

        // The result code 319 shows its message: the network is disconnected.
        assertEquals(add.getString(R.string.NET_DISCONNECT), ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        assertNull(shadowOf(add).getNextStartedActivity());
    }
}
