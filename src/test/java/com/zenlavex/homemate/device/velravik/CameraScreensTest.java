package com.zenlavex.homemate.device.velravik;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.UserGatewayBind;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.UserGatewayBindDao;
import com.zenlavex.homemate.device.velravik.server.CameraServerActivity;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.yidongtwo.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

/**
 * The camera screens open for a camera of the current family: the camera list falls back to the
 * family's own cameras when the camera platform gives no token, and the play screen shows the
 * camera's name and the failed-load state when the phone has no network.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraScreensTest {

    private static Device camera() {
        UserGatewayBind bind = new UserGatewayBind();
        bind.setBindId("b1");
        bind.setUid("cam1");
        bind.setFamilyId("fam1");
        bind.setUpdateTime(1000L);
        UserGatewayBindDao.getInstance().saveAll(Collections.singletonList(bind));
        Device camera = new Device();
        camera.setDeviceId("camDevice");
        camera.setUid("cam1");
        camera.setDeviceType(14);
        camera.setModel("SC10");
        camera.setDeviceName("Hall camera");
        camera.setUpdateTime(1000L);
        DeviceDao.getInstance().saveDevice(camera);
        FamilyManager.setCurrentFamilyId("fam1");
        return camera;
    }

    @After
    public void tearDown() {
        FamilyManager.clearCurrentFamilyId();
    }

    @Test
    public void cameraListShowsTheFamilysCamerasWithoutAPlatformToken() {
        camera();
        ActivityController<CameraServerActivity> controller = Robolectric.buildActivity(CameraServerActivity.class);
        controller.get().setTheme(R.style.AppTheme);
        CameraServerActivity activity = controller.setup().get();

        activity.onResultReturn(new BaseEvent(148, 1L, 1));

        ListAdapter adapter = ((ListView) activity.findViewById(R.id.lv_camera_list)).getAdapter();
        assertEquals(1, adapter.getCount());
        TextView name = (TextView) adapter.getView(0, null, new FrameLayout(activity)).findViewById(R.id.tv_device_name);
        assertEquals("Hall camera", name.getText().toString());
        controller.pause().stop().destroy();
    }

    @Test
    public void playScreenShowsTheLoadFailureWhenOffline() {
        Device camera = camera();
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ActivityController<VelravikDeviceVideoActivity> controller = Robolectric.buildActivity(
                VelravikDeviceVideoActivity.class, new Intent().putExtra("device", camera));
        controller.get().setTheme(R.style.AppTheme);
        VelravikDeviceVideoActivity activity = controller.setup().get();

        TextView state = (TextView) activity.findViewById(R.id.tv_video_load_state);
        assertEquals(activity.getString(R.string.load_fail_try_again), state.getText().toString());
        controller.pause().stop().destroy();
    }
}
