package com.zenlavex.homemate.device.manage.add;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;

import com.zenlavex.yidongtwo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ZigBeeDeviceAddActivityTest {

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
}
