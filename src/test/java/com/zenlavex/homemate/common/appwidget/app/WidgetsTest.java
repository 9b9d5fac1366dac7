/*
 * Checks the app's home-screen widgets under Robolectric after a sign-in done in signedIn. Each
 * test creates a widget through ShadowAppWidgetManager and creates its service with started, which
 * also records the controller for servicesStopped and reports the service running. It then waits
 * with await for the service's factory or the widget's views to fill, and sends taps with tap,
 * building the intents with row or click so they match the PendingIntents the providers
 * registered. Results are checked in the widget views and in the DAOs that store the server's
 * answers.
 */
package com.zenlavex.homemate.common.appwidget.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlavex.homemate.common.appwidget.WidgetSettingActivity;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.dao.SecurityDao;
import com.zenlavex.homemate.device.bind.SelectDeviceActivity;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.user.ScreenTaps;
import com.zenlavex.homemate.user.StandInLogin;
import com.zenlavex.yidongtwo.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The home-screen widgets of the demo account, signed in against the stand-in home server: each
 * provider, updated through AppWidgetManager, shows what its service loads from the family's data,
 * and a tap sends its command, which the home server answers.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    /** The test ends its connections and the app's threads that it started. */
    @Rule
    public final TestRule endsItsRun = StandInLogin.endsItsRun();

    /**
     * app and widgets are set in signedIn before each test; widgets is the shadow of the app's
     * AppWidgetManager, through which widgets are created and their current views are read.
     */
    private Application app;
    private ShadowAppWidgetManager widgets;
    /**
     * Every service controller that started creates is kept here, so servicesStopped can destroy
     * each one after the test and run the services' onDestroy.
     */
    private final List<ServiceController<?>> services = new ArrayList<>();

    @Before
    public void signedIn() throws Exception {
        // Sign-in comes first so the family data the widgets load is already stored; a null result
        // from signIn fails the test here, before any widget is made.
        assertNotNull(StandInLogin.signIn(StandInLogin.openLoginScreen(), "demo@example.com", "demo1234"));
        app = RuntimeEnvironment.getApplication();
        widgets = shadowOf(AppWidgetManager.getInstance(app));
    }

    @After
    public void servicesStopped() {
        for (ServiceController<?> controller : services) {
            controller.destroy();
        }
    }

    /** A widget service as the system creates and starts it; the system reports it running, so taps go to it. */
    private <T extends Service> T started(Class<T> type) {
        // Only create() runs and onStartCommand is left to the caller, so a test can take the
        // factory from onGetViewFactory before the service starts loading.
        ServiceController<T> controller = Robolectric.buildService(type).create();
        services.add(controller);
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(app, type);
        // setServices replaces the whole list, so only the most recently started service type is
        // reported running.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(info));
        return controller.get();
    }

    private static void await(BooleanSupplier done) {
        // done is checked once more after passUntil returns, so a condition still false when
        // waiting stops fails with "not done in time" instead of letting the test go on.
        StandInLogin.passUntil(done);
        assertTrue("not done in time", done.getAsBoolean());
    }

    /**
     * Sends a widget's tap to its provider as the host does: through the PendingIntent that the
     * provider gave the tapped view (the intent names it), filled in with the intent's extras; the
     * user's last tap was a while ago.
     */
    private void tap(Intent intent) throws Exception {
        StandInLogin.pass(600);
        // FLAG_NO_CREATE returns only a PendingIntent the provider already created with an intent
        // that filterEquals this one (action, data, component and categories; extras are ignored),
        // and null otherwise, which fails the test here; send then merges this intent's extras
        // into the registered one.
        PendingIntent.getBroadcast(app, 0, intent, PendingIntent.FLAG_NO_CREATE).send(app, 0, intent);
    }

    /** A tap on a row of a widget's grid: the grid's item intent, as its provider makes it. */
    private Intent row(Class<?> provider, String action) {
        Intent intent = new Intent(app, provider).setAction(action);
        // The data is the intent's own URI form, taken before the caller adds extras, so it holds
        // only component and action and matches whatever deviceId or position is put on it
        // afterwards.
        return intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void deviceWidgetShowsTheFamilysDevicesAndATapSwitchesOne() throws Exception {
        int id = widgets.createWidget(DevicesWidgetProvider.class, R.layout.appwidget_devices);
        View widget = widgets.getViewFor(id);
        assertEquals(app.getString(R.string.device), text(widget, R.id.tv_widget_title));
        assertEquals(View.VISIBLE, widget.findViewById(R.id.ll_appwidget_login).getVisibility());

        // The host binds the grid's adapter service, which the provider has started.
        DeviceWidgetManageService service = started(DeviceWidgetManageService.class);
        // The factory is taken before onStartCommand, so the loading that starts next can be
        // watched through its count.
        WidgetItemViewsFactory factory = (WidgetItemViewsFactory) service.onGetViewFactory(new Intent());
        service.onStartCommand(new Intent(), 0, 1);
        await(() -> factory.getCount() > 0);
        int light = -1;
        // Each row's RemoteViews is applied into a throwaway FrameLayout to read its name; light
        // stays -1 until a row reads "Ceiling light", which ends the loop, so with the light at
        // row 2 the loop stops after i = 2 and light is 2.
        for (int i = 0; i < factory.getCount() && light < 0; i++) {
            light = "Ceiling light".equals(text(factory.getViewAt(i).apply(app, new FrameLayout(app)), R.id.name)) ? i : -1;
        }
        assertTrue("the light is listed", light >= 0);

        // value1 is read before the tap; the await below passes once the stored value1 differs
        // from it, whichever way the light switched.
        int before = DeviceStatusDao.getInstance().findByDeviceId("dev0001light").getValue1();
        // deviceId and position travel as extras on top of the registered PendingIntent that row's
        // data matches.
        tap(row(DevicesWidgetProvider.class, "action_device_grid_item_click")
                .putExtra("deviceId", "dev0001light").putExtra("position", light));
        // The light's state report from the home server is stored.
        await(() -> DeviceStatusDao.getInstance().findByDeviceId("dev0001light").getValue1() != before);
    }

    @Test
    public void sceneWidgetShowsTheFamilysScenesAndATapStartsOne() throws Exception {
        int id = widgets.createWidget(ScenesWidgetProvider.class, R.layout.appwidget_scenes);
        assertEquals(app.getString(R.string.scene), text(widgets.getViewFor(id), R.id.tv_widget_title));

        SceneWidgetManageService service = started(SceneWidgetManageService.class);
        SceneViewsFactory factory = (SceneViewsFactory) service.onGetViewFactory(new Intent());
        service.onStartCommand(new Intent(), 0, 1);
        await(() -> factory.getCount() > 0);
        // The first scene row must be "Home"; position 0 in the tap below names that same row.
        assertEquals("Home", text(factory.getViewAt(0).apply(app, new FrameLayout(app)), R.id.name));

        tap(row(ScenesWidgetProvider.class, "action_scene_grid_item_click")
                .putExtra("position", 0));
        // Runs what the broadcast queued on the main looper, so showProgress is read after the tap
        // is handled and before the server's answer is awaited.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("the scene shows that it is starting", factory.getScenes().get(0).showProgress);
        // The home server answers the scene command: the scene shows its success.
        await(() -> factory.getScenes().get(0).progressState == 1);
    }

    @Test
    public void securityWidgetShowsTheArmingStateAndTapsDisarmAndArm() throws Exception {
        int id = widgets.createWidget(SecurityWidgetProvider.class, R.layout.appwidget_securitys);
        started(SecurityWidgetManageService.class).onStartCommand(new Intent(), 0, 1);
        // armed is the label colour while at-home security is armed and black while it is not; the
        // awaits compare the widget's current label colour with these.
        int armed = app.getResources().getColor(R.color.yellow_line_color);
        int black = app.getResources().getColor(R.color.black);
        // The demo family's security at home is armed (isArm 0).
        await(() -> atHomeColor(id) == armed);
        assertEquals(View.VISIBLE, widgets.getViewFor(id).findViewById(R.id.ll_widget_security).getVisibility());

        // The family id is read once before the taps; both DAO checks read that family's type-0
        // security row.
        String familyId = FamilyManager.getCurrentFamilyId();
        tap(click(R.id.ll_disarm));
        await(() -> atHomeColor(id) == black);
        // After disarming, the stored isArm is 1, the opposite of the armed 0 the family starts
        // with.
        assertEquals(1, SecurityDao.getInstance().getByFamilyAndType(familyId, 0).getIsArm());

        tap(click(R.id.ll_arming_at_home));
        await(() -> atHomeColor(id) == armed);
        assertEquals(0, SecurityDao.getInstance().getByFamilyAndType(familyId, 0).getIsArm());
    }

    /** The colour of the security widget's "at home" label: yellow while that security is armed. */
    private int atHomeColor(int widgetId) {
        return ((TextView) widgets.getViewFor(widgetId).findViewById(R.id.tv_arming_at_home)).getCurrentTextColor();
    }

    /** The security widget's tap on a view, as its provider's click intents carry it. */
    private Intent click(int viewId) {
        // filterEquals compares categories and data, so both CATEGORY_ALTERNATIVE and the view id
        // in the data must match what the provider registered for that view; with another view id
        // no PendingIntent is found.
        return new Intent(app, SecurityWidgetProvider.class).addCategory(Intent.CATEGORY_ALTERNATIVE)
                .setData(Uri.parse("harvic:" + viewId));
    }

    @Test
    public void singleDeviceWidgetIsConfiguredWithTheChosenDevice() throws Exception {
        XmlResourceParser info = app.getResources().getXml(R.xml.appwidget_single_device_info);
        // Steps past the document start so the parser sits on the root element, whose attributes
        // hold configure.
        while (info.getEventType() != XmlResourceParser.START_TAG) {
            info.next();
        }
        // configure is read in the Android namespace; resolving it below proves the manifest
        // declares the activity that the widget info names.
        String configure = info.getAttributeValue("http://schemas.android.com/apk/res/android", "configure");
        Intent configureIntent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .setComponent(new ComponentName(app.getPackageName(), configure));
        assertEquals(WidgetSelectDeviceActivity.class.getName(),
                app.getPackageManager().resolveActivity(configureIntent, 0).activityInfo.name);

        int id = widgets.createWidget(SingleDeviceWidgetProvider.class, R.layout.appwidget_single_device);
        // Before configuring, the corner mark shows; after a device is chosen it is GONE.
        assertEquals(View.VISIBLE, widgets.getViewFor(id).findViewById(R.id.icon_corner_mark).getVisibility());
        // The configure screen is started as a host would start it, with the new widget's id as
        // EXTRA_APPWIDGET_ID.
        configureIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        WidgetSelectDeviceActivity select = Robolectric.buildActivity(WidgetSelectDeviceActivity.class, configureIntent).setup().get();
        ListView devices = (ListView) select.findViewById(R.id.devices_lv);
        // populateItems lays the adapter's rows into the ListView as children, which the search
        // for the light below walks.
        shadowOf(devices).populateItems();
        // The picker lists each of the family's 40 devices once, as its count says.
        List<String> names = new ArrayList<>();
        for (int i = 0; i < devices.getAdapter().getCount(); i++) {
            // Names come from the adapter, not from laid-out children, so rows that would be
            // off-screen count too; a HashSet of the same size as the list proves that no name
            // repeats.
            names.add(text(devices.getAdapter().getView(i, null, devices), R.id.tvDeviceName));
        }
        assertEquals(names.toString(), 40, names.size());
        assertEquals(names.toString(), names.size(), new HashSet<>(names).size());
        assertEquals("40 devices", text(select.getWindow().getDecorView(), R.id.device_count));
        View light = null;
        // Only the ListView's laid-out children are searched, since the click below needs an
        // attached row.
        for (int i = 0; i < devices.getChildCount() && light == null; i++) {
            light = "Ceiling light".equals(text(devices.getChildAt(i), R.id.tvDeviceName)) ? devices.getChildAt(i) : null;
        }
        light.findViewById(R.id.ll_main_device_layout).performClick();
        // The screen hands the chosen device to the widget's provider.
        await(() -> "Ceiling light".equals(text(widgets.getViewFor(id), R.id.name)));

        // RESULT_OK is the result a widget host takes as the widget being configured.
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        assertEquals(View.GONE, widgets.getViewFor(id).findViewById(R.id.icon_corner_mark).getVisibility());
    }

    /** Widget settings: a tap on the closed "Socket" row's right strip deletes nothing; a left swipe from its middle opens its Delete, which deletes it. */
    @Test
    public void widgetSettingsRowIsDeletedOnlyFromItsOpenSwipeMenu() throws Exception {
        // Every activity the test opens is collected here, so the finally block can pause, stop
        // and destroy them, newest first.
        List<ActivityController<?>> screens = new ArrayList<>();
        // Started as PersonalFragment's "sound" entry starts it; the demo's menu has no such row.
        screens.add(Robolectric.buildActivity(WidgetSettingActivity.class).setup());
        try {
            WidgetSettingActivity settings = (WidgetSettingActivity) screens.get(0).get();
            ScreenTaps.tap(settings.findViewById(R.id.add_device));
            SelectDeviceActivity picker = ScreenTaps.opened(SelectDeviceActivity.class, screens).get();
            ScreenTaps.tap(((View) ScreenTaps.withText(picker, "Socket").getParent()).findViewById(R.id.ll_main_device_layout));
            ScreenTaps.tap(ScreenTaps.withText(picker, "Confirm"));
            // Robolectric delivers no result between these activities by itself, so the picker's
            // result code and intent are handed to the settings screen against the intent it
            // started for a result.
            shadowOf(settings).receiveResult(shadowOf(settings).getNextStartedActivityForResult().intent,
                    shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
            ListView list = settings.findViewById(R.id.lvWidgetDevice);
            View name = ScreenTaps.withText(settings, "Socket");
            View row = ScreenTaps.rowOf(list, name);
            // y is the row's vertical middle in the list's coordinates; both strokes run along it.
            float y = row.getTop() + row.getHeight() / 2f;
            // Start and end x are both 440, so this stroke does not move: it is a tap on the row's
            // right strip while its menu is closed.
            ScreenTaps.stroke(list, y, 440, 440);
            // Lets time pass so any delayed handling of that tap has run before the row is looked
            // for.
            StandInLogin.pass(300);
            assertNotNull("a tap on the closed row deleted it", ScreenTaps.withText(settings, "Socket"));
            // x is the name's position before the swipe; after the swipe from 300 to 60 (240
            // leftward) the row must sit exactly one menu width further left, so with x 100 and a
            // 180-wide menu the name ends at -80.
            int x = ScreenTaps.x(name);
            ScreenTaps.stroke(list, y, 300, 60);
            View delete = ScreenTaps.withText(row, "Delete");
            assertEquals("the swipe opened the menu", x - ((View) delete.getParent()).getWidth(), ScreenTaps.x(name));
            ScreenTaps.tap(delete);
            assertNull(ScreenTaps.withText(settings, "Socket"));
        } finally {
            // Reverse order closes the picker before the settings screen that opened it.
            for (int i = screens.size() - 1; i >= 0; i--) {
                screens.get(i).pause().stop().destroy();
            }
        }
    }
}
