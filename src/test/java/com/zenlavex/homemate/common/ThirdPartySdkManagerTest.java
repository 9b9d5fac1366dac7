/*
 * Follows a camera screen's path to the cloud order page. initVelravik on ThirdPartySdkManager
 * sets the SDK context and a cloud module with the same api type. A stored camera account and
 * VelravikCloudManager.initSession, given Velravik.getSession, stand for the camera sign-in. Then
 * startActivityForAddService starts OrderDetailWebViewActivity, and the test builds that activity
 * from the recorded Intent.
 */
package com.zenlavex.homemate.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.velravik.cloud.VelravikCloudModule;
import com.velravik.cloud.activity.OrderDetailWebViewActivity;
import com.velravik.video.sdk.Velravik;
import com.velravik.video.sdk.cloud.storage.constant.ServiceType;
import com.velravik.video.sdk.platform.constant.v4.ProductType;
import com.zenlavex.homemate.device.velravik.secondstage.VelravikCloudManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A camera screen's path to the cloud order page: initVelravik, the camera sign-in's session, then
 * the add-service page opened the way the camera settings open it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ThirdPartySdkManagerTest {

    @Test
    public void initVelravikLetsCameraScreensOpenTheOrderPage() {
        Application app = RuntimeEnvironment.getApplication();
        ThirdPartySdkManager.getInstance().initVelravik(app);
        assertNotNull(Velravik.getContext());
        assertNotNull(VelravikCloudModule.getInstance());
        // The cloud module must carry the same api type the SDK was set up with.
        assertEquals(Velravik.getApiType(), VelravikCloudModule.getInstance().getApiType());

        // A signed-in camera account, as the camera sign-in leaves it.
        app.getSharedPreferences("Velravik_Session", 0).edit().putString("username", "alice")
                .putString("password", "secret").putString("userid", "1").putInt("apptype", 1).commit();
        // The account is written to Velravik_Session, the preferences file the session keeps it
        // in, before getSession is called.
        new VelravikCloudManager().initSession(Velravik.getSession());

        // A plain, fully set-up Activity is the starting screen; Robolectric records the start it
        // makes instead of launching anything.
        Activity camera = Robolectric.buildActivity(Activity.class).setup().get();
        // Called with device dev1 and the single IPC product type, the way the camera settings
        // call it.
        OrderDetailWebViewActivity.startActivityForAddService(camera, "dev1", ServiceType.IPCAM, "Camera",
                new String[]{ProductType.IPC.getType()});
        Intent intent = shadowOf(camera).getNextStartedActivity();
        // Building and setting up the target from the recorded Intent shows that the Intent is
        // enough for the page to start.
        assertNotNull(Robolectric.buildActivity(OrderDetailWebViewActivity.class, intent).setup().get());
    }
}
