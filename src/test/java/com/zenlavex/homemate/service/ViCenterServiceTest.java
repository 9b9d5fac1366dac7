package com.zenlavex.homemate.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import com.zenlavex.homemate.common.appwidget.app.DeviceWidgetManageService;
import com.zenlavex.homemate.common.appwidget.app.SceneWidgetManageService;
import com.zenlavex.homemate.common.appwidget.app.SecurityWidgetManageService;
import com.zenlavex.homemate.common.appwidget.app.SingleDeviceWidgetManageService;
import com.zenlavex.homemate.common.launch.LaunchActivity;
import com.zenlavex.homemate.model.login.LoginParam;
import com.zenlavex.homemate.model.main.MainEvent;
import com.zenlavex.homemate.user.StandInLogin;
import com.zenlavex.homemate.util.BroadcastUtil;
import com.zenlavex.homemate.util.Md5Utils;

import de.greenrobot.event.EventBus;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The app's central service starts the home-screen widgets' services by their actions, and hands
 * the login result to the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ViCenterServiceTest {

    /** The test ends its connections and the app's threads that it started. */
    @Rule
    public final TestRule endsItsRun = StandInLogin.endsItsRun();

    /** The login results that the service hands to the main screen. */
    private final List<Integer> loginResults = new ArrayList<Integer>();

    public void onEvent(MainEvent event) {
        if (event.getLogin365Event() != null) {
            loginResults.add(event.getLogin365Event().getResult());
        }
    }

    @Test
    public void theWidgetServicesAreStartedByTheirActions() {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildService(ViCenterService.class).create().startCommand(0, 1);

        List<String> started = new ArrayList<>();
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            if (intent.getComponent() == null) {
                // the system resolves an intent without a component by the manifest's filters
                started.add(app.getPackageManager().resolveService(intent, 0).serviceInfo.name);
            }
        }
        assertEquals(Arrays.asList(DeviceWidgetManageService.class.getName(), SceneWidgetManageService.class.getName(),
                SecurityWidgetManageService.class.getName(), SingleDeviceWidgetManageService.class.getName()), started);
    }

    /**
     * The app's start signs in with the stored password, which was changed since: the server says
     * "wrong password" before the main screen that the launch screen opens is listening, so the
     * service tells it a second later, and the main screen gets the result.
     */
    @Test
    public void aWrongPasswordAnsweredWhileTheAppStartsReachesTheMainScreen() throws Exception {
        StandInLogin.openLoginScreen();
        Application app = RuntimeEnvironment.getApplication();
        LoginParam loginParam = LoginParam.getLoginServerParam("demo@example.com", Md5Utils.md5("changed0"), null);
        loginParam.startApp = true;
        shadowOf(app).clearStartedServices();
        BroadcastUtil.sendLoginIntent(app, loginParam, LaunchActivity.class.getSimpleName());
        Intent login = shadowOf(app).getNextStartedService();
        ServiceController<ViCenterService> service = Robolectric.buildService(ViCenterService.class, login).create().startCommand(0, 1);
        try {
            // The service's start is timed; nothing that it hands to the main looper is handled yet.
            waitForBroadcast(app, "com.zenlavex.vihometv.service_init_finish_action", false);
            // The main screen is being opened: 300 ms pass before the server's answer is handled.
            SystemClock.setCurrentTimeMillis(SystemClock.uptimeMillis() + 300);
            waitForBroadcast(app, "com.zenlavex.vihometv.login_finish_action", true);

            // The main screen now listens.
            EventBus.getDefault().register(this);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertEquals(Arrays.asList(12), loginResults);
        } finally {
            EventBus.getDefault().unregister(this);
            service.destroy();
        }
    }

    /** Waits for the service's broadcast, handling what it hands to the main looper (with no time passing) if asked. */
    private static void waitForBroadcast(Application app, String action, boolean handle) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            for (Intent broadcast : new ArrayList<Intent>(shadowOf(app).getBroadcastIntents())) {
                if (action.equals(broadcast.getAction())) {
                    return;
                }
            }
            if (handle) {
                shadowOf(Looper.getMainLooper()).idle();
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no broadcast " + action);
    }
}
