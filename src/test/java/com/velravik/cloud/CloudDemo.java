/*
 * Brings up the cloud module the way the host app does, for tests of its screens. start runs the
 * steps in order: it starts the StandIns services, initialises the module and its database, and
 * signs the demo account in. It then hands the account's cameras to the cloud singleton and makes
 * the module's public start call from a throwaway host activity. next follows navigation: it idles
 * the main looper, takes the activity intent the last screen started, and builds that activity as
 * the system would. Tests call next after each tap that opens a screen.
 */
package com.velravik.cloud;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.velravik.cloud.activity.MainActivity;
import com.velravik.cloud.database.util.DBService;
import com.velravik.video.comm.entity.ApiType;
import com.velravik.video.comm.entity.AppType;
import com.velravik.video.sdk.cloud.storage.DemoSignIn;
import com.velravik.video.sdk.cloud.storage.VelravikCloud;
import com.velravik.video.sdk.cloud.storage.constant.CloudProductType;
import com.velravik.video.sdk.cloud.storage.constant.DeviceType;
import com.velravik.video.sdk.cloud.storage.entity.CloudDeviceInfo;
import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.GetType;
import com.velravik.video.sdk.platform.constant.OnlineType;
import com.velravik.video.sdk.platform.entity.Device;
import com.velravik.video.sdk.platform.entity.Session;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;
import com.velravik.video.sdk.platform.result.GetDeviceListResult;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import standin.StandIns;

/**
 * The host app's part for the cloud module's own screens, and no more: the module set up as the
 * app sets it up (ThirdPartySdkManager.initVelravik), the demo account signed in to the camera
 * platform stand-in (as the OSS demo signs in), the account's cameras handed to the SDK
 * (VelravikCloud.setDataToCloud) and the module's public start call (MainActivity.startActivity);
 * the screen that the call starts is then launched as the system would.
 */
public final class CloudDemo {

    /**
     * These are the credentials the sign-in below sends.
     */
    public static final String USER = "demo@example.com";
    public static final String PASSWORD = "demo1234";

    private CloudDemo() {
    }

    public static MainActivity start() throws InterruptedException {
        StandIns.startAll();
        Application app = RuntimeEnvironment.getApplication();
        VelravikCloudModule.init(new VelravikCloudConfig().setContext(app).setApiType(ApiType.VIDEO)
                .setCoreCode("YOUR_VELRAVIK_MANUFACTURE_CODE").setMainDir(new File(app.getFilesDir(), "media").getPath()));
        // The module sets its database up once a process; each test of the run gets a fresh one.
        DBService.init(app);
        // Sign-in comes before the start call so the session, server path and camera list are
        // already set when MainActivity is created.
        signIn();
        // The host app's own screen makes the call.
        MainActivity.startActivity(Robolectric.buildActivity(Activity.class).setup().get());
        // The cast holds only if the start call's intent is the next one started. Any other
        // activity started earlier would be returned here instead.
        return (MainActivity) next(app);
    }

    private static void signIn() throws InterruptedException {
        // A one-element array lets both the anonymous handlers and the await lambdas read and
        // write the same flag.
        final boolean[] done = new boolean[1];
        Session.login(0, USER, PASSWORD, AppType.ANDROID, "", null, new Handler() {
            @Override
            public void onSuccess(PlatformResult result) {
                // The cloud singleton gets the session and its server path here, before the device
                // list is requested.
                VelravikCloud.getVelravikCloud().setSession(Session.getSession());
                VelravikCloud.getVelravikCloud().setVelravikCloudUrl(Session.getSession().getServerPath());
                done[0] = true;
            }
        });
        DemoSignIn.await(() -> done[0]);
        final List<Device> devices = new ArrayList<>();
        // The flag is reset so the second wait covers only the device-list reply.
        done[0] = false;
        Session.getSession().getDeviceList(0, GetType.MINE, 1, 20, new Handler() {
            @Override
            public void onSuccess(PlatformResult result) {
                devices.addAll(((GetDeviceListResult) result).getDeviceList());
                done[0] = true;
            }
        });
        DemoSignIn.await(() -> done[0]);
        ArrayList<CloudDeviceInfo> cameras = new ArrayList<>();
        for (Device device : devices) {
            // Math.max(1, ...) gives a device that reports 0 channels one entry for channel 1. A
            // device with 4 channels gives entries for channels 1 to 4, each with the device's id
            // and alias.
            for (int channel = 1; channel <= Math.max(1, device.getChannelNum()); channel++) {
                cameras.add(new CloudDeviceInfo(device.getDeviceId(), channel, device.getAlias(), DeviceType.IPC,
                        CloudProductType.CAMERA, true, null, device.getOnlineType() == OnlineType.ONLINE, false));
            }
        }
        VelravikCloud.getVelravikCloud().setDataToCloud(cameras);
    }

    /** Launches the screen that the last one started, as the system would, or returns null. */
    public static Activity next(Activity from) {
        return next(from.getApplication());
    }

    private static Activity next(Application app) {
        // Idling first runs any startActivity posted to the main looper, so its intent is recorded
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity removes the intent it returns, so repeated calls walk through the
        // started screens in order.
        Intent intent = shadowOf(app).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        try {
            // asSubclass throws ClassCastException if the named class is not an Activity.
            Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // Building with the intent lets the screen read its extras, and setup takes it through
            // create, start and resume.
            return Robolectric.buildActivity(screen, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Subclasses supply only onSuccess. Any refusal or transport failure throws
     * IllegalStateException naming the request command.
     */
    private abstract static class Handler implements PlatformResultHandler {
        @Override
        public void onCommandExecFailure(PlatformResult result, int errorCode) {
            throw new IllegalStateException(result.getRequestCommand() + " refused: " + errorCode);
        }

        @Override
        public void onOtherFailure(PlatformResult result, HttpException e) {
            throw new IllegalStateException(result.getRequestCommand() + " failed", e);
        }
    }
}
