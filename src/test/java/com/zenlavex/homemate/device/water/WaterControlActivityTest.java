package com.zenlavex.homemate.device.water;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.device.rfhub.SelectActionActivity;
import com.zenlavex.homemate.user.ScreenTaps;
import com.zenlavex.yidongtwo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

/**
 * The kettle screen opens with its controls bound and shows the stored status: in boiling mode
 * (bit 4) it tells the temperature and the amount of a kettle that is not the P3 model. The
 * package's temperature slider, as the RF action screen shows it, picks only values of its scale.
 */
@RunWith(RobolectricTestRunner.class)
public class WaterControlActivityTest {

    @Test
    public void storedStatusIsShownWhenTheScreenOpens() {
        Device kettle = new Device();
        kettle.setDeviceId("kettle");
        kettle.setUid("kettleUid");
        kettle.setDeviceName("Kettle");
        kettle.setUpdateTime(1000L);
        DeviceStatus status = new DeviceStatus();
        status.setStatusId("s1");
        status.setDeviceId("kettle");
        status.setUid("kettleUid");
        status.setOnline(1);
        status.setValue1((1 << 4) | 1);
        status.setUpdateTime(1000L);
        DeviceStatusDao.getInstance().saveAll(Collections.singletonList(status));

        ActivityController<WaterControlActivity> controller = Robolectric.buildActivity(
                WaterControlActivity.class, new Intent().putExtra("device", kettle));
        controller.get().setTheme(R.style.AppTheme);
        WaterControlActivity activity = controller.setup().get();

        TextView info = (TextView) activity.findViewById(R.id.tv_water_info);
        assertEquals(activity.getString(R.string.water_temp_and_water_amount, 100, 600) + "ml", info.getText().toString());
        controller.pause().stop().destroy();
    }

    /**
     * The temperature slider of the action screen: a drag that leaves it far to the left and is
     * released there picks its lowest value, 60.
     */
    @Test
    public void sliderDraggedFarLeftPicksItsLowestValue() {
        Action action = new Action("airer", "temperature setting", 0, 0, 80, 0, "");
        ActivityController<SelectActionActivity> controller = Robolectric.buildActivity(
                SelectActionActivity.class, new Intent().putExtra("action", action));
        controller.get().setTheme(R.style.AppTheme);
        SelectActionActivity activity = controller.setup().get();
        ViewGroup group = (ViewGroup) activity.findViewById(R.id.actionGroup);
        CustomSeekbar slider = (CustomSeekbar) group.getChildAt(group.getChildCount() - 1);
        ScreenTaps.stroke(slider, 30, 240, -400);
        activity.onBackPressed();

        Action picked = (Action) shadowOf(activity).getResultIntent().getSerializableExtra("action");
        assertEquals(60, picked.getValue3());
        controller.pause().stop().destroy();
    }
}
