package com.zenlavex.homemate.common.appwidget.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.Floor;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.bo.Security;
import com.zenlavex.homemate.bo.UserGatewayBind;
import com.zenlavex.homemate.core.AesCrypto;
import com.zenlavex.homemate.core.LoginManager;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.dao.FloorDao;
import com.zenlavex.homemate.dao.FreshDatabase;
import com.zenlavex.homemate.dao.RoomDao;
import com.zenlavex.homemate.dao.SceneDao2;
import com.zenlavex.homemate.dao.SecurityDao;
import com.zenlavex.homemate.dao.UserGatewayBindDao;
import com.zenlavex.homemate.dns.ConnectionManager;
import com.zenlavex.homemate.event.EnableSceneServiceEvent;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.prefs.ServerKeyPrefs;
import com.zenlavex.homemate.prefs.SessionPrefs;
import com.zenlavex.homemate.prefs.UserPrefs;
import com.zenlavex.yidongtwo.R;

import org.apache.mina.core.filterchain.IoFilterAdapter;
import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.future.DefaultConnectFuture;
import org.apache.mina.core.session.DummySession;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.core.write.WriteRequest;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAppWidgetManager;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * The home-screen widgets of a signed-in user's family: each provider, updated through
 * AppWidgetManager, shows what its service loads, and a tap hands the command to the app's
 * request path.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    private static final String KEY = "0123456789abcdef";
    private static final String USER = "demo@example.com";

    private final List<String> sent = Collections.synchronizedList(new ArrayList<String>());
    private Application app;
    private ShadowAppWidgetManager widgets;

    /** The answers that the app's request path posts for the scene commands it was handed. */
    public static class SceneAnswers {
        final List<Integer> cmds = Collections.synchronizedList(new ArrayList<Integer>());

        public void onEvent(EnableSceneServiceEvent event) {
            cmds.add(event.getCmd());
        }
    }

    private final SceneAnswers answers = new SceneAnswers();

    private final List<ServiceController<?>> services = new ArrayList<>();

    /** A widget service as the system creates it; it is destroyed after the test. */
    private <T extends Service> T service(Class<T> type) {
        ServiceController<T> controller = Robolectric.buildService(type).create();
        services.add(controller);
        return controller.get();
    }

    @After
    public void disconnected() throws Exception {
        for (ServiceController<?> controller : services) {
            controller.destroy();
        }
        EventBus.getDefault().unregister(answers);
        connectFutures().remove("server");
        connectFutures().remove("hub1");
    }

    @SuppressWarnings("unchecked")
    private static Map<String, ConnectFuture> connectFutures() throws Exception {
        Field field = ConnectionManager.class.getDeclaredField("connectFutures");
        field.setAccessible(true);
        return (Map<String, ConnectFuture>) field.get(null);
    }

    @Before
    public void signedInWithAFamily() throws Exception {
        EventBus.getDefault().register(answers);
        app = RuntimeEnvironment.getApplication();
        FreshDatabase.open(app);
        Field login = LoginManager.class.getDeclaredField("instance");
        login.setAccessible(true);
        login.set(null, null);
        UserPrefs.saveLoginInfo(app, USER, "md5", true);
        UserPrefs.saveLoginStatus(app, USER, 0);
        UserPrefs.saveCurrentUserId(app, "user1");
        FamilyManager.setCurrentFamilyId("fam1");
        UserGatewayBind bind = new UserGatewayBind();
        bind.setBindId("b1");
        bind.setUid("hub1");
        bind.setFamilyId("fam1");
        bind.setUpdateTime(1000L);
        UserGatewayBindDao.getInstance().saveAll(Collections.singletonList(bind));
        DeviceDao.getInstance().saveDevice(device("lamp", 1, "Ceiling light"));
        DeviceStatus status = new DeviceStatus();
        status.setStatusId("s-lamp");
        status.setDeviceId("lamp");
        status.setUid("hub1");
        status.setValue1(1);
        status.setOnline(1);
        status.setUpdateTime(1000L);
        DeviceStatusDao.getInstance().insertStatus(status);
        Floor floor = new Floor();
        floor.setFloorId("f1");
        floor.setFamilyId("fam1");
        floor.setFloorName("Ground floor");
        FloorDao.getInstance().saveFloor(floor);
        RoomDao.getInstance().saveRoom(new Room("hub1", null, "r1", "Living room", "f1", 0, 0, 1000L));
        widgets = shadowOf(AppWidgetManager.getInstance(app));
    }

    private static Device device(String deviceId, int type, String name) {
        Device device = new Device();
        device.setDeviceId(deviceId);
        device.setUid("hub1");
        device.setRoomId("r1");
        device.setDeviceType(type);
        device.setDeviceName(name);
        device.setUpdateTime(1000L);
        return device;
    }

    /** The widget services that the system reports as running, so taps go to them. */
    private void servicesRunning(Class<?>... services) {
        List<ActivityManager.RunningServiceInfo> running = new ArrayList<>();
        for (Class<?> service : services) {
            ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
            info.service = new ComponentName(app, service);
            running.add(info);
        }
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(running);
    }

    /** Runs the main looper until the services' background loads have come back. */
    private static void await(Callable<Boolean> done) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.call() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("not done in time", done.call());
    }

    /**
     * The app holds a session with the home server and the hub: a connection that keeps, decrypted,
     * every message the app writes to it.
     */
    private void connected() throws Exception {
        SessionPrefs.saveServerSessionId2("session1");
        SessionPrefs.saveGatewaySessionId2("hub1", "session1");
        ServerKeyPrefs.setKey(app, "session1", KEY);
        DummySession session = new DummySession();
        session.getFilterChain().addLast("sent", new IoFilterAdapter() {
            @Override
            public void filterWrite(NextFilter next, IoSession ioSession, WriteRequest request) throws Exception {
                byte[] packet = (byte[]) request.getMessage();
                sent.add(new String(AesCrypto.decrypt(Arrays.copyOfRange(packet, 42, packet.length), KEY, false), "UTF-8"));
                next.filterWrite(ioSession, request);
            }
        });
        DefaultConnectFuture future = new DefaultConnectFuture();
        future.setSession(session);
        connectFutures().put("server", future);
        connectFutures().put("hub1", future);
    }

    /** Sends a widget's tap to its provider, as the host does; the user's last tap was a while ago. */
    private void tap(Intent intent) throws InterruptedException {
        Thread.sleep(600);
        app.sendBroadcast(intent);
    }

    /** Waits until a message holding all the given parts has been sent. */
    private void awaitSent(final String... parts) throws Exception {
        await(() -> {
            synchronized (sent) {
                return sent.stream().anyMatch(message -> Arrays.stream(parts).allMatch(message::contains));
            }
        });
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
        assertEquals(View.GONE, widget.findViewById(R.id.ll_appwidget_logout).getVisibility());

        // The host binds the grid's adapter service and the provider has started it.
        final DeviceWidgetManageService service = service(DeviceWidgetManageService.class);
        final WidgetItemViewsFactory factory = (WidgetItemViewsFactory) service.onGetViewFactory(new Intent());
        service.onStartCommand(new Intent(), 0, 1);
        await(() -> factory.getCount() == 1);
        View item = factory.getViewAt(0).apply(app, new FrameLayout(app));
        assertEquals("Ceiling light", text(item, R.id.name));

        connected();
        servicesRunning(DeviceWidgetManageService.class);
        tap(new Intent(app, DevicesWidgetProvider.class).setAction("action_device_grid_item_click")
                .putExtra("deviceId", "lamp").putExtra("position", 0));
        awaitSent("\"deviceId\":\"lamp\"", "\"command\":\"on\"");
    }

    @Test
    public void sceneWidgetShowsTheFamilysScenesAndATapStartsOne() throws Exception {
        Scene scene = new Scene();
        scene.setSceneNo("scene1");
        scene.setSceneName("Home");
        scene.setFamilyId("fam1");
        scene.setOnOffFlag(2);
        scene.setUpdateTime(1000L);
        new SceneDao2().saveScene(scene);
        int id = widgets.createWidget(ScenesWidgetProvider.class, R.layout.appwidget_scenes);
        assertEquals(app.getString(R.string.scene), text(widgets.getViewFor(id), R.id.tv_widget_title));

        final SceneWidgetManageService service = service(SceneWidgetManageService.class);
        final SceneViewsFactory factory = (SceneViewsFactory) service.onGetViewFactory(new Intent());
        service.onStartCommand(new Intent(), 0, 1);
        await(() -> factory.getCount() == 1);
        View item = factory.getViewAt(0).apply(app, new FrameLayout(app));
        assertEquals("Home", text(item, R.id.name));
        assertTrue(item.findViewById(R.id.icon) instanceof ImageView);

        servicesRunning(SceneWidgetManageService.class);
        tap(new Intent(app, ScenesWidgetProvider.class).setAction("action_scene_grid_item_click")
                .putExtra("sceneId", "scene1").putExtra("position", 0));
        shadowOf(Looper.getMainLooper()).idle();
        // the scene shows that it is starting while its command goes out (cmd 197, answered by the
        // home server, or failed when none is reachable)
        assertTrue(factory.getScenes().get(0).showProgress);
        await(() -> answers.cmds.contains(197));
    }

    @Test
    public void securityWidgetShowsTheFamilysArmingState() throws Exception {
        DeviceDao.getInstance().saveDevice(device("sensor", 50, "Door sensor"));
        for (int type = 0; type < 2; type++) {
            Security security = new Security();
            security.setSecurityId("sec" + type);
            security.setFamilyId("fam1");
            security.setSecType(type);
            security.setIsArm(1);
            security.setUpdateTime(1000L);
            SecurityDao.getInstance().saveSecurity(security);
        }
        final int id = widgets.createWidget(SecurityWidgetProvider.class, R.layout.appwidget_securitys);
        service(SecurityWidgetManageService.class).onStartCommand(new Intent(), 0, 1);
        await(() -> app.getString(R.string.disarmed).equals(text(widgets.getViewFor(id), R.id.tv_security_status)));
        View widget = widgets.getViewFor(id);
        assertEquals(app.getString(R.string.inhome_security), text(widget, R.id.tv_arming_at_home));
        assertTrue(widget.findViewById(R.id.iv_arming_at_home) instanceof ImageView);
    }

    @Test
    public void singleDeviceWidgetIsConfiguredWithTheChosenDevice() throws Exception {
        XmlResourceParser info = app.getResources().getXml(R.xml.appwidget_single_device_info);
        while (info.getEventType() != XmlResourceParser.START_TAG) {
            info.next();
        }
        String configure = info.getAttributeValue("http://schemas.android.com/apk/res/android", "configure");
        Intent configureIntent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .setComponent(new ComponentName(app.getPackageName(), configure));
        assertEquals(WidgetSelectDeviceActivity.class.getName(),
                app.getPackageManager().resolveActivity(configureIntent, 0).activityInfo.name);

        int id = widgets.createWidget(SingleDeviceWidgetProvider.class, R.layout.appwidget_single_device);
        assertEquals(View.VISIBLE, widgets.getViewFor(id).findViewById(R.id.icon_corner_mark).getVisibility());
        configureIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        WidgetSelectDeviceActivity select = Robolectric.buildActivity(WidgetSelectDeviceActivity.class, configureIntent).setup().get();
        ListView devices = (ListView) select.findViewById(R.id.devices_lv);
        shadowOf(devices).populateItems();
        devices.getChildAt(0).findViewById(R.id.ll_main_device_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        View widget = widgets.getViewFor(id);
        assertEquals("Ceiling light", text(widget, R.id.name));
        assertEquals(View.GONE, widget.findViewById(R.id.icon_corner_mark).getVisibility());
    }
}
