package com.zenlavex.homemate.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.yidongtwo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import de.greenrobot.event.EventBus;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    public static class RefreshActivity extends BaseActivity {
        final List<ViewEvent> refreshed = new ArrayList<ViewEvent>();

        @Override
        protected void onRefresh(ViewEvent event) {
            if (isLoadedTables(event, "device", "room")) {
                refreshed.add(event);
            }
        }
    }

    @Test
    public void tableChangesReachTheScreenWhileItLives() {
        ActivityController<RefreshActivity> controller = Robolectric.buildActivity(RefreshActivity.class);
        RefreshActivity activity = controller.get();
        activity.setTheme(R.style.AppTheme);
        controller.setup();

        EventBus.getDefault().post(new ViewEvent(null, 1, Arrays.asList("scene"), 0));
        EventBus.getDefault().post(new ViewEvent(null, 1, Arrays.asList("room"), 0));
        EventBus.getDefault().post(new ViewEvent(null, 1, (List<String>) null, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, activity.refreshed.size());

        controller.pause().stop().destroy();
        assertTrue(activity.isFinishingOrDestroyed());
        assertFalse(EventBus.getDefault().isRegistered(activity));
    }
}
