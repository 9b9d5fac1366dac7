/*
 * Follows a signed-in user from the Personal tab through Service and Cloud video to the camera
 * list and then a camera's order page. Robolectric only records the activities a tap starts, so
 * next() takes each recorded intent, checks its target and builds that screen. The camera list is
 * checked for the plan state of each of the family's two cameras. The order page's posted JSON and
 * its server URL are read from private fields through field().
 */
package com.zenlavex.homemate.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velravik.cloud.activity.OrderDetailWebViewActivity;
import com.velravik.video.sdk.cloud.storage.constant.CloudState;
import com.velravik.video.sdk.cloud.storage.constant.ServiceType;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.device.velravik.server.CameraServerActivity;
import com.zenlavex.homemate.device.velravik.server.DeviceCloudInfo;
import com.zenlavex.yidongtwo.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.net.URL;

/**
 * Personal -> Service: the camera cloud video service of the preset lists the family's cameras
 * with their plan states from the cloud service, and the camera without a plan opens its order page.
 */
@RunWith(RobolectricTestRunner.class)
public class AppServiceActivityTest {

    /** The test ends its connections and the app's threads that it started. */
    @Rule
    public final TestRule endsItsRun = StandInLogin.endsItsRun();

    @Test
    public void cloudVideoServiceListsTheDemoCameraAndOpensItsOrder() throws Exception {
        MainActivity main = ScreenTaps.signedInMain();
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag(PersonalFragment.class.getName());
        // The Personal list is attached only after the tab switch, so the test waits for it before
        // touching it.
        StandInLogin.passUntil(() -> main.findViewById(R.id.lv_personal) != null);
        // Layout creates the list's child rows; without it getChildCount would be 0 and no row
        // would be clicked.
        ScreenTaps.layout(main);
        ListView menu = (ListView) main.findViewById(R.id.lv_personal);
        // The "Service" tap only records an intent, which next() reads on the following line.
        for (int i = 0; i < menu.getChildCount(); i++) {
            if ("Service".equals(((TextView) menu.getChildAt(i).findViewById(R.id.nameTextView)).getText().toString())) {
                menu.getChildAt(i).findViewById(R.id.personalItemLayout).performClick();
            }
        }
        Activity services = Robolectric.buildActivity(AppServiceActivity.class, next(main, AppServiceActivity.class)).setup().get();
        ScreenTaps.layout(services);
        RecyclerView list = (RecyclerView) services.findViewById(R.id.id_recyclerview);
        // The preset offers exactly one service, so one row is expected.
        assertEquals(1, list.getChildCount());
        // The row that shows the service's name takes the tap.
        View serviceRow = (View) ScreenTaps.withText(services, "Cloud video").getParent();
        // A listener and a non-zero height make sure the tap lands on a visible row that handles
        // it, not on the text view alone.
        assertTrue(serviceRow.hasOnClickListeners() && serviceRow.getHeight() > 0);
        serviceRow.performClick();
        final CameraServerActivity cameras = Robolectric.buildActivity(CameraServerActivity.class,
                next(services, CameraServerActivity.class)).setup().get();
        final ListView cameraList = (ListView) cameras.findViewById(R.id.lv_camera_list);
        // The plan states arrive from the cloud service after the adapter is filled; with two
        // cameras, the first and last items cover both.
        StandInLogin.passUntil(() -> cameraList.getAdapter() != null
                && ((DeviceCloudInfo) cameraList.getAdapter().getItem(0)).getCloudState() != null
                && ((DeviceCloudInfo) cameraList.getAdapter().getItem(cameraList.getAdapter().getCount() - 1)).getCloudState() != null);
        ScreenTaps.layout(cameras);
        // The family's two cameras of the platform: the cloud service holds a plan for the garden
        // camera, none for the living room camera (not opened, so its row offers the service).
        assertEquals(2, cameraList.getAdapter().getCount());
        // The order of the two cameras is not fixed, so the living room camera's index is found by
        // name and 1 - living picks the other.
        int living = "Living room camera".equals(((DeviceCloudInfo) cameraList.getAdapter().getItem(0)).getDevice().getDeviceName()) ? 0 : 1;
        assertEquals(CloudState.NOT_OPEN, ((DeviceCloudInfo) cameraList.getAdapter().getItem(living)).getCloudState());
        assertEquals(CloudState.OPENED, ((DeviceCloudInfo) cameraList.getAdapter().getItem(1 - living)).getCloudState());
        View row = cameraList.getChildAt(living);
        assertEquals("Living room camera", ((TextView) row.findViewById(R.id.tv_device_name)).getText().toString());
        TextView open = (TextView) row.findViewById(R.id.tv_direct_cloud_server);
        // The camera without a plan offers the open-immediately text, and that is the tap that
        // leads to the order page.
        assertEquals(cameras.getString(R.string.open_immediately), open.getText().toString());

        open.performClick();
        OrderDetailWebViewActivity order = Robolectric.buildActivity(OrderDetailWebViewActivity.class,
                next(cameras, OrderDetailWebViewActivity.class)).setup().get();
        // A new camera plan for the demo camera, which the page posts to the vendor's order page.
        JsonObject posted = JsonParser.parseString((String) field(order, "mPostData")).getAsJsonObject();
        assertEquals("democamera0001", posted.get("device_id").getAsString());
        assertEquals("Living room camera", posted.get("device_name").getAsString());
        assertEquals(ServiceType.IPCAM.getNum(), posted.get("service_type").getAsInt());
        assertEquals("-1", posted.get("expire_time").getAsString());
        // The cloud service names the order page's server; the page stays open on it.
        StandInLogin.passUntil(() -> ShadowDialog.getShownDialogs().stream().noneMatch(dialog -> dialog instanceof ProgressDialog && dialog.isShowing()));
        // Only the path is compared, so the host and any query string of WEB_URI do not matter.
        assertEquals("/Danacloud/Cloudorder/view_V5_2_1_2", new URL((String) field(order, "WEB_URI")).getPath());
        assertFalse(order.isFinishing());
    }

    /** The screen that the tap opened, which must be the one named. */
    private static Intent next(Activity from, Class<?> screen) {
        // getNextStartedActivity removes the oldest recorded intent and returns null if none was
        // started, so a missed tap fails here with a NullPointerException.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    private static Object field(Object owner, String name) {
        try {
            // The field is always looked up on OrderDetailWebViewActivity, so only that class's
            // own declared fields can be read; reflection failures are rethrown unchecked.
            Field field = OrderDetailWebViewActivity.class.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
