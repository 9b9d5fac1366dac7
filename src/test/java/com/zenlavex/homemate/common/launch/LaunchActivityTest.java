package com.zenlavex.homemate.common.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;

import com.karumi.dexter.Dexter;
import com.zenlavex.homemate.bo.AppSettingLanguage;
import com.zenlavex.homemate.common.advert.AdInfoStore;
import com.zenlavex.homemate.dao.AppSettingLanguageDao;
import com.zenlavex.homemate.prefs.AppPrefs;
import com.zenlavex.homemate.data.AppConfig;
import com.zenlavex.homemate.prefs.UserPrefs;
import com.zenlavex.homemate.service.ViCenterService;
import com.zenlavex.homemate.user.LoginActivity;
import com.zenlavex.homemate.user.ScreenTaps;
import com.zenlavex.homemate.user.StandInLogin;
import com.zenlavex.homemate.user.store.StoreActivity;
import com.zenlavex.homemate.util.LanguageUtil;
import com.zenlavex.yidongtwo.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
// No sandbox of its own: the stand-in servers that its sign-ins start listen once in the JVM.
public class LaunchActivityTest {

    /** The test ends its connections and the app's threads that it started. */
    @Rule
    public final TestRule endsItsRun = StandInLogin.endsItsRun();

    /**
     * Dexter keeps a permission request that no screen answered for the whole run (the login
     * screens of the tests before this one ask for theirs): each launch starts as a new app does.
     */
    @Before
    public void newApp() {
        ReflectionHelpers.setStaticField(Dexter.class, "instance", null);
    }

    /**
     * The launch screen, storage access granted on the permission screen that it opens, which
     * pauses it meanwhile and is gone after, as Android does; what it does next is left to the test.
     */
    private static ActivityController<LaunchActivity> launched() throws Exception {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        ShadowChoreographer.setPaused(true);
        app.clearNextStartedActivities();
        ActivityController<LaunchActivity> launch = Robolectric.buildActivity(LaunchActivity.class).setup();
        Intent permission = app.getNextStartedActivity();
        launch.pause();
        app.grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.buildActivity(Class.forName(permission.getComponent().getClassName()).asSubclass(Activity.class), permission)
                .setup().pause().stop().destroy();
        launch.resume();
        return launch;
    }

    @Test
    public void withNobodySignedInTheLaunchScreenOpensLogin() throws Exception {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        app.grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The login screen's background slides forever; frames then come only as the clock moves.
        ShadowChoreographer.setPaused(true);
        Activity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();

        // Screens the launch screen starts (the permission screen first) are opened in turn.
        List<String> started = new ArrayList<String>();
        for (int i = 0; i < 5 && !started.contains(LoginActivity.class.getName()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
            Intent next;
            while ((next = app.getNextStartedActivity()) != null) {
                String name = next.getComponent().getClassName();
                started.add(name);
                if (!name.equals(LoginActivity.class.getName())) {
                    Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), next).setup();
                }
            }
        }
        assertTrue(started.toString(), started.contains(LoginActivity.class.getName()));
        assertTrue(launch.isFinishing());
    }

    /**
     * The demo account signed in with a version older than families, which stored its version: the
     * new version's launch asks to sign in again, though its permission screen paused it.
     */
    @Test
    public void anUpgradeFromAVersionWithoutFamiliesOpensLogin() throws Exception {
        StandInLogin.signIn(StandInLogin.openLoginScreen(), "demo@example.com", "demo1234");
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE).edit().putInt("appData", 21000000).commit();

        launched();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * The demo account signed in, ads on in the app's settings and the user's ad stored, with its
     * page: the ad tapped, the app signs in for the main screen, as it does when the ad ends.
     */
    @Test
    public void aTappedAdSignsInForTheMainScreen() throws Exception {
        StandInLogin.signIn(StandInLogin.openLoginScreen(), "demo@example.com", "demo1234");
        Application app = RuntimeEnvironment.getApplication();
        AppSettingLanguage language = new AppSettingLanguage();
        language.setId(AppConfig.appName + "_" + LanguageUtil.getLanguage(app));
        language.setFactoryId(AppConfig.appName);
        language.setLanguage(LanguageUtil.getLanguage(app));
        language.setStartTxt("{\"ads_on\": 1}");
        new AppSettingLanguageDao().updateLanguage(language);
        AdInfoStore.saveAdInfo(app, UserPrefs.getCurrentUserId(app), "{\"showAdv\": true, \"target\": true, \"image\": \"drawable://"
                + R.drawable.icon_house_big + "\", \"url\": \"https://ads.vendor.example/page\"}");
        // The app was launched before, which stored its version.
        AppPrefs.saveAppVersion(app);
        shadowOf(app).clearStartedServices();

        LaunchActivity launch = launched().get();
        ImageView ad = launch.findViewById(R.id.iv_launch_ad);
        StandInLogin.passUntil(() -> ad.getDrawable() != null);
        ScreenTaps.tap(ad);
        List<String> started = new ArrayList<String>();
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            started.add(next.getComponent().getClassName());
        }
        assertTrue(started.toString(), started.contains(StoreActivity.class.getName()));
        boolean login = false;
        for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; ) {
            login |= ViCenterService.class.getName().equals(service.getComponent().getClassName()) && service.getBooleanExtra("login", false);
        }
        assertTrue(login);
    }
}
